/*
 * Starts LAgentInvoker as separate java processes, each with its own working folder and a
 * configuration passed through -Dlafw.config. The test then watches the record file, logs and
 * console output each process writes. One agent runs schedules firing every second, one of them
 * disabled, and a second start in the same folder must exit with 1. Two more agents hold a
 * schedule with an empty or an out-of-range cron expression and must end by themselves. The @After
 * hook kills every started process, so a failed assertion leaves no child JVM running.
 */
package telnonor.agent.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import telnonor.agent.AgentTestSupport;
import telnonor.agent.biz.LTestBiz;

/**
 * The daemon in child JVMs (it exits the JVM when the lock is held), each in its own work
 * folder since the lock file is in the working directory.
 */
public class LAgentInvokerTest {

	private static final String BIZ = LTestBiz.class.getName();
	private static final String SECOND = LTestBiz.Second.class.getName();
	/**
	 * A cron expression for a single moment in 2099: the alive-check and log-delete schedulers
	 * start but never fire during the test.
	 */
	private static final String NEVER = "0 0 0 1 1 ? 2099";

	/**
	 * Every child process started by start, kept so destroy can kill them all.
	 */
	private List processes = new ArrayList();

	@After
	public void destroy() {
		for(int inx = 0; inx < processes.size(); inx++)
			((Process)processes.get(inx)).destroyForcibly();
	}

	@Test
	public void daemonRunsEnabledSchedulesAndRefusesSecondStart() throws Exception {
		File work = AgentTestSupport.workDir("daemon");
		String manage = "<agent-manage-schedule><agent-alive><enable>true</enable><alive-check-interval>" + NEVER + "</alive-check-interval></agent-alive>"
				+ "<agent-log><enable>true</enable><log-clear-interval>" + NEVER + "</log-clear-interval><log-reserved-time>30</log-reserved-time></agent-log></agent-manage-schedule>";
		// Schedules first and second each hold LTestBiz and its subclass Second so record lines
		// tell the two bizzes apart; the disabled off schedule must leave no line.
		File config = AgentTestSupport.write(new File(work, "agent.xml"), LTestBiz.config(work, manage + "<scheduler>"
				+ LTestBiz.schedule(work, "first", true, "* * * * * ?", new String[] {BIZ, SECOND})
				+ LTestBiz.schedule(work, "off", false, "* * * * * ?", new String[] {BIZ})
				+ LTestBiz.schedule(work, "second", true, "* * * * * ?", new String[] {BIZ, SECOND}) + "</scheduler>"));
		// a configuration error after a started schedule: an empty interval, a bad cron expression
		File empty = AgentTestSupport.workDir("daemon-empty");
		File emptyConfig = AgentTestSupport.write(new File(empty, "agent.xml"), LTestBiz.config(empty, manage + "<scheduler>"
				+ LTestBiz.schedule(empty, "first", true, "* * * * * ?", new String[] {BIZ})
				+ LTestBiz.schedule(empty, "broken", true, "", new String[] {BIZ}) + "</scheduler>"));
		File bad = AgentTestSupport.workDir("daemon-bad");
		// Hour 25 lies outside the cron range, so this schedule fails after first has started; the
		// lafj log must show LAFS_AGT_008 here and LAFS_AGT_006 for the empty interval.
		File badConfig = AgentTestSupport.write(new File(bad, "agent.xml"), LTestBiz.config(bad, manage + "<scheduler>"
				+ LTestBiz.schedule(bad, "first", true, "* * * * * ?", new String[] {BIZ})
				+ LTestBiz.schedule(bad, "broken", true, "0 0 25 * * ?", new String[] {BIZ}) + "</scheduler>"));

		start(work, config, "out.txt");
		Process emptyAgent = start(empty, emptyConfig, "out.txt");
		Process badAgent = start(bad, badConfig, "out.txt");

		File record = new File(work, "record.txt");
		String[] expected = {"first LTestBiz process", "first Second post", "second LTestBiz post", "second Second post"};
		// Polls up to 100 times at 100 ms, about 10 seconds, until lines show that both bizzes of
		// both enabled schedules ran.
		for(int wait = 0; wait < 100 && !(record.exists() && containsAll(AgentTestSupport.read(record), expected)); wait++)
			Thread.sleep(100);
		String text = AgentTestSupport.read(record);
		assertTrue(text, containsAll(text, expected));
		assertFalse(text, text.contains("off "));
		String debug = LTestBiz.log(work, "debug");
		assertTrue(debug, containsAll(debug, new String[] {"started 'TELNONOR-Agent alive check' scheduler.",
				"started 'TELNONOR-Agent log delete' scheduler.", "skip scheduling <off> scheduler.", "started 2 Biz Schedulers.", "started AgentInvoker."}));

		// A start in the same folder finds the lock held, so this JVM must write the refusal to
		// second.txt and exit with status 1 within 30 seconds.
		Process second = start(work, config, "second.txt");
		assertTrue(second.waitFor(30, TimeUnit.SECONDS));
		assertEquals(1, second.exitValue());
		assertTrue(AgentTestSupport.read(new File(work, "second.txt")).contains("[AgentInvoker  ] 이미 에이전트가 기동중입니다."));

		// every scheduler stopped: the JVM ends by itself (the scheduler threads are not daemons)
		assertTrue(emptyAgent.waitFor(30, TimeUnit.SECONDS));
		assertTrue(badAgent.waitFor(30, TimeUnit.SECONDS));
		String[] failed = {"all schedulers stopped.", "Failed starting AgentInvoker"};
		assertTrue(containsAll(LTestBiz.log(empty, "debug"), failed));
		assertTrue(LTestBiz.log(empty, "lafj").contains("LAFS_AGT_006"));
		assertTrue(containsAll(LTestBiz.log(bad, "debug"), failed));
		assertTrue(LTestBiz.log(bad, "lafj").contains("LAFS_AGT_008"));
	}

	private Process start(File work, File config, String out) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), "-Dlafw.config=" + config.getPath(),
				LAgentInvoker.class.getName());
		// The working directory decides where the lock file lands, and stderr is merged into the
		// out file so that the refusal message appears there.
		builder.directory(work).redirectErrorStream(true).redirectOutput(new File(work, out));
		Process process = builder.start();
		processes.add(process);
		return process;
	}

	/**
	 * True only when every part occurs in text; an empty parts array gives true.
	 */
	private static boolean containsAll(String text, String[] parts) {
		for(int inx = 0; inx < parts.length; inx++)
			if(text.indexOf(parts[inx]) < 0) return false;
		return true;
	}
}

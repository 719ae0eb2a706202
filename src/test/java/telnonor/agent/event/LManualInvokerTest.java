/*
 * Calls LManualInvoker.invoke in the test JVM with System.out and System.err swapped for buffers,
 * then checks which process steps the test bizzes appended to work/record.txt. setUp configures
 * two enabled schedules that fire only in 2099, so records can come only from manual invocation.
 * The invoke helper restores the real streams in a finally block, so a throwing call cannot leave
 * later output captured.
 */
package telnonor.agent.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

import telnonor.agent.AgentTestSupport;
import telnonor.agent.biz.LTestBiz;

/**
 * Manual runs of all schedules, one schedule, one biz, and the usage on bad arguments.
 */
public class LManualInvokerTest {

	private File work;
	private File record;
	private String out;
	private String err;

	@Before
	public void setUp() throws Exception {
		work = AgentTestSupport.workDir("manual");
		record = new File(work, "record.txt");
		String biz = LTestBiz.class.getName();
		AgentTestSupport.useConfig(work, LTestBiz.config(work, "<scheduler>"
				+ LTestBiz.schedule(work, "first", true, "0 0 0 1 1 ? 2099", new String[] {biz, LTestBiz.Second.class.getName()})
				+ LTestBiz.schedule(work, "second", true, "0 0 0 1 1 ? 2099", new String[] {biz}) + "</scheduler>"));
	}

	@Test
	public void runsAllScheduleAndBiz() throws Exception {
		invoke(new String[] {"all"});
		assertEquals("first LTestBiz process,first Second process,second LTestBiz process", processed());
		assertTrue(out.contains("Executing <b2> : " + LTestBiz.Second.class.getName()));

		// Deleting the record between calls lets processed see only the steps of the next
		// invocation.
		record.delete();
		// The first argument is accepted in any case: SCHEDULE here and schedule in the error test
		// both reach the schedule branch.
		invoke(new String[] {"SCHEDULE", "first"});
		assertEquals("first LTestBiz process,first Second process", processed());

		record.delete();
		// A single biz is addressed as schedule.biz, and b2 of first is the Second class.
		invoke(new String[] {"biz", "first.b2"});
		assertEquals("first Second process", processed());
		assertEquals("", err);
	}

	@Test
	public void badArgumentsPrintErrorAndUsage() throws Exception {
		// Each argument set pairs by index with its error: no arguments, an unknown word alone or
		// with a name, a biz name without a dot, an unknown schedule and an unknown biz.
		String[][] args = {{}, {"run"}, {"run", "first"}, {"biz", "first"}, {"schedule", "nothing"}, {"biz", "first.b9"}};
		String[] errors = {"You should input 1 or 2 arguments.", "Unknown argument: run", "Unknown argument: run",
				"the 2nd argument must be formed 'schedule_name.biz_name'.", "schedule<nothing> doesn't defined or contains no biz element.",
				"Biz<b9> Class doesn't defined or element value is empty."};
		for(int inx = 0; inx < args.length; inx++) {
			invoke(args[inx]);
			assertTrue(err, err.contains(errors[inx]));
			// one error, one usage: a biz name without a dot does not reach executeBiz
			assertEquals(out, 1, out.split("Usage").length - 1);
		}
		// None of the bad calls may run a biz, so the record file is never created.
		assertFalse(record.exists());
	}

	private void invoke(String[] args) throws Exception {
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
		ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(outBytes, true, "UTF-8"));
			System.setErr(new PrintStream(errBytes, true, "UTF-8"));
			new LManualInvoker().invoke(args);
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		out = outBytes.toString("UTF-8");
		err = errBytes.toString("UTF-8");
	}

	/** the process steps recorded, in order */
	private String processed() throws Exception {
		StringBuffer sb = new StringBuffer();
		String[] lines = AgentTestSupport.read(record).split("\n");
		for(int inx = 0; inx < lines.length; inx++)
			if(lines[inx].endsWith(" process")) sb.append(sb.length() == 0 ? "" : ",").append(lines[inx]);
		return sb.toString();
	}
}

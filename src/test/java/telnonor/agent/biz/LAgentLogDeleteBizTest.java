/*
 * Checks that the log-delete job removes only files in the configured log folder older than the 3
 * reserved days and logs their count and path. It also checks that the biz logs an error when
 * given a folder that does not exist.
 */
package telnonor.agent.biz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import telnonor.agent.AgentTestSupport;
import telnonor.agent.event.LAgentLogDeleteJob;
import telnonor.agent.support.config.LConfigUtil;

/**
 * The log-delete job on the lafw log directory, log-reserved-time in days.
 */
public class LAgentLogDeleteBizTest {

	@Test
	public void deletesLogsOlderThanReservedDays() throws Exception {
		File work = AgentTestSupport.workDir("logdelete");
		AgentTestSupport.useConfig(work, LTestBiz.config(work,
				"<agent-manage-schedule><agent-log><log-reserved-time>3</log-reserved-time></agent-log></agent-manage-schedule>"));
		long day = 24L * 60 * 60 * 1000;
		long now = System.currentTimeMillis();
		File old = AgentTestSupport.write(new File(work, "logs/debug_20200101.log"), "old");
		// Every name carries an old date, so only the last-modified times set here decide the
		// outcome. Four days exceeds the 3 reserved, two days does not, and the unset file is new.
		old.setLastModified(now - 4 * day);
		File kept = AgentTestSupport.write(new File(work, "logs/lafj_20200102.log"), "kept");
		kept.setLastModified(now - 2 * day);
		File fresh = AgentTestSupport.write(new File(work, "logs/err_20200103.log"), "fresh");

		new LAgentLogDeleteJob(LConfigUtil.getLogFilePath()).doIt(null);
		assertFalse(old.exists());
		assertTrue(kept.exists() && fresh.exists());
		String debug = LTestBiz.log(work, "debug");
		assertTrue(debug, debug.contains("Deleting 1 log files succeeded. \n" + old.getAbsolutePath()));

		File missing = new File(work, "missing");
		// The biz must log the missing folder rather than throw, since a throw would fail the test
		// here.
		new LAgentLogDeleteBiz(missing.getPath()).execute();
		assertTrue(LTestBiz.log(work, "lafj").contains(missing.getAbsolutePath() + " does not exist! Can't delete log files."));
	}
}

/*
 * Sends KOTRANS_REQ rows through kotrans-request, then fetches the master and detail rows with
 * kotrans-master and kotrans-detail. A second round of both fetches shows that answers are not
 * repeated. configure builds the shared work folder once with the shipped configuration.
 */
package postnet.agent.biz;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import telnonor.agent.AgentTestSupport;
import telnonor.agent.StandInTest;
import telnonor.agent.support.manual.LManualJobExecuter;

/**
 * Kotrans: detail rows sent, master and detail rows fetched, through the shipped schedules
 * against the stand-in.
 */
public class KotransJobsTest extends StandInTest {

	/**
	 * Set by configure and read by the only test.
	 */
	private static File work;

	@BeforeClass
	public static void configure() throws Exception {
		work = AgentTestSupport.workDir("kotrans");
		AgentTestSupport.useConfig(work, AgentTestSupport.shippedConfig(work));
	}

	@Test
	public void detailRowsAreSentAndMasterAndDetailStored() throws Exception {
		// Amounts are Integers, so the totals compare as numbers: 1000 + 2500 = 3500.
		AgentTestSupport.update(work, "INSERT INTO KOTRANS_REQ (transno, regino, amt) VALUES (?, ?, ?)",
				new Object[][] {{"K1", "RG1", Integer.valueOf(1000)}, {"K2", "RG2", Integer.valueOf(2500)}});
		new LManualJobExecuter().executeSchedule("kotrans-request");
		assertEquals("K1 Y\nK2 Y\n", AgentTestSupport.rows(work, "SELECT transno, sendyn FROM KOTRANS_REQ ORDER BY 1"));

		new LManualJobExecuter().executeSchedule("kotrans-master");
		new LManualJobExecuter().executeSchedule("kotrans-detail");
		// One master row for C0001 with two transfers totalling 3500.
		assertEquals("C0001 2 3500\n", AgentTestSupport.rows(work, "SELECT compcd, transcnt, totamt FROM KOTRANS_MASTER"));
		assertEquals("K1 RG1 1000\nK2 RG2 2500\n", AgentTestSupport.rows(work, "SELECT transno, regino, amt FROM KOTRANS_DETAIL ORDER BY 1"));

		// every row answered once: the empty answers store nothing
		new LManualJobExecuter().executeSchedule("kotrans-master");
		new LManualJobExecuter().executeSchedule("kotrans-detail");
		// Still one master and two details after the second round: the server answers each row
		// only once.
		assertEquals("1 2\n", AgentTestSupport.rows(work, "SELECT (SELECT COUNT(*) FROM KOTRANS_MASTER), (SELECT COUNT(*) FROM KOTRANS_DETAIL)"));
	}
}

/*
 * Covers registered-mail requests sent by regi-request and the results stored by regi-result,
 * regi-image-result and the Tx biz. It also checks that regi-result-none changes nothing. All
 * tests share one work folder set up in configure. Each inserts its own reqno prefix (G, T, X) so
 * that queries read only its rows, and pre-inserted rows make chosen result inserts fail.
 */
package postnet.agent.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import telnonor.agent.AgentTestSupport;
import telnonor.agent.StandInTest;
import telnonor.agent.biz.LTestBiz;
import telnonor.agent.support.manual.LManualJobExecuter;

/**
 * Registered-mail requests, their results (plain, image and the Tx variant) and
 * AgentRegiNormResultBiz, through the shipped schedules against the stand-in.
 */
public class RegiNormJobsTest extends StandInTest {

	/**
	 * Three placeholders for reqno, recvnm and recvaddr.
	 */
	private static final String INSERT = "INSERT INTO REGI_REQ (reqno, recvnm, recvaddr) VALUES (?, ?, ?)";

	private static File work;

	@BeforeClass
	public static void configure() throws Exception {
		work = AgentTestSupport.workDir("regi");
		AgentTestSupport.useConfig(work, AgentTestSupport.shippedConfig(work));
	}

	@Test
	public void requestsAreSentAndTheirResultsStored() throws Exception {
		AgentTestSupport.update(work, INSERT, new Object[][] {{"G1", "Kim", "Seoul"}, {"G2", "Lee", "Busan"}, {"G3", "Park", "Ulsan"}});
		new LManualJobExecuter().executeSchedule("regi-request");
		assertEquals("G1 Y\nG2 Y\nG3 Y\n", AgentTestSupport.rows(work, "SELECT reqno, sendyn FROM REGI_REQ WHERE reqno LIKE 'G%' ORDER BY 1"));

		new LManualJobExecuter().executeSchedule("regi-result");
		new LManualJobExecuter().executeSchedule("regi-image-result");
		// The trailing space after DELIVERED is the empty signimg column in plain delivery
		// results; only the image results carry a sign file name.
		assertEquals("G1 DELIVERED \nG2 DELIVERED \nG3 DELIVERED \n", AgentTestSupport.rows(work,
				"SELECT reqno, delivstat, signimg FROM REGI_DELIV_RESULT WHERE reqno LIKE 'G%' AND regino LIKE 'R%' AND delivdt IS NOT NULL ORDER BY 1"));
		assertEquals("G1 DELIVERED G1_sign.png\nG2 DELIVERED G2_sign.png\nG3 DELIVERED G3_sign.png\n", AgentTestSupport.rows(work,
				"SELECT reqno, delivstat, signimg FROM REGI_IMAGE_RESULT WHERE reqno LIKE 'G%' AND regino LIKE 'R%' ORDER BY 1"));

		// every row answered once: the empty answers store nothing
		String counts = "SELECT (SELECT COUNT(*) FROM REGI_DELIV_RESULT), (SELECT COUNT(*) FROM REGI_IMAGE_RESULT)";
		// A snapshot of both counts; the repeated runs must store nothing more.
		String before = AgentTestSupport.rows(work, counts);
		new LManualJobExecuter().executeSchedule("regi-result");
		new LManualJobExecuter().executeSchedule("regi-image-result");
		assertEquals(before, AgentTestSupport.rows(work, counts));
	}

	@Test
	public void txInsertsRowByRowAndFailedRowsGoToTheErrorInsert() throws Exception {
		AgentTestSupport.update(work, INSERT, new Object[][] {{"T1", "Kim", "Seoul"}, {"T2", "Lee", "Busan"}, {"T3", "Park", "Ulsan"}});
		// T2's result is there already, so its insert fails
		AgentTestSupport.update(work, "INSERT INTO REGI_DELIV_RESULT (reqno, regino, delivstat, delivdt) VALUES (?, ?, ?, ?)",
				new Object[][] {{"T2", "OLD", "OLD", "OLD"}});
		new LManualJobExecuter().executeSchedule("regi-request");
		new LManualJobExecuter().executeBiz("regi-result-tx.regiResultWithTx");
		assertEquals("T1 DELIVERED\nT2 OLD\nT3 DELIVERED\n", AgentTestSupport.rows(work, "SELECT reqno, delivstat FROM REGI_DELIV_RESULT WHERE reqno LIKE 'T%' ORDER BY 1"));
		// The refused T2 result lands in REGI_RESULT_ERROR with its real status, and the old T2
		// row keeps OLD.
		assertEquals("T2 DELIVERED\n", AgentTestSupport.rows(work, "SELECT reqno, delivstat FROM REGI_RESULT_ERROR WHERE regino LIKE 'R%' AND delivdt IS NOT NULL"));
	}

	@Test
	public void txReportsAFailedErrorInsert() throws Exception {
		// X2's result is there already, and the error table refuses it too
		AgentTestSupport.update(work, INSERT, new Object[][] {{"X1", "Kim", "Seoul"}, {"X2", "Lee", "Busan"}});
		AgentTestSupport.update(work, "INSERT INTO REGI_DELIV_RESULT (reqno, regino, delivstat, delivdt) VALUES (?, ?, ?, ?)",
				new Object[][] {{"X2", "OLD", "OLD", "OLD"}});
		// One empty parameter row runs the ALTER once, and the check constraint makes the error
		// insert for X2 fail as well.
		AgentTestSupport.update(work, "ALTER TABLE REGI_RESULT_ERROR ADD CONSTRAINT NOT_X2 CHECK (reqno <> 'X2')", new Object[][] {{}});
		new LManualJobExecuter().executeSchedule("regi-request");
		new LManualJobExecuter().executeBiz("regi-result-tx.regiResultWithTx");
		// The failure of the error insert is logged from AgentResultBizWithTx.postService in the
		// lafj log.
		assertTrue(LTestBiz.log(work, "lafj").contains("AgentResultBizWithTx.postService()"));
	}

	@Test
	public void regiResultNoneDoesNothing() throws Exception {
		// Sent requests and stored results are counted before and after, and both must be
		// unchanged.
		String counts = "SELECT (SELECT COUNT(*) FROM REGI_REQ WHERE sendyn = 'Y'), (SELECT COUNT(*) FROM REGI_DELIV_RESULT)";
		String before = AgentTestSupport.rows(work, counts);
		new LManualJobExecuter().executeSchedule("regi-result-none");
		assertEquals(before, AgentTestSupport.rows(work, counts));
		// No log line names AgentRegiNormResultBiz, so the biz did not run.
		assertFalse(LTestBiz.log(work, "lafj").contains("AgentRegiNormResultBiz"));
	}
}

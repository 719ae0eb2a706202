/*
 * Runs the delivery schedules against the server that StandInTest starts, then reads back what
 * they stored in the agent database. The first test inserts request rows and checks three things:
 * they are marked sent, the results split into accepted and delivered rows or refusals, and a
 * repeated result run stores nothing. The second test stops the server between runs to show that a
 * failed send leaves rows unmarked and a later run marks them. Both tests share the one work
 * folder set up by configure, so every query filters by its own order-number prefix (O, R or Q).
 */
package postnet.agent.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import postnet.agent.server.PostalStore;

import telnonor.agent.AgentTestSupport;
import telnonor.agent.StandInTest;
import telnonor.agent.biz.LTestBiz;
import telnonor.agent.support.manual.LManualJobExecuter;

/**
 * Delivery requests and their results, through the shipped schedules against the stand-in
 * (retry-count 0, so a stopped stand-in fails at once).
 */
public class DeliveryJobsTest extends StandInTest {

	/**
	 * Five placeholders filled in column order by each Object[] row given to
	 * AgentTestSupport.update.
	 */
	private static final String INSERT = "INSERT INTO DEL_REQ (orderno, recvnm, recvaddr, recvtel, goodsnm) VALUES (?, ?, ?, ?, ?)";

	/**
	 * Set once in configure and read by both tests, so their rows land in the same database.
	 */
	private static File work;

	@BeforeClass
	public static void configure() throws Exception {
		work = AgentTestSupport.workDir("delivery");
		// String.replace leaves the text unchanged when the search string is absent, and nothing
		// here asserts that it was found.
		AgentTestSupport.useConfig(work, AgentTestSupport.shippedConfig(work).replace("<retry-count>2</retry-count>", "<retry-count>0</retry-count>"));
	}

	@Test
	public void requestsAreSentAckedAndTheirResultsStored() throws Exception {
		// O3 has a null recvaddr, so it is sent but later refused by the result run.
		AgentTestSupport.update(work, INSERT, new Object[][] {{"O1", "Kim", "Seoul", "010", "book"},
				{"O2", "Lee", "Busan", "011", "pen"}, {"O3", "Park", null, "012", "cup"}});
		// R2 has an empty recvaddr and is expected to be refused with the same message as O3's
		// null, so an empty address counts the same as a missing one.
		AgentTestSupport.update(work, "INSERT INTO RETURN_REQ (orderno, reqno, recvnm, recvaddr, recvtel, goodsnm) VALUES (?, ?, ?, ?, ?, ?)",
				new Object[][] {{"R1", "RQ1", "Choi", "Daegu", "013", "bag"}, {"R2", "RQ2", "Jung", "", "014", "hat"}});
		new LManualJobExecuter().executeSchedule("delivery-request");
		// The reqno IS NOT NULL filter also proves that each sent row was given a request number.
		assertEquals("O1 Y\nO2 Y\nO3 Y\n", AgentTestSupport.rows(work, "SELECT orderno, sendyn FROM DEL_REQ WHERE orderno LIKE 'O%' AND reqno IS NOT NULL ORDER BY 1"));
		assertEquals("R1 Y\nR2 Y\n", AgentTestSupport.rows(work, "SELECT orderno, sendyn FROM RETURN_REQ ORDER BY 1"));

		new LManualJobExecuter().executeSchedule("delivery-result");
		assertEquals("O3 no receiver address (recvaddr)\nR2 no receiver address (recvaddr)\n",
				AgentTestSupport.rows(work, "SELECT orderno, resultmsg FROM DEL_REQ_ERROR WHERE orderno IN ('O3', 'R2') ORDER BY 1"));
		// Ordering by orderno then resultcd puts A (accepted) before D (delivered) for each of O1,
		// O2 and R1; the refused O3 and R2 have no rows here.
		assertEquals("O1 A accepted\nO1 D delivered\nO2 A accepted\nO2 D delivered\nR1 A accepted\nR1 D delivered\n",
				AgentTestSupport.rows(work, "SELECT orderno, resultcd, resultmsg FROM DEL_RESULT WHERE orderno IN ('O1', 'O2', 'O3', 'R1', 'R2') AND regino IS NOT NULL ORDER BY 1, 2"));

		// every row answered once: the empty answers store nothing
		String counts = "SELECT (SELECT COUNT(*) FROM DEL_RESULT), (SELECT COUNT(*) FROM DEL_REQ_ERROR)";
		// A snapshot of both counts; the second result run must leave them equal, because each
		// row's results are answered only once.
		String before = AgentTestSupport.rows(work, counts);
		new LManualJobExecuter().executeSchedule("delivery-result");
		assertEquals(before, AgentTestSupport.rows(work, counts));
	}

	@Test
	public void rowsAreAckedOnlyAfterASuccessfulSend() throws Exception {
		// nothing pending: logged, nothing sent
		int sent = store().rows("C0001", "delivery").size();
		// With no unsent rows, the run only logs in preService, and the store count taken just
		// before must not grow.
		new LManualJobExecuter().executeSchedule("delivery-request-query");
		assertTrue(LTestBiz.log(work, "err").contains("[postnet.agent.biz.AgentDeliveryRequestBiz.preService()] No data to request!"));
		assertEquals(sent, store().rows("C0001", "delivery").size());

		AgentTestSupport.update(work, INSERT, new Object[][] {{"Q1", "Han", "Incheon", "015", "mug"}, {"Q2", "Yoon", "Ulsan", "016", "cap"}});
		// The finally block restarts the server even if the run throws, so later tests still have
		// one.
		server.stop();
		try {
			new LManualJobExecuter().executeSchedule("delivery-request-query");
		} finally {
			server = AgentTestSupport.startServer(work);
		}
		String query = "SELECT orderno, sendyn FROM DEL_REQ WHERE orderno LIKE 'Q%' AND reqno IS NOT NULL ORDER BY 1";
		// Q1 and Q2 keep sendyn N but still pass the reqno IS NOT NULL filter, so a request number
		// is present even though the send failed.
		assertEquals("Q1 N\nQ2 N\n", AgentTestSupport.rows(work, query));

		new LManualJobExecuter().executeSchedule("delivery-request-query");
		assertEquals("Q1 Y\nQ2 Y\n", AgentTestSupport.rows(work, query));
		// An absolute count: after the failed run and the successful retry, the store holds
		// exactly two delivery rows for C0001.
		assertEquals(2, store().rows("C0001", "delivery").size());
	}

	/**
	 * Read on each call, because the server field is replaced whenever a test restarts it.
	 */
	private static PostalStore store() {
		return (PostalStore)server.getAxisServer().getOption(PostalStore.OPTION);
	}
}

/*
 * Runs the scenario driver, Test.main, with codes 103, 104 and 105 against one shared work folder
 * and checks the delivery results each code stores. The runs build on each other: rows sent by 103
 * are answered by 104, and C1 is sent by a single biz before 105. Every step therefore asserts the
 * whole DEL_RESULT table in order.
 */
package postnet.agent.test;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import telnonor.agent.AgentTestSupport;
import telnonor.agent.StandInTest;
import telnonor.agent.support.manual.LManualJobExecuter;

/**
 * The scenario driver's row codes against the stand-in. 103 sends DEL_REQ and stores delivery
 * results, 104 also the refused requests and request results, 105 the delivery results only.
 */
public class TestDriverTest extends StandInTest {

	private static final String INSERT = "INSERT INTO DEL_REQ (orderno, recvnm, recvaddr, recvtel, goodsnm) VALUES (?, ?, ?, ?, ?)";
	/**
	 * Ordered by orderno then resultcd, so A comes before D for each order.
	 */
	private static final String RESULTS = "SELECT orderno, resultcd FROM DEL_RESULT ORDER BY 1, 2";

	private static File work;

	@BeforeClass
	public static void configure() throws Exception {
		work = AgentTestSupport.workDir("driver");
		AgentTestSupport.useConfig(work, AgentTestSupport.shippedConfig(work));
	}

	@Test
	public void codes103To105RunTheirDeliveryJobs() throws Exception {
		// A2 has a null recvaddr, so it is refused later.
		AgentTestSupport.update(work, INSERT, new Object[][] {{"A1", "Kim", "Seoul", "010", "book"}, {"A2", "Lee", null, "011", "pen"}});
		postnet.agent.test.Test.main(new String[] {"103"});
		assertEquals("A1 Y\nA2 Y\n", AgentTestSupport.rows(work, "SELECT orderno, sendyn FROM DEL_REQ ORDER BY 1"));
		// Code 103 stores only the delivered result for A1, with no refusals yet.
		assertEquals("A1 D\n", AgentTestSupport.rows(work, RESULTS));
		assertEquals("", AgentTestSupport.rows(work, "SELECT orderno FROM DEL_REQ_ERROR"));

		AgentTestSupport.update(work, INSERT, new Object[][] {{"B1", "Park", "Busan", "012", "cup"}});
		postnet.agent.test.Test.main(new String[] {"104"});
		// Code 104 adds the accepted rows for A1 and B1, B1's delivery and A2's refusal.
		assertEquals("A1 A\nA1 D\nB1 A\nB1 D\n", AgentTestSupport.rows(work, RESULTS));
		assertEquals("A2\n", AgentTestSupport.rows(work, "SELECT orderno FROM DEL_REQ_ERROR"));

		AgentTestSupport.update(work, INSERT, new Object[][] {{"C1", "Han", "Daegu", "014", "box"}});
		// Sends C1 with the single deliveryReq biz, because code 105 only fetches delivery
		// results.
		new LManualJobExecuter().executeBiz("delivery-request.deliveryReq");
		postnet.agent.test.Test.main(new String[] {"105"});
		// Only C1 D is new: code 105 stores delivery results and no accepted rows.
		assertEquals("A1 A\nA1 D\nB1 A\nB1 D\nC1 D\n", AgentTestSupport.rows(work, RESULTS));
	}
}

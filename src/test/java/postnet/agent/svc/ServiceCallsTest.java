/*
 * Calls LAgentAliveCheckBiz and the hybmail methods of AgentRegiNormSvcConsumer directly, then
 * checks the server's store and the returned rows. The alive check is also run with the server
 * stopped, to show the failure goes to the log and not to the caller. The hybmail test sends three
 * rows, reads delivery and print results, and finds the delivery results empty on a second read.
 */
package postnet.agent.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import laf.support.collection.LData;
import laf.support.collection.LMultiData;

import postnet.agent.server.PostalStore;

import telnonor.agent.AgentTestSupport;
import telnonor.agent.StandInTest;
import telnonor.agent.biz.LAgentAliveCheckBiz;
import telnonor.agent.biz.LTestBiz;

/**
 * The alive check and the hybrid-mail calls of AgentRegiNormSvcConsumer (no biz calls them),
 * against the stand-in.
 */
public class ServiceCallsTest extends StandInTest {

	/**
	 * Set once by configure; the restart in the first test reuses it.
	 */
	private static File work;

	@BeforeClass
	public static void configure() throws Exception {
		work = AgentTestSupport.workDir("svc");
		AgentTestSupport.useConfig(work, AgentTestSupport.shippedConfig(work));
	}

	@Test
	public void aliveCheckSendsTheAgentKey() throws Exception {
		new LAgentAliveCheckBiz().execute();
		// The server records an alive time for C0001 once the check has sent it.
		assertNotNull(((PostalStore)server.getAxisServer().getOption(PostalStore.OPTION)).aliveTime("C0001"));

		// a failed call is logged, not thrown
		server.stop();
		try {
			new LAgentAliveCheckBiz().execute();
		} finally {
			// Restarted in finally, so the next test has a server even if execute throws.
			server = AgentTestSupport.startServer(work);
		}
		assertTrue(LTestBiz.log(work, "lafj").contains("[telnonor.agent.biz.LAgentAliveCheckBiz.execute()]"));
	}

	@Test
	public void hybmailRequestsAreAnsweredByDeliveryAndPrintResults() throws Exception {
		LMultiData rows = new LMultiData();
		for(int inx = 1; inx <= 3; inx++) {
			// Each row carries only reqno, recvnm and recvaddr, numbered H1 to H3.
			LData row = new LData();
			row.setString("reqno", "H" + inx);
			row.setString("recvnm", "name" + inx);
			row.setString("recvaddr", "addr" + inx);
			rows.addLData(row);
		}
		// compcd and svcdivcd identify the company and service for all three calls.
		LData core = new LData();
		core.setString("compcd", "C0001");
		core.setString("svcdivcd", "hybmail");
		AgentRegiNormSvcConsumer svc = new AgentRegiNormSvcConsumer();
		assertTrue(svc.hybmailReceiveRequest(rows, core, new HashMap()));

		// Results come back in the order sent, each DELIVERED with a non-empty regino.
		LMultiData deliv = svc.hybmailDelivResult(core, new HashMap());
		assertEquals(3, deliv.getDataCount());
		for(int inx = 0; inx < 3; inx++) {
			assertEquals("H" + (inx + 1), deliv.getLData(inx).getString("reqno"));
			assertEquals("DELIVERED", deliv.getLData(inx).getString("delivstat"));
			assertTrue(deliv.getLData(inx).getString("regino").length() > 0);
		}
		LMultiData print = svc.hybmailPrintResult(core, new HashMap());
		assertEquals(3, print.getDataCount());
		assertEquals("H3", print.getLData(2).getString("reqno"));
		assertEquals("PRINTED", print.getLData(2).getString("printstat"));
		// A second delivery read returns no rows, so each result is answered once.
		assertEquals(0, svc.hybmailDelivResult(core, new HashMap()).getDataCount());
	}
}

package telnonor.agent;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import postnet.agent.server.PostalServiceStandIn;

/**
 * Base of the tests that call the postal services: the stand-in on the WSDL's port for each test
 * class, keeping its files in serverWork/server.
 */
public abstract class StandInTest {

	protected static File serverWork;
	protected static PostalServiceStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		serverWork = AgentTestSupport.workDir("server");
		server = AgentTestSupport.startServer(serverWork);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}
}

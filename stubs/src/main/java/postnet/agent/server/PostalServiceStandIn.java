/*
 * Stand-in for the postal web services (AgentDeliveryService, AgentRegiNormService,
 * AgentStatusService), written for the agent's own tests and tries; not the postal service.
 * Axis SimpleAxisServer with the services of stubs/server-config.wsdd at
 * http://localhost:<port>/axis/services/<Service>Port.
 *
 * Run:   java postnet.agent.server.PostalServiceStandIn [port] [folder]   (18088, data/server)
 * Tests: PostalServiceStandIn server = PostalServiceStandIn.start(port, folder); ... server.stop();
 */
package postnet.agent.server;

import java.io.File;
import java.net.ServerSocket;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.SimpleAxisServer;

public class PostalServiceStandIn extends SimpleAxisServer {

	/** services and type mappings, relative to the project directory (system property basedir, else the working directory) */
	public static final String WSDD = "stubs/server-config.wsdd";

	private AxisServer engine;

	/** SimpleAxisServer keeps one static AxisServer for the whole JVM; each stand-in has its own */
	public synchronized AxisServer getAxisServer() {
		return engine;
	}

	/** the accept loop's thread */
	private volatile Thread listener;

	public void run() {
		listener = Thread.currentThread();
		super.run();
	}

	/**
	 * Closes the socket only, which ends the accept loop, and waits for that loop to end: a socket
	 * closed while its thread is in accept() still takes connections until then.
	 * SimpleAxisServer.stop() also shuts down the thread pool that every SimpleAxisServer of the
	 * JVM shares, so another running one dies.
	 */
	public void stop() {
		try {
			getServerSocket().close();
			if (listener != null)
				listener.join(5000);
		} catch (Exception e) {
			// already closed
		}
	}

	/** starts a server on a daemon thread, for tests in the same JVM */
	public static PostalServiceStandIn start(int port, File folder) throws Exception {
		return start(port, folder, true);
	}

	private static PostalServiceStandIn start(int port, File folder, boolean daemon) throws Exception {
		System.setProperty("java.awt.headless", "true");
		File wsdd = new File(System.getProperty("basedir", "."), WSDD);
		PostalServiceStandIn server = new PostalServiceStandIn();
		server.engine = new AxisServer(new FileProvider(wsdd.getPath()));
		server.engine.setOption(PostalStore.OPTION, new PostalStore(folder));
		server.setServerSocket(new ServerSocket(port));
		server.start(daemon);
		return server;
	}

	/** hides SimpleAxisServer.main, so it may not declare Exception */
	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18088;
		File folder = new File(args.length > 1 ? args[1] : "data/server");
		try {
			start(port, folder, false);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		System.out.println("[PostalServiceStandIn] listening on http://localhost:" + port + "/axis/services/ folder " + folder.getAbsolutePath());
	}
}

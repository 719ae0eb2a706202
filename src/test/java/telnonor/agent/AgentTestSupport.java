package telnonor.agent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import postnet.agent.server.PostalServiceStandIn;

/**
 * Test helpers: a work folder per test, the shipped configuration moved into it, its company
 * database and the postal services stand-in on the WSDL's port.
 */
public class AgentTestSupport {

	public static final int PORT = 18088;

	/** A new empty folder under target/test-work. */
	public static File workDir(String name) {
		File dir = new File("target/test-work/" + name + "-" + System.nanoTime()).getAbsoluteFile();
		dir.mkdirs();
		return dir;
	}

	/** config/telnonor-agent.xml with its data/ and logs folders under work. */
	public static String shippedConfig(File work) throws Exception {
		String xml = read(new File("config/telnonor-agent.xml"));
		String base = work.getPath().replace('\\', '/') + "/";
		return xml.replace("./data/", base + "data/").replace(">data/", ">" + base + "data/")
				.replace("<directory>logs</directory>", "<directory>" + base + "logs</directory>");
	}

	/** Writes xml as work/agent.xml and makes it the agent's configuration. */
	public static File useConfig(File work, String xml) throws Exception {
		File file = write(new File(work, "agent.xml"), xml);
		System.setProperty("lafw.config", file.getPath());
		return file;
	}

	/** The company database of the shipped configuration moved under work. */
	public static Connection db(File work) throws Exception {
		return DriverManager.getConnection("jdbc:h2:" + work.getPath() + "/data/company;AUTO_SERVER=TRUE;INIT=RUNSCRIPT FROM 'config/schema.sql'", "sa", "");
	}

	/** Runs sql on the company database under work once for each row of values, bound as parameters. */
	public static void update(File work, String sql, Object[][] rows) throws Exception {
		Connection conn = db(work);
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for(int inx = 0; inx < rows.length; inx++) {
				for(int jnx = 0; jnx < rows[inx].length; jnx++)
					ps.setObject(jnx + 1, rows[inx][jnx]);
				ps.executeUpdate();
			}
		} finally {
			conn.close();
		}
	}

	/** The rows of a query on the company database under work, one line each, values joined by a space. */
	public static String rows(File work, String sql) throws Exception {
		Connection conn = db(work);
		try {
			ResultSet rs = conn.createStatement().executeQuery(sql);
			int count = rs.getMetaData().getColumnCount();
			StringBuffer sb = new StringBuffer();
			while(rs.next()) {
				for(int inx = 1; inx <= count; inx++)
					sb.append(inx > 1 ? " " : "").append(rs.getString(inx));
				sb.append('\n');
			}
			return sb.toString();
		} finally {
			conn.close();
		}
	}

	public static PostalServiceStandIn startServer(File work) throws Exception {
		return PostalServiceStandIn.start(PORT, new File(work, "server"));
	}

	public static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	public static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}
}

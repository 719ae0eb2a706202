/*
 * Checks that LCompanyLogWriter writes one line per file found in the transfer and receive folders
 * into a company log named after today's date, and that broken log settings make it throw
 * LWException with a given code. Each case builds a work folder through config, which edits the
 * shipped configuration text with a regex and hands it to AgentTestSupport.useConfig; only then is
 * a writer created and writeLog called.
 */
package telnonor.agent.support.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import lafx.ws.core.exception.LWException;

import org.junit.Test;

import telnonor.agent.AgentTestSupport;

/**
 * The company log of post-service-policy/log: a line a file of the transfer or receive folder in
 * [yyyyMMdd]company.log, and the errors of its settings.
 */
public class LCompanyLogWriterTest {

	@Test
	public void testTransferAndReceivingLines() throws Exception {
		File work = config("company-log", "", "");
		new File(work, "data/companylog").mkdirs();
		AgentTestSupport.write(new File(work, "data/send/delivery/s1.txt"), "");
		AgentTestSupport.write(new File(work, "data/receive/r1.txt"), "");
		LCompanyLogWriter writer = new LCompanyLogWriter();
		// The false flag here and true below show up as Failure and Success in the expected lines.
		writer.writeLog(LCompanyLogWriter.MODE_TRANSFER, "delivery", false);
		writer.writeLog(LCompanyLogWriter.MODE_RECEIVING, true);

		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String log = AgentTestSupport.read(new File(work, "data/companylog/[" + day + "]company.log"));
		// The line for each file holds the date plus six more digits for the time, then the file
		// name, mode and result separated by tabs, in call order.
		assertTrue(log, log.matches("\\[" + day + "\\d{6}\\] s1\\.txt\tTransfer\tFailure\n\\[" + day + "\\d{6}\\] r1\\.txt\tReceiving\tSuccess\n"));
	}

	@Test
	public void testSettingErrors() throws Exception {
		assertError(config("company-log-nodir", "", ""), "[LAFS_AGT_016]");
		assertError(config("company-log-nofile", "<log-file>company.log</log-file>", "<log-file></log-file>"), "[LAFS_AGT_018]");
		// Because the from argument is a regex, [^<]* matches whatever path the directory element
		// holds.
		assertError(config("company-log-empty", "<directory>[^<]*companylog</directory>", "<directory></directory>"), "[LAFS_AGT_015]");
		assertError(config("company-log-nolist", "data/receive</receive-directory>", "data/none</receive-directory>"), "[LAFS_AGT_019]");
	}

	private static void assertError(File work, String code) throws Exception {
		new File(work, "data/receive").mkdirs();
		// The 016 case is the one without the companylog folder; every other case creates it, so
		// the only fault left is the edited setting.
		if (!code.endsWith("016]"))
			new File(work, "data/companylog").mkdirs();
		try {
			new LCompanyLogWriter().writeLog(LCompanyLogWriter.MODE_RECEIVING, true);
			// Reaching this line means no exception was thrown.
			fail(code);
		} catch (LWException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(code));
		}
	}

	/** The shipped configuration in a new work folder, the regex from replaced by to. */
	private static File config(String name, String from, String to) throws Exception {
		File work = AgentTestSupport.workDir(name);
		AgentTestSupport.useConfig(work, AgentTestSupport.shippedConfig(work).replaceAll(from, to));
		return work;
	}
}

/*
 * Tests the file-sending schedules: files placed in send folders are uploaded to the server, which
 * stores them under serverWork/server/C0001. The tests then check what is moved, deleted or left
 * behind, together with the company and attach logs. Each test builds its own work folder through
 * config, which edits the shipped XML by string pairs. fill writes files whose content is their
 * name, so reading a received file proves which one arrived. The static helpers (config, fill,
 * day, companyLog, attachLog, assertLines) are also used by FileReceiveJobsTest.
 */
package postnet.agent.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.junit.Test;

import telnonor.agent.AgentTestSupport;
import telnonor.agent.StandInTest;
import telnonor.agent.support.manual.LManualJobExecuter;

/**
 * Folders of files sent to the stand-in by the schedules of the shipped configuration,
 * the company and attached-file logs, the post policies and the failure path.
 */
public class FileSendJobsTest extends StandInTest {

	/** AgentDeliveryReqBizWithFileNLog: zipped and sent, a Transfer line a file, then DELETE. */
	@Test
	public void testDeliveryFileWithLog() throws Exception {
		File work = config("file-log");
		new File(work, "data/companylog").mkdirs();
		fill(new File(work, "data/send/delivery"), "a1.txt", "a2.txt");
		new LManualJobExecuter().executeSchedule("delivery-file-log");

		// The content equals the name, so the right file arrived intact.
		assertEquals("a1.txt", AgentTestSupport.read(received("delivery", "a1.txt")));
		assertEquals("a2.txt", AgentTestSupport.read(received("delivery", "a2.txt")));
		// DELETE mode empties the send folder after the transfer.
		assertEquals(0, new File(work, "data/send/delivery").list().length);
		String log = companyLog(work);
		// The regex allows any earlier lines, then needs a line "[14 digits]
		// a1.txt<TAB>Transfer<TAB>Success".
		assertTrue(log, log.matches("(?s)(.*\n)?\\[\\d{14}\\] a1\\.txt\tTransfer\tSuccess\n.*") && log.contains("] a2.txt\tTransfer\tSuccess\n"));
	}

	/** AgentDeliveryReqBizWithFile with MOVE: sent files moved under the prefix, no name lost. */
	@Test
	public void testDeliveryFileMove() throws Exception {
		// With the quoted prefix, moved names start with sent_ as the assertions expect, rather
		// than with a time-dependent prefix.
		File work = config("file-move", "<mode>DELETE</mode>", "<mode>MOVE</mode>",
				"<prefix>[yyyyMMddHHmm]</prefix>", "<prefix>'sent_'</prefix>");
		File send = new File(work, "data/send/delivery");
		fill(send, "b1.txt", "b2.txt");
		// A file in a subfolder is not sent, so only top-level files are taken.
		fill(new File(send, "sub"), "unsent.txt");
		// An existing sent_b1.txt forces the moved b1.txt to be numbered sent_b1[0].txt while the
		// old file keeps its content.
		fill(new File(work, "data/sent"), "sent_b1.txt");
		new LManualJobExecuter().executeSchedule("delivery-file");

		assertTrue(received("delivery", "b1.txt").exists() && received("delivery", "b2.txt").exists());
		assertFalse(received("delivery", "unsent.txt").exists());
		assertEquals("[sub]", Arrays.asList(send.list()).toString());
		assertEquals("sent_b1.txt", AgentTestSupport.read(new File(work, "data/sent/sent_b1.txt")));
		assertEquals("b1.txt", AgentTestSupport.read(new File(work, "data/sent/sent_b1[0].txt")));
		assertEquals("b2.txt", AgentTestSupport.read(new File(work, "data/sent/sent_b2.txt")));
	}

	/**
	 * AgentDeliveryReqBizWithFilterFile (batch) and AgentDeliveryRequestFileBiz (invoke.onebyone):
	 * only what the filter takes is sent, zipped, then moved; with the reverse filter in a batch,
	 * unzipped, then deleted.
	 */
	@Test
	public void testFilterFileDelivery() throws Exception {
		// String.replace changes every occurrence of this text in the shipped XML.
		File work = config("filter-file", "<param name=\"invoke.onebyone\">false", "<param name=\"invoke.onebyone\">true");
		File from = new File(work, "data/filter/send");
		// skip.csv is left out by the filter and is the only file left in the folder.
		fill(from, "f1.txt", "f2.txt", "skip.csv");
		new LManualJobExecuter().executeSchedule("delivery-filter-file");
		fill(from, "g1.txt", "g2.txt");
		new LManualJobExecuter().executeSchedule("delivery-request-file");

		assertTrue(received("delivery", "f1.txt").exists() && received("delivery", "g1.txt").exists());
		assertFalse(received("delivery", "skip.csv").exists());
		assertEquals("[skip.csv]", Arrays.asList(from.list()).toString());
		String[] sent = new File(work, "data/filter/sent/" + day()).list();
		Arrays.sort(sent);
		// Sorted, the four moved files are f1, f2, g1, g2, each renamed with an underscore and six
		// digits before .txt.
		assertTrue(Arrays.asList(sent).toString(), sent.length == 4 && sent[0].matches("f1_\\d{6}\\.txt")
				&& sent[2].matches("g1_\\d{6}\\.txt"));
		// Zips made for sending are gone once the files have been moved.
		assertEquals(0, new File(work, "data/filter/zip").list().length);
		assertLines(attachLog(work), "f1.txt\tTransfer\tSuccess", "f2.txt\tTransfer\tSuccess", "g1.txt\tTransfer\tSuccess", "g2.txt\tTransfer\tSuccess");

		// The second folder sends uncompressed, replaces filename.filter with reverse.filter, and
		// deletes instead of moving.
		work = config("filter-reverse", "<param name=\"compress.yn\">true", "<param name=\"compress.yn\">false",
				"<param name=\"filename.filter\">", "<param name=\"reverse.filter\">",
				"<param name=\"postservice.mode\">MOVE", "<param name=\"postservice.mode\">DELETE");
		from = new File(work, "data/filter/send");
		fill(from, "h1.csv", "h2.dat", "h3.txt");
		new LManualJobExecuter().executeSchedule("delivery-request-file");

		// With the reverse filter, h1.csv and h2.dat (not matching) are sent and h3.txt stays.
		// Content equal to the name shows h2.dat arrived unzipped.
		assertEquals("h2.dat", AgentTestSupport.read(received("delivery", "h2.dat")));
		assertTrue(received("delivery", "h1.csv").exists());
		assertFalse(received("delivery", "h3.txt").exists());
		assertEquals("[h3.txt]", Arrays.asList(from.list()).toString());
		// With compression off and DELETE mode, neither the zip nor the sent folder is ever
		// created.
		assertFalse(new File(work, "data/filter/zip").exists());
		assertFalse(new File(work, "data/filter/sent").exists());
		assertLines(attachLog(work), "h1.csv\tTransfer\tSuccess", "h2.dat\tTransfer\tSuccess");
	}

	/**
	 * AgentRegiNormRequestBizWithFilterFile, AgentOneByOneReqFileBiz and
	 * AgentOneByOneIntervalReqFileBiz; then an empty folder sends and logs nothing.
	 */
	@Test
	public void testFilterFileRegi() throws Exception {
		File work = config("filter-regi");
		File from = new File(work, "data/filter/regi");
		fill(from, "r1.txt", "r2.txt", "rskip.csv");
		// Three schedules share the folder, and each round adds only files that none of them has
		// sent yet.
		new LManualJobExecuter().executeSchedule("regi-request-filter-file");
		fill(from, "r3.txt", "r4.txt");
		new LManualJobExecuter().executeSchedule("regi-onebyone");
		fill(from, "r5.txt");
		new LManualJobExecuter().executeSchedule("regi-onebyone-interval");

		for (int inx = 1; inx <= 5; inx++)
			assertEquals("r" + inx + ".txt", AgentTestSupport.read(received("regi", "r" + inx + ".txt")));
		assertFalse(received("regi", "rskip.csv").exists());
		assertEquals("[rskip.csv]", Arrays.asList(from.list()).toString());
		assertEquals(5, new File(work, "data/filter/sent/" + day()).list().length);
		String log = attachLog(work);
		// Only r1, r4 and r5 are checked, one line from each schedule.
		assertLines(log, "r1.txt\tTransfer\tSuccess", "r4.txt\tTransfer\tSuccess", "r5.txt\tTransfer\tSuccess");

		// Removing the file that the filter skips leaves the folder empty, so the two runs must
		// leave the attach log byte for byte the same.
		new File(from, "rskip.csv").delete();
		new LManualJobExecuter().executeSchedule("regi-request-filter-file");
		new LManualJobExecuter().executeSchedule("regi-onebyone");
		assertEquals(log, attachLog(work));
	}

	/** The file senders with the stand-in stopped: Failure lines, the files stay, no zip is left. */
	@Test
	public void testFailureWithServerStopped() throws Exception {
		// Unlike the plain replace in the other tests, config asserts that this text is present.
		File work = config("file-failure", "<retry-count>2</retry-count>", "<retry-count>0</retry-count>");
		new File(work, "data/companylog").mkdirs();
		fill(new File(work, "data/send/delivery"), "z1.txt");
		fill(new File(work, "data/filter/send"), "x1.txt", "x2.txt");
		fill(new File(work, "data/filter/regi"), "y1.txt");
		// Restarted in finally from serverWork, so later tests still find a server.
		server.stop();
		try {
			new LManualJobExecuter().executeSchedule("delivery-file-log");
			new LManualJobExecuter().executeSchedule("delivery-filter-file");
			// Checked while the server is still down: a failed zipped send leaves no zip behind.
			assertEquals(0, new File(work, "data/filter/zip").list().length);
			new LManualJobExecuter().executeSchedule("regi-onebyone");
		} finally {
			server = AgentTestSupport.startServer(serverWork);
		}

		assertTrue(companyLog(work).endsWith("] z1.txt\tTransfer\tFailure\n"));
		assertTrue(new File(work, "data/send/delivery/z1.txt").exists());
		assertLines(attachLog(work), "x1.txt\tTransfer\tFailure", "x2.txt\tTransfer\tFailure", "y1.txt\tTransfer\tFailure");
		// x1.txt and x2.txt stay in the send folder, and y1.txt stays in the regi folder.
		assertEquals(2, new File(work, "data/filter/send").list().length);
		assertTrue(new File(work, "data/filter/regi/y1.txt").exists());
		assertEquals(0, new File(work, "data/filter/zip").list().length);
		assertFalse(new File(work, "data/filter/sent").exists());
	}

	/** A work folder with the shipped configuration, each pair of strings replaced. */
	static File config(String name, String... replace) throws Exception {
		// Each call gets its own named work folder, so tests do not see each other's files.
		File work = AgentTestSupport.workDir(name);
		String xml = AgentTestSupport.shippedConfig(work);
		// The replace array is read as (search, replacement) pairs; an odd length throws
		// ArrayIndexOutOfBoundsException on the last search string.
		for (int inx = 0; inx < replace.length; inx += 2) {
			// Fails with the missing search text as the message, so an edit that matches nothing
			// cannot pass unnoticed.
			assertTrue(replace[inx], xml.contains(replace[inx]));
			xml = xml.replace(replace[inx], replace[inx + 1]);
		}
		AgentTestSupport.useConfig(work, xml);
		return work;
	}

	/** Files named as given, each holding its name. */
	static void fill(File dir, String... names) throws Exception {
		// Content equal to the name lets a reader tell received, moved or numbered copies apart.
		for (int inx = 0; inx < names.length; inx++)
			AgentTestSupport.write(new File(dir, names[inx]), names[inx]);
	}

	static String day() {
		// Read from the clock on each call, so it matches folders written on the same calendar
		// day.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	static String companyLog(File work) throws Exception {
		// The file name is the day in square brackets followed by company.log, for example
		// [20240101]company.log.
		return AgentTestSupport.read(new File(work, "data/companylog/[" + day() + "]company.log"));
	}

	static String attachLog(File work) throws Exception {
		return AgentTestSupport.read(new File(work, "data/filter/log/" + day() + "_attach.log"));
	}

	/** Each line is "[yyyy-MM-dd HH:mm:ss] " before the expected text. */
	static void assertLines(String log, String... lines) {
		for (int inx = 0; inx < lines.length; inx++)
			assertTrue(log, log.matches("(?s)(.*\n)?\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\] " + Pattern.quote(lines[inx]) + "\n.*"));
	}

	private static File received(String dir, String name) {
		// Where the server stores files uploaded for company C0001, one folder per kind, such as
		// delivery or regi.
		return new File(serverWork, "server/C0001/" + dir + "/" + name);
	}
}

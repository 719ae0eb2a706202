/*
 * Tests the result-file schedules, which receive files that the server builds from what was sent
 * before. Each test gets its own work folder from FileSendJobsTest.config. send pushes a file
 * through delivery-file first, so that a file list names it, and run captures what the receiving
 * schedule prints. The received names, contents, printed fileName/savedFileName pairs and log
 * lines are then compared. A name collision is shown with a pre-filled file, and the scenario
 * driver and HandlerTest are run directly.
 */
package postnet.agent.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

import postnet.agent.test.HandlerTest;

import telnonor.agent.AgentTestSupport;
import telnonor.agent.StandInTest;
import telnonor.agent.support.manual.LManualJobExecuter;

/**
 * Result files the stand-in makes from what it was sent, received into the
 * folders of the shipped configuration, their logs and the printed rows.
 */
public class FileReceiveJobsTest extends StandInTest {

	/** The three result bizzes fill data/receive and print the rows; NLog adds Receiving lines. */
	@Test
	public void testResultFiles() throws Exception {
		// No replacement pairs, so this is the shipped configuration unchanged.
		File work = FileSendJobsTest.config("result-files");
		// The company log read at the end of this test lives in this folder, which is created
		// before any run.
		new File(work, "data/companylog").mkdirs();
		File receive = new File(work, "data/receive");
		send(work, "first.txt");
		String out = run("delivery-result-file");

		// Sorting makes the prefixes line up by position: deliveryReqError_ before
		// deliveryResultDayWithFile_ ('q' < 's'), and that before deliveryResultWithFile_ ('D' <
		// 'W').
		String[] names = receive.list();
		Arrays.sort(names);
		assertTrue(Arrays.asList(names).toString(), names.length == 3 && names[0].startsWith("deliveryReqError_")
				&& names[1].startsWith("deliveryResultDayWithFile_") && names[2].startsWith("deliveryResultWithFile_"));
		for (int inx = 0; inx < 3; inx++) {
			assertTrue(AgentTestSupport.read(new File(receive, names[inx])).contains("FILE\tfirst.txt\n"));
			// With no collision, each printed row has the same name as both fileName and
			// savedFileName.
			assertTrue(out, out.contains("{fileName=" + names[inx] + ", savedFileName=" + names[inx] + "}"));
		}

		send(work, "second.txt");
		out = run("delivery-result-file-log");
		// Three files from the first run plus one new one makes four.
		assertEquals(4, receive.list().length);
		// "{fileName=" is 10 characters, so the substring starts right after it and ends at the
		// first ", savedFileName"; only the first printed row is read.
		String name = out.substring(out.indexOf("{fileName=") + 10, out.indexOf(", savedFileName"));
		assertTrue(AgentTestSupport.read(new File(receive, name)).contains("FILE\tsecond.txt\n"));
		assertTrue(FileSendJobsTest.companyLog(work).contains("] " + name + "\tReceiving\tSuccess\n"));
	}

	/** AgentDeliveryResultFileBiz and AgentDeliveryResultBizWithFilterFile: the patterned folder. */
	@Test
	public void testFilterResultFiles() throws Exception {
		File work = FileSendJobsTest.config("filter-result-files");
		// The filter receive folder has a subfolder per day, named by day().
		File receive = new File(work, "data/filter/receive/" + FileSendJobsTest.day());
		send(work, "k1.txt");
		// executeBiz runs one biz of a schedule, named schedule.biz, and each is preceded by its
		// own send so its file lists a different name.
		new LManualJobExecuter().executeBiz("delivery-result-filter-file.resultFile");
		send(work, "k2.txt");
		new LManualJobExecuter().executeBiz("delivery-result-filter-file.resultWithFilterFile");

		String[] names = receive.list();
		Arrays.sort(names);
		assertEquals(2, names.length);
		assertTrue(AgentTestSupport.read(new File(receive, names[0])).contains("FILE\tk1.txt\n"));
		assertTrue(AgentTestSupport.read(new File(receive, names[1])).contains("FILE\tk2.txt\n"));
		// Both bizzes write to the filter attach log, each with one Receiving line.
		FileSendJobsTest.assertLines(FileSendJobsTest.attachLog(work), names[0] + "\tReceiving\tSuccess",
				names[1] + "\tReceiving\tSuccess");
	}

	/**
	 * regi-result-filter-file with a temp.filename pattern: two result lists and the sign
	 * images of the delivered rows, a name already there numbered.
	 */
	@Test
	public void testRegiResultFiles() throws Exception {
		// Adds a temp.filename parameter right after the receive folder parameter; the later count
		// of five files shows no .part name is left behind.
		File work = FileSendJobsTest.config("regi-result-files", "regi-receive/{date:yyyyMMdd}</param>",
				"regi-receive/{date:yyyyMMdd}</param><param name=\"temp.filename\">{filename}.part</param>");
		AgentTestSupport.update(work, "INSERT INTO REGI_REQ (reqno, recvnm, recvaddr) VALUES (?, ?, ?)",
				new Object[][] {{"Q1", "Kim", "Seoul"}, {"Q2", "Lee", "Busan"}});
		// Sends Q1 and Q2 so that the results include their rows and sign images.
		new LManualJobExecuter().executeSchedule("regi-request");
		File receive = new File(work, "data/filter/regi-receive/" + FileSendJobsTest.day());
		// A file already named Q1_sign.png, holding its own name, makes the received Q1 image be
		// saved as Q1_sign[0].png.
		FileSendJobsTest.fill(receive, "Q1_sign.png");
		String out = run("regi-result-filter-file");

		String[] names = receive.list();
		Arrays.sort(names);
		// '.' sorts before '[', so Q1_sign.png comes before Q1_sign[0].png; the two result lists
		// follow in names[3] and names[4].
		assertEquals("[Q1_sign.png, Q1_sign[0].png, Q2_sign.png]", Arrays.asList(names).subList(0, 3).toString());
		assertEquals(5, names.length);
		assertEquals("Q1_sign.png", AgentTestSupport.read(new File(receive, "Q1_sign.png")));
		// The numbered copy is a readable image 240 pixels wide, while the pre-existing file keeps
		// its text.
		assertEquals(240, ImageIO.read(new File(receive, "Q1_sign[0].png")).getWidth());
		// (?s) lets .* cross lines: a Q1 row with a word-character registration number, DELIVERED
		// and a 14-digit timestamp, then a Q2 row.
		assertTrue(AgentTestSupport.read(new File(receive, names[3])).matches("(?s)ROW\tQ1\t\\w+\tDELIVERED\t\\d{14}\nROW\tQ2.*"));
		assertTrue(AgentTestSupport.read(new File(receive, names[4])).contains("ROW\tQ2\t") && names[4].endsWith(".txt"));
		assertTrue(out, out.contains("{fileName=Q1_sign.png, savedFileName=Q1_sign[0].png}"));
		FileSendJobsTest.assertLines(FileSendJobsTest.attachLog(work), names[3] + "\tReceiving\tSuccess",
				"Q1_sign[0].png\tReceiving\tSuccess", "Q2_sign.png\tReceiving\tSuccess");
	}

	/** Test 102 sends the folder and fetches both result lists; HandlerTest's chain cannot be built. */
	@Test
	public void testScenarioDrivers() throws Exception {
		File work = FileSendJobsTest.config("scenario-drivers");
		new File(work, "data/companylog").mkdirs();
		FileSendJobsTest.fill(new File(work, "data/send/delivery"), "t102.txt");
		// Scenario 102 runs on the same static entry point that TestDriverTest uses.
		postnet.agent.test.Test.main(new String[] {"102"});

		assertEquals(0, new File(work, "data/send/delivery").list().length);
		assertTrue(FileSendJobsTest.companyLog(work).endsWith("] t102.txt\tTransfer\tSuccess\n"));
		String[] names = new File(work, "data/receive").list();
		Arrays.sort(names);
		// Only two files arrive: the day list first by sort order, and a list naming t102.txt
		// second.
		assertTrue(names.length == 2 && names[0].startsWith("deliveryResultDayWithFile_"));
		assertTrue(AgentTestSupport.read(new File(work, "data/receive/" + names[1])).contains("FILE\tt102.txt\n"));

		try {
			new HandlerTest();
			// fail() throws AssertionError, an Error, so catch (Exception) does not swallow it.
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Unable to create handler of type class telnonor.agent.support.attachment.handler.LFilterAttachmentConsumerHandler"));
		}
	}

	/** Sends a file through delivery-file, so the stand-in lists it in its next results. */
	private static void send(File work, String name) throws Exception {
		// Each file holds its own name, which the result lists then quote as FILE lines.
		FileSendJobsTest.fill(new File(work, "data/send/delivery"), name);
		new LManualJobExecuter().executeSchedule("delivery-file");
	}

	/** Runs the schedule and returns what it printed. */
	private static String run(String schedule) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush is on, so println output reaches the buffer at once.
		System.setOut(new PrintStream(buffer, true));
		try {
			new LManualJobExecuter().executeSchedule(schedule);
		} finally {
			// Restored in finally, so a throwing schedule still gives System.out back.
			System.setOut(out);
		}
		// Decoded with the platform default charset.
		return buffer.toString();
	}
}

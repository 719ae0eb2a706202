/*
 * Builds LPostFileAttachPolicy over the shipped configuration, moved into a per-class work folder,
 * and applies it to freshly written files. Each policy gets a mode, a dated move folder and a
 * rename pattern. The tests then check which files stayed, were deleted or were moved under new
 * names. A second test calls LSAttachUtils directly for the numbered names used when a target
 * exists and for refusing a name that leaves its folder.
 */
package telnonor.agent.support.attachment.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lafx.ws.core.exception.LWException;

import org.junit.BeforeClass;
import org.junit.Test;

import telnonor.agent.AgentTestSupport;
import telnonor.agent.support.attachment.util.LSAttachUtils;

/**
 * The post policy of sent files (postservice.* of filter-compression-handler&lt;default&gt;) and the
 * conflict-safe names it and the receiving handler rest on.
 */
public class LPostFileAttachPolicyTest {

	/**
	 * The configuration path that the policy is built against.
	 */
	private static final String ROOT = "/configuration/lafw/handler/filter-compression-handler<default>";

	private static File work;

	@BeforeClass
	public static void configure() throws Exception {
		work = AgentTestSupport.workDir("post-policy");
		AgentTestSupport.useConfig(work, AgentTestSupport.shippedConfig(work));
	}

	@Test
	public void testDeleteMoveAndOtherModes() throws Exception {
		File[] files = files("sent1", "a.txt", "b.txt");
		policy("DELETE").handleAttachedFiles(files);
		assertEquals(0, new File(work, "sent1").list().length);

		files = files("sent2", "a.txt", "b.txt");
		// Lowercase delete leaves both files in place, so the mode match is case-sensitive.
		policy("delete").handleAttachedFiles(files);
		assertEquals(2, new File(work, "sent2").list().length);

		File moved = new File(work, "moved/" + new SimpleDateFormat("yyyyMMdd").format(new Date()));
		// An older a_sent.txt already sits in today's move folder, so the moved a.txt cannot take
		// that name.
		AgentTestSupport.write(new File(moved, "a_sent.txt"), "old");
		// files still holds sent2's two files, kept by the lowercase run; they are moved and
		// renamed by {filename}_sent.{ext}.
		policy("MOVE").handleAttachedFiles(files);
		policy("MOVE").handleAttachedFiles(files("sent3", "a.txt"));
		String[] names = moved.list();
		Arrays.sort(names);
		// With a_sent.txt taken, sent2/a.txt becomes a_sent[0].txt and sent3/a.txt then becomes
		// a_sent[1].txt, while the older file keeps its content.
		assertEquals("[a_sent.txt, a_sent[0].txt, a_sent[1].txt, b_sent.txt]", Arrays.asList(names).toString());
		assertEquals("old", AgentTestSupport.read(new File(moved, "a_sent.txt")));
		assertEquals("sent2/a.txt", AgentTestSupport.read(new File(moved, "a_sent[0].txt")));
		assertEquals(0, new File(work, "sent2").list().length);
	}

	@Test
	public void testConflictSafeNames() throws Exception {
		File dir = new File(work, "names");
		File a = AgentTestSupport.write(new File(dir, "a.b.txt"), "");
		// The number goes before the last dot only, so a.b.txt becomes a.b[0].txt.
		assertEquals("a.b[0].txt", LSAttachUtils.getConflictSafeFile(a).getName());
		AgentTestSupport.write(new File(dir, "a.b[0].txt"), "");
		// With [0] already taken, the next free number [1] is chosen.
		assertEquals("a.b[1].txt", LSAttachUtils.getCheckSameFile(dir.getPath(), "a.b.txt").getName());
		AgentTestSupport.write(new File(dir, "readme"), "");
		// A name without a dot gets the number at its end.
		assertEquals("readme[0]", LSAttachUtils.getConflictSafeFile(new File(dir, "readme")).getName());
		// A name that does not exist yet comes back as the same file.
		assertEquals(new File(dir, "new.txt"), LSAttachUtils.getConflictSafeFile(new File(dir, "new.txt")));
		try {
			// A name that climbs out of the folder must fail with LAFW_AFU_006, even when it
			// targets a sibling whose name starts with names.
			LSAttachUtils.getCheckSameFile(dir.getPath(), "../names2/x.txt");
			fail();
		} catch (LWException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("[LAFW_AFU_006]"));
		}
	}

	private static LPostFileAttachPolicy policy(String mode) throws Exception {
		Map params = new HashMap();
		params.put("postservice.mode", mode);
		params.put("postservice.moveto", work.getPath() + "/moved/{date:yyyyMMdd}");
		params.put("postservice.renameto", "{filename}_sent.{ext}");
		return new LPostFileAttachPolicy(params, ROOT);
	}

	/** Files in work/dir, each holding "dir/name". */
	private static File[] files(String dir, String... names) throws Exception {
		// Each file holds its own dir/name, so a moved file can be traced back to its source.
		File[] files = new File[names.length];
		for (int inx = 0; inx < names.length; inx++)
			files[inx] = AgentTestSupport.write(new File(work, dir + "/" + names[inx]), dir + "/" + names[inx]);
		return files;
	}
}

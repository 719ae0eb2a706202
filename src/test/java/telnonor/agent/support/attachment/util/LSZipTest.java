/*
 * Compresses a folder tree with LSZip and extracts it into a fresh folder, checking entry names
 * and contents. It also checks the filtered variant, and that an entry which would land outside
 * the target folder is refused.
 */
package telnonor.agent.support.attachment.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import telnonor.agent.AgentTestSupport;
import telnonor.agent.support.attachment.extension.LFilenameFilter;

public class LSZipTest {

	@Test
	public void compressExtractAndRejectEntryOutsideFolder() throws Exception {
		File work = AgentTestSupport.workDir("zip");
		File in = new File(work, "in");
		AgentTestSupport.write(new File(in, "a.txt"), "first");
		AgentTestSupport.write(new File(in, "sub/b.txt"), "second");
		AgentTestSupport.write(new File(in, "sub/a.txt"), "third");

		// the whole folder, flat, a name met again numbered; then only the filtered files directly in it
		File zip = new File(work, "all.zip");
		// compress flattens subfolders, so sub/a.txt collides with a.txt; one comes out as
		// a[0].txt, in an order the test leaves open.
		LSZip.compress(in, zip);
		File out = new File(work, "out");
		out.mkdirs();
		LSZip.extract(zip, out);
		String[] names = out.list();
		Arrays.sort(names);
		assertArrayEquals(new String[] {"a.txt", "a[0].txt", "b.txt"}, names);
		assertEquals("second", AgentTestSupport.read(new File(out, "b.txt")));
		String both = AgentTestSupport.read(new File(out, "a.txt")) + AgentTestSupport.read(new File(out, "a[0].txt"));
		assertTrue(both, both.equals("firstthird") || both.equals("thirdfirst"));
		// With a filter only files directly in the folder are taken, so sub contributes nothing
		// and a.txt alone remains.
		LSZip.compress(in, new LFilenameFilter("*.txt"), new File(work, "filtered.zip"));
		File filtered = new File(work, "filtered");
		filtered.mkdirs();
		LSZip.extract(new File(work, "filtered.zip"), filtered);
		assertArrayEquals(new String[] {"a.txt"}, filtered.list());
		// A missing folder yields an empty list rather than an error.
		assertEquals(0, LSZip.getFilterFileList(new File(work, "missing"), new LFilenameFilter("*")).length);

		// an entry that leaves the folder, to a sibling whose name starts with the folder's
		File evil = new File(work, "evil.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(evil));
		zos.putNextEntry(new ZipEntry("ok.txt"));
		zos.write("ok".getBytes());
		// From target, ../target2 resolves to a sibling whose path begins with target's path, so a
		// plain prefix comparison would not catch it.
		zos.putNextEntry(new ZipEntry("../target2/x.txt"));
		zos.write("evil".getBytes());
		zos.close();
		File target = new File(work, "target");
		target.mkdirs();
		new File(work, "target2").mkdirs();
		// Entries before the bad one are written, then extract throws an IOException mentioning
		// outside, and nothing reaches target2.
		try {
			LSZip.extract(evil, target);
			fail();
		} catch(IOException e) {
			assertTrue(e.getMessage().contains("outside"));
		}
		assertTrue(new File(target, "ok.txt").exists());
		assertFalse(new File(work, "target2/x.txt").exists());
	}
}

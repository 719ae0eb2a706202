/*
 * Checks how LSFileNaming fills a pattern from a source name. It covers {filename}, {ext} and
 * {extension}, {prefix} and {seq:n}, and a {date:format} item. It also checks that $ and
 * backslashes are kept as they are and that an unknown item becomes its bare word.
 */
package telnonor.agent.support.attachment.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class LSFileNamingTest {

	@Test
	public void replacesPatternItems() {
		// report.tar.gz splits at its last dot, and {seq:3} gives 001.
		assertEquals("P_report.tar_001.gz", new LSFileNaming("P_", "{prefix}{filename}_{seq:3}.{ext}").getPatternAppliedName("report.tar.gz"));
		assertEquals("report.gz", new LSFileNaming("{prefix}{filename}.{extension}").getPatternAppliedName("report.gz"));
		assertEquals("a$b\\c.t$1\\", new LSFileNaming("{filename}.{ext}").getPatternAppliedName("a$b\\c.t$1\\"));
		assertEquals("other-x", new LSFileNaming("{other}-{filename}").getPatternAppliedName("x.y"));

		String before = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// readme has no dot, so {ext} is empty and the name ends in a dot; the date is read before
		// and after in case midnight passes.
		String name = new LSFileNaming("{filename}_{date:yyyyMMdd}.{ext}").getPatternAppliedName("readme");
		String after = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertTrue(name, name.equals("readme_" + before + ".") || name.equals("readme_" + after + "."));
	}
}

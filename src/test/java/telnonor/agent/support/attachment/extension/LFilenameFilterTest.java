/*
 * Checks LFilenameFilter over a fixed list of names. A star spans any characters and a question
 * mark exactly one. An empty or null pattern accepts every name, and the two-argument form with
 * true accepts exactly the names the pattern rejects.
 */
package telnonor.agent.support.attachment.extension;

import static org.junit.Assert.assertEquals;

import java.io.FilenameFilter;

import org.junit.Test;

public class LFilenameFilterTest {

	/**
	 * axtxt shows that the dot in *.txt matches only a literal dot, and a.txt.bak shows the
	 * pattern must cover the whole name.
	 */
	private static final String[] NAMES = {"a.txt", "b.txt", "a.txt.bak", "abc.xml", "ac.xml", "axtxt"};

	@Test
	public void wildcardsEmptyPatternAndOpposite() {
		assertEquals("a.txt,b.txt", accepted(new LFilenameFilter("*.txt")));
		assertEquals("abc.xml", accepted(new LFilenameFilter("a?c.xml")));
		assertEquals("a.txt,b.txt,a.txt.bak,abc.xml,ac.xml,axtxt", accepted(new LFilenameFilter("")));
		assertEquals("a.txt,b.txt,a.txt.bak,abc.xml,ac.xml,axtxt", accepted(new LFilenameFilter(null)));
		assertEquals("a.txt.bak,abc.xml,ac.xml,axtxt", accepted(new LFilenameFilter("*.txt", true)));
		assertEquals("", accepted(new LFilenameFilter("", true)));
	}

	/**
	 * Joins the accepted names in list order; the directory argument is null.
	 */
	private static String accepted(FilenameFilter filter) {
		StringBuffer sb = new StringBuffer();
		for(int inx = 0; inx < NAMES.length; inx++)
			if(filter.accept(null, NAMES[inx])) sb.append(sb.length() == 0 ? "" : ",").append(NAMES[inx]);
		return sb.toString();
	}
}

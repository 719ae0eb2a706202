package telnonor.agent.support.attachment.extension;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/***
 * 파일명 패턴으로 대상 파일을 고른다.<p>
 * 
 * '*' 는 0자 이상, '?' 는 1자에 대응한다. 빈 패턴은 모든 파일을 고른다.<br>
 * opposite 가 true 이면 패턴에 맞지 않는 파일을 고른다.
 */
public class LFilenameFilter implements FilenameFilter
{
	private Pattern pattern = null;
	private boolean opposite = false;

	public LFilenameFilter(String filter)
	{
		this(filter, false);
	}

	public LFilenameFilter(String filter, boolean opposite)
	{
		this.opposite = opposite;
		if (filter != null && !"".equals(filter))
		{
			StringBuffer regex = new StringBuffer();
			for (int inx = 0; inx < filter.length(); inx++)
			{
				char chr = filter.charAt(inx);
				if (chr == '*')
					regex.append(".*");
				else if (chr == '?')
					regex.append('.');
				else
					regex.append(Pattern.quote(String.valueOf(chr)));
			}
			pattern = Pattern.compile(regex.toString());
		}
	}

	public boolean accept(File dir, String name)
	{
		boolean matched = (pattern == null) || pattern.matcher(name).matches();
		return opposite ? !matched : matched;
	}
}

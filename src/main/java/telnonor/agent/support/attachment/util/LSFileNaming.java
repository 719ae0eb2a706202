package telnonor.agent.support.attachment.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 파일명을 파라메터를 참조해서 자동 변환을 위한 class
 *
 */
public class LSFileNaming {
	
	/**
	 * Non-greedy, so "{a}{b}" yields the items "a" and "b" rather than a single item "a}{b".
	 */
	private final static Pattern varPattern = Pattern.compile("\\{(.*?)\\}");
	private String namePattern;
	private String prefix;
	
	private final static String EXTENSION	= "ext";
	private final static String PREFIX		= "prefix";
	private final static String FILE_NAME 	= "filename";
	
	private final static String DATE		= "date:";
	private final static String SEQUENCE	= "seq:";
	private final static int DEFAULT_SEQ	= 1;
	
	public LSFileNaming(String namePattern)
	{
		// The prefix is empty, so {prefix} is removed from the name.
		this("", namePattern);
	}
	
	public LSFileNaming(String prefix, String namePattern) {
		super();
		this.prefix = prefix;
		this.namePattern = namePattern;
	}

	/**
	 * fileNaming 패턴에 따른 파일이름을 수정해서 돌려준다.
	 * 지원하는 패턴: {prefix}, {filename}, {ext}, {date:포멧}, {seq:자릿수}.
	 * 그 밖의 {item}은 item 문자열로 바뀐다.
	 * 
	 * @param orginFileName 원(Original)이 되는 파일명
	 * @return String 변환된 파일명
	 */
	public String getPatternAppliedName(String orginFileName)
	{
		/**
		 * 확장자가 없는 파일도 에러가 나지 않도록 처리한다.
		 */
		int extDotIndex = orginFileName.lastIndexOf(".");
		// Split at the last dot: "report.tar.gz" gives filename "report.tar" and ext "gz". Without
		// a dot, filename is the whole name and ext is empty, so "{filename}.{ext}" turns "readme"
		// into "readme.".
		boolean isFile = true;
		if(extDotIndex < 0)
			isFile = false;
		
		String item = "";
		Matcher matcher = varPattern.matcher(namePattern);
        StringBuffer buffer = new StringBuffer(128);

		while(matcher.find())
		{
			item = matcher.group(1);

			if(PREFIX.equals(item))
			{
	            // Quoted because appendReplacement reads '$' and '\\' as group references and
	            // escapes.
	            matcher.appendReplacement(buffer, quoteReplacement(prefix));
			}
			else if(FILE_NAME.equals(item))
			{
				if(isFile) 
				{
					matcher.appendReplacement(buffer, quoteReplacement(orginFileName.substring(0, extDotIndex)));
				}
				else 
				{
					matcher.appendReplacement(buffer, quoteReplacement(orginFileName));
				}
			}
			else if(item.startsWith(DATE))
			{
	            matcher.appendReplacement(buffer, getDateFormat(item.substring(DATE.length())));
	        }
			else if(item.startsWith(SEQUENCE))
			{
	            matcher.appendReplacement(buffer, getDefaultSequence(item.substring(SEQUENCE.length())));
			}
	        else if(item.startsWith(EXTENSION))
	        {
				// Matched by prefix, so an item such as {extension} is also replaced by the
				// extension.
				if(isFile) 
				{
			    	matcher.appendReplacement(buffer, quoteReplacement(orginFileName.substring(extDotIndex + 1)));
	        	}
	        	else
	        	{
	        		matcher.appendReplacement(buffer, "");
	        	}
	        }
	        else
	        {
	        	matcher.appendReplacement(buffer, item);
	    	}
		}
		matcher.appendTail(buffer);

        return buffer.toString();
	}
	
	public String getNotDuplicateFileName(String fileName)
	{
		String result = "";
		return result;
	}

	public static void main(String[] args)
	{
		String fileFew = "안녕하세요_haha";
		String pat1 = "{filename}.{ext}";
		LSFileNaming newFn = new LSFileNaming(pat1);

		
		String renamedFileName= newFn.getPatternAppliedName(fileFew);

		System.out.println(" pattern : " + pat1);
		System.out.println(" before  : " + fileFew);
		System.out.println(" after   : " + renamedFileName);

	}
	
	/**
	 * "0001"또는 000001형식의 시퀀스 생성
	 * @param strSize 시퀀스 자릿수
	 * @return String 출력시 변경후 시퀀스
	 */
	private String getDefaultSequence(String strSize)
	{
		// "{seq:4}" gives "000" + 1 = "0001", and the value is always 1. A non-numeric size throws
		// NumberFormatException to the caller.
		int size = Integer.parseInt(strSize);
		
		String result = (LSStringUtil.makeRepeatString("0",size - 1)) + DEFAULT_SEQ;
		return result;
	}
	
	/**
	 * 현재 시간 출력, 원하는 포멧으로 보냄
	 * @param format to use SimpleDataFormat
	 * @return String formatted 현재 Date
	 */
	private String getDateFormat(String format)
	{
		// Locale.KOREA affects text fields such as month and weekday names. A new formatter is
		// made on each call, and an invalid format throws IllegalArgumentException.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.KOREA);
		return dateFormat.format(new Date());
	}
	
	/** 주어진 문자열에서 치환자 역활을 할 가능성이 있는 특수문자를 
	 * 별개의 문자로 취급하게 하도록 문자열을 변경한다.

	   "\abc$1%\^*(" => "\\abc\$1%\\^*("
	   
	 */
	private String quoteReplacement(String str)
	{
		// A string with neither character is returned as is.
		if((str.indexOf('\\') == -1) && (str.indexOf('$') == -1))
			return str;
		
		StringBuffer sb = new StringBuffer();
		char chr = '0';
		for(int inx = 0, count = str.length(); inx < count; inx ++)
		{
			chr = str.charAt(inx);
			if(chr == '\\')
			{
				sb.append('\\');
				sb.append('\\');
			}
			else if(chr == '$')
			{
				sb.append('\\');
				sb.append('$');
			}
			else
			{
				sb.append(chr);
			}
		}
		return sb.toString();
	}
}

package telnonor.agent.support.attachment.util;

/**
 * 문자열 유틸
 */
public class LSStringUtil {

	/**
	 * str 을 count 번 이어 붙인 문자열을 돌려준다. count 가 0 이하이면 빈 문자열.
	 */
	public static String makeRepeatString(String str, int count)
	{
		StringBuffer buffer = new StringBuffer();
		for (int inx = 0; inx < count; inx++)
			buffer.append(str);
		return buffer.toString();
	}
}

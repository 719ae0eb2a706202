/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package laf.support.collection;

import java.util.Iterator;

/**
 * 컬렉션 디버그 출력 유틸.
 */
public class LCollectionUtility
{
	/**
	 * 여러 줄의 읽기 쉬운 문자열. 예) &lt;LMultiData[2]&gt; 다음에 행마다 "  [0] key=value, ..."
	 */
	public static String toDebugString(Object obj)
	{
		StringBuffer sb = new StringBuffer();
		if(obj instanceof LMultiData) {
			LMultiData mData = (LMultiData)obj;
			sb.append("<LMultiData[").append(mData.getDataCount()).append("]>\n");
			for(int inx = 0; inx < mData.getDataCount(); inx++)
				sb.append("  [").append(inx).append("] ").append(row(mData.getLData(inx))).append('\n');
		} else if(obj instanceof LData) {
			LData data = (LData)obj;
			sb.append("<LData[").append(data.size()).append("]>\n");
			Iterator it = data.keySet().iterator();
			while(it.hasNext()) {
				String key = (String)it.next();
				sb.append("  ").append(key).append(" = ").append(data.get(key)).append('\n');
			}
		} else {
			sb.append(obj);
		}
		return sb.toString();
	}

	private static String row(LData data)
	{
		StringBuffer sb = new StringBuffer();
		Iterator it = data.keySet().iterator();
		while(it.hasNext()) {
			String key = (String)it.next();
			sb.append(key).append('=').append(data.get(key));
			if(it.hasNext()) sb.append(", ");
		}
		return sb.toString();
	}
}

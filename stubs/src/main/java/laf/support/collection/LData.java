/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package laf.support.collection;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 입력 순서를 유지하는 String 키의 데이터 한 건.
 */
public class LData extends LDataProtocol
{
	private LinkedHashMap map = new LinkedHashMap();
	private boolean nullToInitialize = false;

	public void setString(String key, String value)
	{
		map.put(key, value);
	}

	/** 키가 없거나 값이 null이면 "" */
	public String getString(String key)
	{
		Object value = map.get(key);
		return (value == null) ? "" : value.toString();
	}

	public Object get(String key)
	{
		return map.get(key);
	}

	public Object put(String key, Object value)
	{
		return map.put(key, value);
	}

	public Set keySet()
	{
		return map.keySet();
	}

	public int size()
	{
		return map.size();
	}

	/** true이면 DAO가 바인딩할 때 null(없는) 값을 ""로 바꾼다. LMultiData가 설정한다. */
	public void setNullToInitialize(boolean nullToInitialize)
	{
		this.nullToInitialize = nullToInitialize;
	}

	public boolean isNullToInitialize()
	{
		return nullToInitialize;
	}

	public String toString()
	{
		return map.toString();
	}
}

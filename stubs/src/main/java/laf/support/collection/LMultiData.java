/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package laf.support.collection;

import java.util.ArrayList;

/**
 * LData 여러 건(행)의 목록.
 */
public class LMultiData extends LDataProtocol
{
	private ArrayList rows = new ArrayList();
	private boolean nullToInitialize = false;

	/** 행을 추가한다. setNullToInitialize(true) 상태이면 행에도 표시한다. */
	public void addLData(LData data)
	{
		if(nullToInitialize) data.setNullToInitialize(true);
		rows.add(data);
	}

	public LData getLData(int index)
	{
		return (LData)rows.get(index);
	}

	public int getDataCount()
	{
		return rows.size();
	}

	/** 행 수 */
	public int size()
	{
		return rows.size();
	}

	/** true이면 DAO가 이 목록의 행을 바인딩할 때 null(없는) 값을 ""로 바꾼다 (각 행에 표시). */
	public void setNullToInitialize(boolean nullToInitialize)
	{
		this.nullToInitialize = nullToInitialize;
		for(int inx = 0; inx < rows.size(); inx++)
			getLData(inx).setNullToInitialize(nullToInitialize);
	}

	/** 한 줄에 한 행 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for(int inx = 0; inx < rows.size(); inx++)
			sb.append(rows.get(inx)).append('\n');
		return sb.toString();
	}
}

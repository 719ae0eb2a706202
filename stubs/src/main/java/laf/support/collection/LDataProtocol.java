/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package laf.support.collection;

/**
 * 업무 데이터 공통 타입. 자체로는 비어 있는 데이터이다.
 */
public class LDataProtocol
{
	/** 데이터 건수 */
	public int size()
	{
		return 0;
	}
}

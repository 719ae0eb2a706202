/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package laf.application.scheduler.job;

import java.util.HashMap;

import laf.application.scheduler.calendar.XCalendar;

/**
 * 스케쥴러가 실행 시각마다 doIt()을 호출하는 작업.
 */
public abstract class Job
{
	private String name;
	private HashMap dataMap;

	public Job()
	{
		this(null, null);
	}

	public Job(String name)
	{
		this(name, null);
	}

	public Job(HashMap dataMap)
	{
		this(null, dataMap);
	}

	public Job(String name, HashMap dataMap)
	{
		this.name = name;
		this.dataMap = (dataMap == null) ? new HashMap() : dataMap;
	}

	public String getName()
	{
		return name;
	}

	/** null이 아닌 데이터 맵 */
	public HashMap getDataMap()
	{
		return dataMap;
	}

	/**
	 * @param reservedXCalendar 이번 실행의 예약 시각
	 */
	public abstract void doIt(XCalendar reservedXCalendar);
}

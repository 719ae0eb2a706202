/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package laf.application.scheduler.calendar;

import java.util.Date;

/**
 * 작업의 실행(예약) 시각.
 */
public class XCalendar
{
	private long time;

	public XCalendar(Date date)
	{
		this.time = date.getTime();
	}

	public XCalendar(long time)
	{
		this.time = time;
	}

	public Date getDate()
	{
		return new Date(time);
	}
}

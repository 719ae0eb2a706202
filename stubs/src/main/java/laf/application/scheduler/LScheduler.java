/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package laf.application.scheduler;

/**
 * 스케쥴러 공통 설정.
 */
public abstract class LScheduler
{
	/** 실행 시각마다 모든 작업을 실행한다. */
	public static final int SCHEDULE_EXECUTE_ALL = 0;

	protected String name = "LScheduler";
	protected boolean debug = false;
	protected int scheduleLevel = SCHEDULE_EXECUTE_ALL;

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	public void setScheduleLevel(int scheduleLevel)
	{
		this.scheduleLevel = scheduleLevel;
	}
}

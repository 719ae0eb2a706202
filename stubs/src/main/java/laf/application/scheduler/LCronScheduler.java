/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package laf.application.scheduler;

import java.util.Date;
import java.util.List;

import org.quartz.CronExpression;

import laf.application.scheduler.calendar.XCalendar;
import laf.application.scheduler.job.Job;

import lafx.ws.core.log.LWLog;

/**
 * Quartz cron 식(초부터 시작)의 실행 시각마다 작업들을 순서대로 실행하는 스케쥴러.<br>
 * schedule() 은 스케쥴러 이름의 (데몬이 아닌) 스레드를 시작하고, stop() 이 멈춘다.
 */
public class LCronScheduler extends LScheduler
{
	private CronExpression cron;
	private Thread thread = null;
	private volatile boolean stopped = false;

	/**
	 * @param cronExpression 예) "0 0/5 * * * ?"
	 * @throws Exception 잘못된 cron 식
	 */
	public LCronScheduler(String cronExpression) throws Exception
	{
		this.cron = new CronExpression(cronExpression);
	}

	/**
	 * 실행 시각마다 jobs 의 doIt() 을 목록 순서대로 호출한다. 한 작업의 예외는 lafj 로그에 남고 나머지는 실행된다.
	 */
	public synchronized void schedule(final List jobs)
	{
		stopped = false;
		thread = new Thread(name) {
			public void run() {
				loop(jobs);
			}
		};
		thread.start();
	}

	/** 스레드를 멈춘다. */
	public synchronized void stop()
	{
		stopped = true;
		if(thread != null) thread.interrupt();
	}

	private void loop(List jobs)
	{
		Date next = cron.getNextValidTimeAfter(new Date());
		while(!stopped && next != null) {
			long wait = next.getTime() - System.currentTimeMillis();
			if(wait > 0) {
				try {
					Thread.sleep(wait);
				} catch(InterruptedException e) {
					return;
				}
				continue;
			}
			if(debug) LWLog.debug.println("[" + name + "] fired at " + next);
			for(int inx = 0; inx < jobs.size() && !stopped; inx++) {
				try {
					((Job)jobs.get(inx)).doIt(new XCalendar(next));
				} catch(Exception e) {
					e.printStackTrace(LWLog.lafj);
				}
			}
			next = cron.getNextValidTimeAfter(new Date());
		}
	}
}

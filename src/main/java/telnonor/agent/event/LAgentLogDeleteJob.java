/*
 * Scheduler job for log cleanup that, on each firing, passes its construction-time log path to a
 * new LAgentLogDeleteBiz and calls execute; the no-arg constructor leaves logPath null.
 */
package telnonor.agent.event;

import laf.application.scheduler.calendar.XCalendar;
import laf.application.scheduler.job.Job;

import telnonor.agent.biz.LAgentLogDeleteBiz;

/**
 * 로그파일 삭제 JOB
 */
public class LAgentLogDeleteJob extends Job {
  
    private String logPath;
    
	public LAgentLogDeleteJob() {}
	
	public LAgentLogDeleteJob(String _logPath){
	    this.logPath = _logPath;
	}

	public void doIt(XCalendar reservedXCalendar) {
	    
		LAgentLogDeleteBiz biz = new LAgentLogDeleteBiz(logPath);
		biz.execute();
		
	}
}

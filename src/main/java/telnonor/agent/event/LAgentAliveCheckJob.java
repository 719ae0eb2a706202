/*
 * Runs on each scheduler firing by creating a new LAgentAliveCheckBiz and calling its execute
 * method, ignoring the firing calendar.
 */
package telnonor.agent.event;

import laf.application.scheduler.calendar.XCalendar;
import laf.application.scheduler.job.Job;

import telnonor.agent.biz.LAgentAliveCheckBiz;

public class LAgentAliveCheckJob extends Job {
  
	public void doIt(XCalendar reservedXCalendar) {
    
		LAgentAliveCheckBiz biz = new LAgentAliveCheckBiz();
		biz.execute();
		
	}

}

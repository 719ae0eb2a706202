/*
 * Starts the agent process. main builds an invoker and calls invoke, which first takes a file lock
 * and exits with status 1 when the lock can't be had. It then installs schedulers in a fixed
 * order: alive check, log delete, and one per configured user schedule. Each start method reads
 * its settings from LConfigUtil, skips a disabled schedule, rejects missing values, and turns any
 * unexpected exception into an LAgentConfigurationException with its own code. Started
 * LCronSchedulers are collected in schedulerList. A configuration error from any step stops every
 * scheduler already started, and the finally block reports success only when at least one
 * scheduler remains.
 */
package telnonor.agent.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import laf.application.scheduler.LCronScheduler;
import laf.application.scheduler.LScheduler;
import laf.application.scheduler.job.Job;

import lafx.ws.core.log.LWLog;

import telnonor.agent.exception.LAgentConfigurationException;
import telnonor.agent.support.common.LConstraints;
import telnonor.agent.support.config.LConfigUtil;

/**
 * AgentInvoker는 메인메소드를 가진 클라이언트임.
 */
public class LAgentInvoker {
    
	public static void main(String[] args){
		LAgentInvoker invoker = new LAgentInvoker();
		invoker.invoke();
    }
	
	/**
	 * Holds every started scheduler in start order. It becomes null after stopAllSchedulers, which
	 * is why the finally block in invoke checks it for null.
	 */
	private Vector schedulerList = new Vector();
	
	public void invoke(){
		try{
			// A false result means another process holds the lock. An exception while taking it is
			// handled the same way: both print the already-running message and exit with status 1.
			if(!LFileLock.lock()){
			    System.out.println("[AgentInvoker  ] 이미 에이전트가 기동중입니다.");
			    System.exit(1);
			}
		}catch (Exception e) {
			System.out.println("[AgentInvoker  ] 이미 에이전트가 기동중입니다.");
			System.exit(1);
		}
		
		try{
		    log("-----------------------------------------------------------------");
		    log("starting AgentInvoker...");
		    
		    // alive-check 작업을 생성한다.
		    startAliveCheckScheduler();
		    
		    // log-delete 작업을 생성한다.
		    startLogDeleteScheduler();
		    		    
            // 사용자 정의 스케쥴 작업을 생성한다.
			startScheduler();
		}catch(LAgentConfigurationException agtConfException){
			// A configuration failure undoes partial startup. For example, if the alive check
			// started but the log-delete interval is empty, the alive-check scheduler is stopped,
			// and the finally block then logs failure because the list is null.
			LWLog.lafj.println(agtConfException.getMessage());
			stopAllSchedulers();
			// The return still runs the finally block, so the failure message and divider are
			// always logged.
			return;
		}finally{
			// stopAllSchedulers() 이후에는 schedulerList가 null이다.
			int scheduleCount = schedulerList == null ? 0 : schedulerList.size();
			// A count of zero covers both the failure path and a normal run in which every
			// schedule is disabled or none is configured.
			if(scheduleCount == 0){
				log("Failed starting AgentInvoker because an exception occured while initializing AgentInvoker or no scheduler scheduled.");
			}else{
				log("started AgentInvoker.");
			}
			log("-----------------------------------------------------------------");
		}
	}
	
	/**
	 * 에이전트가 살아있는지를 체크하는 스케쥴러를 설치한다.
     * @throws LAgentConfigurationException
     */
	private void startAliveCheckScheduler() throws LAgentConfigurationException{
	    
		try{
		    String scheduleName = "TELNONOR-Agent alive check";
		    
		    log("starting '"+scheduleName+"' scheduler...");
		    boolean enable = LConfigUtil.getScheduleEnable(
		            LConstraints.AGENT_ALIVE_ELEMENT);
	        String aliveInterval = LConfigUtil.getAliveInterval();
			// The built-in schedulers always run with debug off; only user schedules read a debug
			// flag from configuration.
			boolean debugEnable = false;
		    
		    log("Schedule Name         : " + scheduleName);
		    log("Schedule Enable       : " + enable);
		    log("Schedule Interval     : " + aliveInterval);
		    log("Schedule debug enable : " + debugEnable);
			
		    // enable의 값이 false라면...
		    if(!enable){
		        log("skip scheduling '"+scheduleName+"' scheduler.");
		        // A disabled schedule is not an error: it returns without adding a scheduler, and
		        // the later schedulers still start.
		        return;
		    }
		    
		    // aliveInterval의 값이 누락되었다면...
			if("".equals(aliveInterval)){
				// The interval is only checked when the schedule is enabled, because the enable
				// test comes first.
				throw new LAgentConfigurationException("LAFS_AGT_001", "<alive-check-interval> element doesn't defined or element value is empty.");
			}
			
		    LCronScheduler scheduler = new LCronScheduler(aliveInterval);
		    scheduler.setName(scheduleName);
		    scheduler.setDebug(debugEnable);
		    scheduler.setScheduleLevel(LScheduler.SCHEDULE_EXECUTE_ALL);
            
			// The scheduler gets a one-element job list with a single LAgentAliveCheckJob.
			List jobList = new ArrayList(1);
			
			Job job = new LAgentAliveCheckJob();
			jobList.add(job);
			
			scheduler.schedule(jobList);

			log("started '"+scheduleName+"' scheduler.");
			// The scheduler is added to the list only after schedule() has returned.
			addScheduler(scheduler);
		}catch(LAgentConfigurationException agtConfException){
			// Rethrown unchanged so its own code survives. This catch must stay ahead of the
			// generic one, which would otherwise wrap it as LAFS_AGT_002.
			throw agtConfException;
		}catch(Exception ex){
		    throw new LAgentConfigurationException("LAFS_AGT_002", "An unknown exception occured while initializing AliveCheckScheduler.", ex);
		}
	}
	
	/**
	 * 작업로그 중 사용기한이 지난 로그를 삭제하는 스케쥴러를 생성한다.
	 */
	private void startLogDeleteScheduler() throws LAgentConfigurationException{
	    
		try{
		    String scheduleName = "TELNONOR-Agent log delete";
		    
		    log("starting " + scheduleName + " scheduler...");
		    boolean enable = LConfigUtil.getScheduleEnable(
		            LConstraints.AGENT_LOG_ELEMENT);
		    String cleanInterval = LConfigUtil.getLogDeleteInterval();
		    String logPath = LConfigUtil.getLogFilePath();
		    // The reserve time is only validated and logged here; the job itself receives only
		    // logPath.
		    long logReservedTime = LConfigUtil.getLogReserveTime();
		    boolean debugEnable = false;
		    
		    log("Schedule Name         : " + scheduleName);
		    log("Schedule Enable       : " + enable);
		    log("Schedule Interval     : " + cleanInterval);
		    log("Schedule debug enable : " + debugEnable);
		    log("Log reserved time     : " + logReservedTime + " days");
		    
		    // enable의 값이 false라면...
		    if(!enable){
		        log("skip scheduling '"+scheduleName+"' scheduler.");
		        return;
		    }
			
		    // cleanInterval의 값이 누락되었다면...
			if("".equals(cleanInterval)){
				throw new LAgentConfigurationException("LAFS_AGT_003", "<log-clear-interval> element doesn't defined or element value is empty.");
			}
			
			// logReservedTime의 값이 누락되었다면...
			if(0 == logReservedTime){
				throw new LAgentConfigurationException("LAFS_AGT_004", "<log-reserved-time> element doesn't defined or element value is empty.");
			}
						
		    LCronScheduler scheduler = new LCronScheduler(cleanInterval);
			scheduler.setName(scheduleName);
			scheduler.setDebug(debugEnable);
	        scheduler.setScheduleLevel(LScheduler.SCHEDULE_EXECUTE_ALL);
            
			List jobList = new ArrayList(1);
			
			// The log path read above is carried by the job and used on each firing.
			Job job = new LAgentLogDeleteJob(logPath);
			jobList.add(job);
			
			scheduler.schedule(jobList);

			log("started '"+scheduleName+"' scheduler.");
			addScheduler(scheduler);
		}catch(LAgentConfigurationException agtConfException){
			throw agtConfException;
		}catch(Exception ex){
		    throw new LAgentConfigurationException("LAFS_AGT_005", "An unknown exception occured while initializing LogDeleteScheduler.", ex);
		}
	}
	

	/**
	 * 사용자 정의 작업을 생성한다.
	 */
	private void startScheduler() throws LAgentConfigurationException{
	   
		try{
		    // With no configured schedules the loop never runs and startedCount stays 0, which is
		    // not an error.
		    String[] scheduleNames = LConfigUtil.getScheduleNames();
		    int scheduleCount = scheduleNames.length;
		    // Counts only enabled schedules that were actually scheduled; skipped ones are not
		    // included.
		    int startedCount = 0;
		    String scheduleName = "";
		    String scheduleInterval = "";
		    boolean debugEnable = false;
		    boolean enable = false;
		    
		    log("starting Biz Schedulers...");
		    // An error in any schedule aborts the remaining ones. The exception reaches invoke,
		    // which then stops the schedulers started earlier, built-in ones included.
		    for(int inx = 0; inx < scheduleCount; inx++){
		        // get <schedule>'s info. 
		        scheduleName = scheduleNames[inx];
		        // Enable is looked up through the schedule's element, while the interval and debug
		        // flag are looked up by schedule name.
		        enable = LConfigUtil.getScheduleEnable(
		                LConfigUtil.getScheduleElement(scheduleName));
                scheduleInterval = LConfigUtil.getScheduleInterval(scheduleName);
		        debugEnable = LConfigUtil.getScheduleDebugEnable(scheduleName);
		        
			    log("Schedule Name         : " + scheduleName);
			    log("Schedule Enable       : " + enable);
			    log("Schedule Interval     : " + scheduleInterval);
			    log("Schedule debug enable : " + debugEnable);
		        
			    // enable의 값이 false라면...
			    if(!enable){
			        log("skip scheduling <"+ scheduleName +"> scheduler.");
			        continue;
			    }
            
			    // scheduler-interval의 값이 누락되었다면...
				if("".equals(scheduleInterval)){
					throw new LAgentConfigurationException("LAFS_AGT_006", 
					        "<schedule@name="+ scheduleName +"> - <"+ LConstraints.SCHEDULE_INTERVAL +"> element " + 
					        "doesn't defined or element value is empty.");
				}
				
			    // The scheduler is created before the biz list is checked. When the list is empty,
			    // it is left unscheduled and never added to schedulerList.
			    LCronScheduler scheduler = new LCronScheduler(scheduleInterval);
	            scheduler.setName(scheduleName);
	            scheduler.setDebug(debugEnable);
	            scheduler.setScheduleLevel(LScheduler.SCHEDULE_EXECUTE_ALL);

	            String[] bizNameList = LConfigUtil.generateBizList(scheduleName);
	            int bizCount = bizNameList.length;
	            
				Job job = null;
	            String bizName = "";
				String bizClassName = "";
				HashMap dataMap = null;
				
	            // <biz>'s count가 0이면.. 를 체크한다.
	            if(bizCount <= 0){
					throw new LAgentConfigurationException("LAFS_AGT_007", 
						    "<schedule@name="+ scheduleName +"> element " +
	                        "have to contain one or more <"+LConstraints.BIZ+"> elements.");
	            }
				
				// All biz entries of one schedule become LAgentCommonJobs on the same scheduler,
				// one job each, in the order generateBizList returns them.
				List jobList = new ArrayList(bizCount);
				for(int jnx = 0; jnx < bizCount; jnx++){
				    bizName = bizNameList[jnx];
					
					bizClassName = LConfigUtil.getBizClassName(scheduleName, bizName);
					
					// client에서 생성한 데이터(HashMap)를 LAgentCommonJob으로 전송하기 위해서 사용함.
					// 데이터 예름: <java.util.HashMap[3]>
					//                 0 = "AGENT.BIZ.NAME" => "testbiz"
		            //                 1 = "AGENT.BIZ.CLASSNAME" => "telnonor.agent.test.LTestBiz"
					//                 2 = "AGENT.BIZ.INITPARAMS" => "java.util.HashMap[0]"
		           					
					dataMap = new HashMap(3);
					dataMap.put(LConstraints.BIZOBJECT_NAME, bizName);
					dataMap.put(LConstraints.BIZOBJECT_CLASSNAME, bizClassName);
					// Init params are looked up by schedule name alone, so every biz in one
					// schedule is given the init params for that schedule.
					dataMap.put(LConstraints.BIZOBJECT_INITPARAMS, LConfigUtil.getInitParams(scheduleName));
					
					// The job is named after the biz, and the data map carries the keys
					// LAgentCommonJob.doIt reads back.
					job = new LAgentCommonJob(bizName, dataMap);
					jobList.add(job);
				}
				
				scheduler.schedule(jobList);
				
				startedCount++;
				log("Schedule<"+ scheduleName +"> has just scheduled.");
				addScheduler(scheduler);
			}
			
			log("started " + startedCount + " Biz Schedulers.");
		}catch(LAgentConfigurationException agtConfException){
			throw agtConfException;
		}catch(Exception ex){
		    throw new LAgentConfigurationException("LAFS_AGT_008", "An unknown exception occured while initializing Biz Scheduler.", ex);
		}
	}
	
	private void log(String str){
		LWLog.debug.println("[AgentInvoker  ] " + str);
	}

	/**
	 * Accepts Object, but only LCronSchedulers are ever added, so the cast in getScheduler holds
	 * for every entry.
	 */
	private void addScheduler(Object scheduler){
		schedulerList.add(scheduler);
	}
	
	private LCronScheduler getScheduler(int index){
		return (LCronScheduler)schedulerList.get(index);
	}

	/**
	 * Stops schedulers in start order, then clears and nulls the list. After this, addScheduler or
	 * a second call would throw NullPointerException; invoke calls it once, on the failure path
	 * only.
	 */
	private void stopAllSchedulers(){
		int count = schedulerList.size();
		for(int inx = 0; inx < count; inx++){
			getScheduler(inx).stop();
		}
		schedulerList.clear();
		schedulerList = null;
		log("all schedulers stopped.");
	}
	
}

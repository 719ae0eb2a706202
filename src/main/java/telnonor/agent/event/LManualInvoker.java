/*
 * Command-line entry point that runs configured biz work once on demand, picking the mode from the
 * first argument, compared case-insensitively. "all" runs everything, "schedule name" runs one
 * schedule, and "biz schedule_name.biz_name" runs a single biz, each through the matching
 * LManualJobExecuter method. Unknown or malformed arguments, and any exception, print a message to
 * standard error followed by the usage text. Divider lines are printed before and after every run.
 */
package telnonor.agent.event;

import telnonor.agent.support.common.LManualConstraints;
import telnonor.agent.support.manual.LManualJobExecuter;

/**
 * 에이전트 수동조작 Invoker
 */
public class LManualInvoker {
    
	public static void main(String[] args){
		LManualInvoker invoker = new LManualInvoker();
		invoker.invoke(args);
    }
	
	/**
	 * Any exception from the executer is caught and shown through err with the usage text; the
	 * closing divider is still printed by the finally block.
	 */
	public void invoke(String[] args){
		try{
		    LManualJobExecuter jobExecuter = new LManualJobExecuter();
		    log("-----------------------------------------------------------------");
			
		    // 매뉴얼 스케쥴링이 작업하는 방식은...
		    if(args.length == 0) err("You should input 1 or 2 arguments.");
		    
			// CASE 1. all
			// 매뉴얼 스케쥴링을 통해서 전체 biz 클래스 작업을 수행한다.
			if(args.length == 1) {
			    // With exactly one argument, only the "all" keyword is accepted.
			    if(LManualConstraints.JOBTYPE_ALL.equalsIgnoreCase(args[0])){
			        jobExecuter.executeAll();
			    }else{
			        err("Unknown argument: "+args[0]);
			    }
			}
			
			else if(args.length == 2){
			    String jobName = args[1];
			    
				// CASE 2. schedule
				// 매뉴얼 스케쥴링을 통해서 사용자가 지정한 인자값과 매칭된 스케쥴의
				// 모든 biz 클래스 작업을 수행한다.
				if(LManualConstraints.JOBTYPE_SCHEDULE.equalsIgnoreCase(args[0])){
				    jobExecuter.executeSchedule(jobName);
				}
				
				// CASE 3. biz
				// 매뉴얼 스케쥴링을 통해서 사용자가 지정한 biz 클래스 작업을 수행한다.
				else if(LManualConstraints.JOBTYPE_BIZ.equalsIgnoreCase(args[0])){
				    // Only the presence of a dot is checked. For example, "daily.report" passes
				    // and "daily" is rejected; the whole string goes to executeBiz unsplit.
				    if(jobName.indexOf(".") < 0){
				        err("If you want to execute just one biz class, the 2nd argument must be formed 'schedule_name.biz_name'.");
				        // This return still runs the finally block, so the closing divider is
				        // printed.
				        return;
				    }
				    
				    jobExecuter.executeBiz(jobName);
				}
				
				else{
				    err("Unknown argument: "+args[0]);
				}
			}
		}catch(Exception e){
			err(e.getMessage());
			return;
		}finally{
			log("-----------------------------------------------------------------");
		}
	}
	
	private void displayUsage(){
	    
		String scriptName = "shell> manual-job.cmd" ;
		StringBuffer sb = new StringBuffer(256);
		
		sb.append("-----------------------------------------------------------------\n");
		sb.append("Usage \n");
		sb.append("  CASE 1. execute all biz classes in all schedules. \n");
		sb.append("          "+scriptName+" all \n\n");
		sb.append("  CASE 2. execute all biz classes in just one scheduler. \n");
		sb.append("          "+scriptName+" schedule schedule_name \n\n");
		sb.append("  CASE 3. execute just one biz class. \n");
		sb.append("          "+scriptName+" biz schedule_name.biz_name");

		System.out.println(sb.toString());
	}
	
	private void log(String str){
	    System.out.println(str);    
	}
		
	/**
	 * The message goes to standard error, but the usage text is printed to standard output.
	 */
	private void err(String str){
	    System.err.println(str);
	    displayUsage();
	}
}

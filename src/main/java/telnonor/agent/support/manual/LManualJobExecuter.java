/*
 * Runs configured business jobs on demand. executeAll walks every schedule name from LConfigUtil.
 * executeSchedule expands a schedule into its biz names and runs them in order. executeBiz runs
 * one biz addressed as "schedule.biz". Each path ends in executeBusiness, which loads the
 * configured class through the context class loader, instantiates it as LAbstractBiz, passes it
 * the schedule's init params and calls execute. Any exception stops the remaining jobs.
 */
package telnonor.agent.support.manual;

import java.util.Map;

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.config.LConfigUtil;

public class LManualJobExecuter {
	public void executeAll() throws Exception {
		String[] scheduleNames = LConfigUtil.getScheduleNames();
		int scheduleCount = scheduleNames.length;

		for ( int inx=0; inx < scheduleCount; inx++ )
			executeSchedule(scheduleNames[inx]);
	}

	public void executeSchedule(String scheduleName) throws Exception {
		String[] bizNames = LConfigUtil.generateBizList(scheduleName);
		int bizCount = bizNames.length;

		// An empty biz list counts as an undefined schedule, so executeAll stops at the first such
		// schedule.
		if ( bizCount <= 0 )
			throw new Exception("schedule<"+scheduleName+"> doesn't defined or contains no biz element.\nPlease check again your configuration file or command arguments.");
		
		String bizName = "";
		String bizClassName = "";
		// Init params are read once per schedule, and the same Map goes to every biz in it.
		Map initParams = LConfigUtil.getInitParams(scheduleName);
		
		for ( int inx=0; inx < bizCount; inx++ ) {
			bizName = bizNames[inx];
			bizClassName = LConfigUtil.getBizClassName(scheduleName, bizName);
			
			this.executeBusiness(bizName, bizClassName, initParams);
		}
	}

	// jobName has the form "<scheduleName>.<bizName>"
	public void executeBiz(String jobName) throws Exception {
		// Splits at the first dot, so "a.b.c" gives schedule "a" and biz "b.c"; LManualInvoker
		// refuses a name without a dot before calling this.
		int dot = jobName.indexOf(".");
		String scheduleName = jobName.substring(0, dot);
		String bizName = jobName.substring(dot+1);
		String bizClassName = LConfigUtil.getBizClassName(scheduleName, bizName);
		Map initParams = LConfigUtil.getInitParams(scheduleName);
		
		this.executeBusiness(bizName, bizClassName, initParams);
	}

	private void executeBusiness(String bizName, String bizClassName, Map initParams) throws Exception {
		// Only an empty string is rejected here.
		if ( "".equals(bizClassName) ) 
			throw new Exception("Biz<"+bizName+"> Class doesn't defined or element value is empty."
									+"\nPlease check again your configuration file or command arguments.");

		LAbstractBiz biz = null;
		try {
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			Class bizClass = classLoader.loadClass(bizClassName);
			// newInstance needs an accessible no-argument constructor; a class that is not an
			// LAbstractBiz fails the cast with a ClassCastException, which none of the catches
			// below handles.
			biz = (LAbstractBiz)bizClass.newInstance();

		} 
		catch (ClassNotFoundException cnfe) {
			throw new Exception("Biz Class Not Found ["+bizClassName+"]", cnfe);
		} 
		catch (InstantiationException ie) {
			throw new Exception("Biz Class Could not be Instantiated ["+bizClassName+"]", ie);
		} 
		catch (IllegalAccessException iae) {
			throw new Exception("Biz Class Illegaliy Access ["+bizClassName+"]", iae);
		}

		this.log("Executing <"+bizName+"> : "+bizClassName);
		// Params are set before execute so the biz can read them while it runs.
		biz.setInitParams(initParams);
		biz.execute();
	}

	private void log(String message) {
		System.out.println(message);
	}
}

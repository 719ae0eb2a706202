/*
 * Scheduler job that loads a business class by name at run time and runs it. The name-plus-map
 * constructor logs the configured biz name, class name and any init params. On each firing, doIt
 * reads the same three keys back through getDataMap() and hands them to executeBusiness.
 * executeBusiness loads the class with the thread's context class loader, instantiates it with its
 * no-arg constructor, casts it to LAbstractBiz, sets the init params and calls execute. Any
 * exception is caught in doIt and written to the lafj log, so a failing business never propagates
 * to the scheduler.
 */
package telnonor.agent.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import laf.application.scheduler.calendar.XCalendar;
import laf.application.scheduler.job.Job;

import lafx.ws.core.exception.LWException;
import lafx.ws.core.log.LWLog;
import lafx.ws.core.log.LWLogUtils;

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.common.LConstraints;

public class LAgentCommonJob extends Job {
  
	/**
	 * The constructors without both a name and a map log nothing; only the two-argument form
	 * reports the configured business.
	 */
	public LAgentCommonJob() {
		super();
	}

	public LAgentCommonJob(String theName) {
		super(theName);
	}

	public LAgentCommonJob(HashMap theDataMap) {
		super(theDataMap);
	}

	public LAgentCommonJob(String theName, HashMap theDataMap) {
		super(theName, theDataMap);
		
		// HashMap의 데이터는 아래와 같다.
		// <java.util.HashMap[3]>
		//     0 = "AGENT.BIZ.NAME" => "testbiz"
        //     1 = "AGENT.BIZ.CLASSNAME" => "telnonor.agent.test.LTestBiz"
		//     2 = "AGENT.BIZ.INITPARAMS" => "java.util.HashMap[0]"

		String theBizName = (String)theDataMap.get(LConstraints.BIZOBJECT_NAME);
		// A missing key yields null here, which the log lines print as the text "null".
		String theBizClassName = (String)theDataMap.get(LConstraints.BIZOBJECT_CLASSNAME);
		
		log("AgentCommonJob<" + theName + "> instance created with below business.");
		log("    biz<"+theBizName+"> : " + theBizClassName);

		Object obj = theDataMap.get(LConstraints.BIZOBJECT_INITPARAMS);
		// Init params are listed only when the value is a Map; anything else, null included, takes
		// the "no init-param" branch.
		if(obj != null && obj instanceof Map){
		    LinkedHashMap initParams = (LinkedHashMap)obj;
		    log("    "+initParams.size() + " <init-param> contains.");
		    String key = "";
		    Iterator iter = initParams.keySet().iterator();
		    // Keys are cast to String and logged in the map's own iteration order, one line per
		    // entry.
		    while(iter.hasNext()){
		        key = (String)iter.next();
		        log("      key="+key+", value="+initParams.get(key));
            }
		}else{
		    log("    no <init-param> contains.");
		}
	}

	public void doIt(XCalendar reservedXCalendar) {
	    
	    // The firing calendar is not used; every run depends only on the job's data map.
	    HashMap dataMap = getDataMap();
	    
        String bizName = (String)dataMap.get(LConstraints.BIZOBJECT_NAME);
        String bizClassName = (String)dataMap.get(LConstraints.BIZOBJECT_CLASSNAME);
        Map initParams = (Map)dataMap.get(LConstraints.BIZOBJECT_INITPARAMS);
        
        // Class-loading failures (as LWException), a ClassCastException from a class that is not
        // an LAbstractBiz, and exceptions thrown by execute all end here. They are logged with the
        // class name and message, and doIt returns normally.
        try{
            executeBusiness(bizName, bizClassName, initParams);
        }catch(Exception ex){
            LWLog.lafj.println(LWLogUtils.toDefaultLogForm(this.getClass().getName(), "executeBusiness()", 
                    "An Exception occured while "+bizClassName+" invocation.\n>> "+ex.getMessage()));
        }
        
	}
	
	private void executeBusiness(String bizName, String bizClassName, Map initParams) throws Exception{
	    
        LAbstractBiz biz = null;
        
		try{
 			// The thread's context class loader is used rather than this class's loader, so biz
 			// classes are resolved from whatever loader the running thread carries.
 			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
 			Class bizClass = classLoader.loadClass(bizClassName);
 			// newInstance needs an accessible no-arg constructor; a new instance is created on
 			// every firing, so no biz state survives between runs.
 			biz = (LAbstractBiz)bizClass.newInstance();
 		}catch(ClassNotFoundException cnfe){
 		    // Each reflection failure gets its own code (LAFS_AGT_009 to 011) with the class name
 		    // in the message.
 		    throw new LWException("LAFS_AGT_009", "Biz Class Not Found [" + bizClassName + "]", cnfe);
 		}catch(InstantiationException ie){
 		    throw new LWException("LAFS_AGT_010", "Biz Class Could not be Instantiated [" + bizClassName + "]", ie);
 		}catch(IllegalAccessException iae){
 		    throw new LWException("LAFS_AGT_011", "Biz Class Illegaliy Access [" + bizClassName + "]", iae);
 		}
		
		// initParams may be null when the data map has no init-param entry; it is passed on as is.
		biz.setInitParams(initParams);
		
		// execute the business
		biz.execute();         
    }
	
	private void log(String msg){
	    LWLog.debug.println("[AgentCommonJob] " + msg);
	}
}

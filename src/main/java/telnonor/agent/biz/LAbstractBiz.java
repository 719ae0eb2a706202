package telnonor.agent.biz;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import laf.support.collection.LDataProtocol;

import lafx.ws.core.exception.LWException;
import lafx.ws.core.log.LWLog;
import lafx.ws.core.log.LWLogUtils;

import telnonor.agent.support.attachment.util.LSAttachUtils;
import telnonor.agent.support.attachment.util.LSFileUtil;
import telnonor.agent.support.common.LConstraints;
import telnonor.agent.support.config.LConfigUtil;
import telnonor.agent.support.log.LCompanyLogWriter;
import telnonor.agent.support.timer.LBizRetryTimer;

/**
 * LAbstractBiz is an abstract class that has main logic to implement interface, LBizIF.<br>
 * Also this class has utility methods for servicing.
 *
 */
public abstract class LAbstractBiz implements LBizIF {
	
	protected static final String WS_NAME = "webservice.name";
	protected static final String SVC_DIV_CD = "service.divcd";
	
	protected final static String QUERY_PRESELECT_KEY			= "query.pre.select";
	protected final static String QUERY_DATASELECT_KEY			= "query.data.select";
	protected final static String QUERY_DATAINSERT_KEY			= "query.data.insert";
	protected final static String QUERY_IMGINSERT_KEY			= "query.img.insert";
	protected final static String QUERY_RESULTACK_KEY			= "query.result.ack";
	protected final static String QUERY_ERRORINSERT_KEY			= "query.error.insert";
	protected final static String QUERY_ERRORREINSERT_KEY		= "query.error.reinsert";
	protected final static String QUERY_ERRORREUPDATE_KEY       = "query.error.reupdate";
	
	/**
	 * Stays null until setInitParams is called, so subclasses must handle a missing map.
	 */
	protected Map initParams = null;

	public void setInitParams(Map initParams) {
		this.initParams = initParams;
	}

	/* (non-Javadoc)
	 * @see telnonor.agent.biz.LBizIF#execute()
	 */
	public void execute() {
		
		// This value is replaced by preService's result. It is only used if preService returns
		// normally.
		LDataProtocol reqData = new LDataProtocol();
		LDataProtocol resData = null;
		
		// pre Service
		try {
			// A preService failure is logged and ends the run. Nothing is retried and neither
			// later step runs.
			reqData = preService();
		} catch (Exception preException) {
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm(getClassName(), "preService()", preException.getMessage()));
			return;
		}
		
		// process Service
		try {
			// On failure the same reqData is passed again, so processService must tolerate being
			// rerun with identical input.
			resData = processService(reqData);
		} catch (Exception prssException) {
			// Retries come on top of the first attempt. For example, retry-count 3 and
			// retry-interval 5000 give up to 4 calls and about 15 seconds of waiting. With
			// retry-count 0 or less the loop never runs.
			long retryCount = LConfigUtil.getFailoverConfig(LConstraints.RETRY_COUNT);
			long retryInterval = LConfigUtil.getFailoverConfig(LConstraints.RETRY_INTERVAL);
			LBizRetryTimer timer = new LBizRetryTimer(retryInterval);
			// Counts retries, not attempts, so the first retry is numbered 1.
			int count = 1;
			boolean retryContinue = true;
			
			debug(new StringBuffer().append("processService() was failed.\n>> ").append(prssException.getMessage()).toString());
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm(getClassName(), "processService()", prssException.getMessage()));
			while(retryContinue && count <= retryCount){
				try{
					debug(new StringBuffer().append("Waiting for ").append(retryInterval).append(" milliseconds to retry processService().").toString());
					// Waits one retry-interval before every retry, including the first.
					timer.start();
					debug(new StringBuffer().append("Starting ").append(count).append("th retrying processService().").toString());
					resData = processService(reqData);
					retryContinue = false;
				}catch(Exception retryException){
					debug(new StringBuffer().append(count).append("th retrying processService() was failed.\n")
									        .append("biz error message >> ").append(retryException.getMessage()).toString());
					LWLog.lafj.println(LWLogUtils.toDefaultLogForm(getClassName(), "processService()", retryException.getMessage()));
					retryContinue = true;
					count++;
				}
			}	
			
			// Still true only when every retry failed. postService is then skipped.
			if(retryContinue){ 
				String message = LWLogUtils.toDefaultLogForm(getClassName(), "processService()", new StringBuffer().append("TELNONOR Agent has tried ").append(retryCount).append(" times to execute processService(), but every time failed.").toString());
				debug(message);
				LWLog.lafj.println(message);
				return;
			}
		}		

		// post Service
		try {
			// resData is whatever processService last returned, which may be null. A postService
			// failure is only logged and not retried.
			postService(resData);
		} catch (Exception postException) {
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm(getClassName(), "postService()", postException.getMessage()));
		}
		
	}

	/**
	 * The method executed first within <code>execute()</code>.<br>
	 * This method stores business data into <code>LDataProtocol</code> that is returned. <br> 
	 * @return business data to process
	 * @throws LWException Fails to load business data.
	 */
	protected abstract LDataProtocol preService() throws LWException;
	
	/**
	 * The method executed secondly within <code>execute()</code>.<br>
	 * This method performs all processes except loading data and sending notification.
	 * @param reqData data to process
	 * @return data to be sent
	 * @throws LWException Fails to process execution.
	 */
	protected abstract LDataProtocol processService(LDataProtocol reqData) throws LWException;
	
	/**
	 * The method executed lastly within <code>execute()</code>.<br>
	 * This methods performs notification.
	 * @throws LWException Fails to perform notification.
	 */
	protected abstract void postService(LDataProtocol resData) throws LWException;
	
	/**
	 * Logging the result of delivery service. (OK or NG)<br>
	 * @param mode
	 * @param serviceName 배송구분<br>
	 * - 배송 : delivery<br>
	 * @param serviceResult
	 * @throws LWException
	 */
	protected void doCompanyLog(String mode, String serviceName, boolean serviceResult) throws LWException{
        // A new writer is created for every log entry.
        LCompanyLogWriter logWriter = new LCompanyLogWriter();
        logWriter.writeLog(mode, serviceName, serviceResult);
    }
	
	/**
	 * Applies the post-service-policy to the sent files of compression-handler&lt;serviceName&gt;:<br>
	 * DELETE removes them, MOVE moves them to move-to with the prefix date pattern before their names<br>
	 * (a name already there gets [n] before its extension).<br>
	 * @param serviceName
	 * @throws LWException
	 */
	protected void postServiceWithFile(String serviceName) throws LWException {
		File[] fileList = new LCompanyLogWriter().getFileList(LCompanyLogWriter.MODE_TRANSFER, serviceName);
		if(fileList == null) return;
		String mode = LConfigUtil.getPostServiceMode();
		File moveTo = null;
		String prefix = "";
		if(LConstraints.SERVICE_MODE_MOVE.equals(mode)){
			moveTo = LSFileUtil.mkdir(LConfigUtil.getString(LConstraints.POST_SERVICE_ELEMENT + "/" + LConstraints.MOVE_TO, ""), LConstraints.MOVE_TO);
			prefix = new SimpleDateFormat(LConfigUtil.getString(LConstraints.POST_SERVICE_ELEMENT + "/" + LConstraints.PREFIX, LConstraints.DEFAULT_RENAME_PREFIX)).format(new Date());
		}
		for(int inx = 0; inx < fileList.length; inx++){
			// only files were sent: compression-handler leaves subdirectories out
			if(!fileList[inx].isFile()) continue;
			if(LConstraints.SERVICE_MODE_DELETE.equals(mode)){
				fileList[inx].delete();
			}else if(moveTo != null){
				fileList[inx].renameTo(LSAttachUtils.getConflictSafeFile(new File(moveTo, prefix + fileList[inx].getName())));
			}
		}
	}
	
	
	protected String getClassName(){
		return getClass().getName();
	}
	
	protected void debug(String message){
		LWLog.debug.println(new StringBuffer().append("[").append(getClassName()).append("] ").append(message).toString());
	}
	
	protected void logError(String methodName, String message){
		// Goes to the error log, while execute() writes its failures to the lafj log.
		LWLog.err.println(LWLogUtils.toDefaultLogForm(getClassName(), methodName, message));
	}

}

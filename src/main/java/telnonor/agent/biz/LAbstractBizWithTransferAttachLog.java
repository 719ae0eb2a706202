/*
 * Runs the base preService, processService-with-retry and postService sequence, and records each
 * run's outcome in the transfer company log under the service name "delivery". A failed preService
 * or exhausted retries write a false entry and return. Success writes true before postService
 * runs, so a later postService failure does not change the logged result.
 */
package telnonor.agent.biz;

import laf.support.collection.LDataProtocol;

import lafx.ws.core.exception.LWException;
import lafx.ws.core.log.LWLog;
import lafx.ws.core.log.LWLogUtils;

import telnonor.agent.support.common.LConstraints;
import telnonor.agent.support.config.LConfigUtil;
import telnonor.agent.support.log.LCompanyLogWriter;
import telnonor.agent.support.timer.LBizRetryTimer;

/**
 * Implementation for transferring files.<br>
 * This class excutes the service steps and writes log for transferring a file.<br>
 */
public abstract class LAbstractBizWithTransferAttachLog extends LAbstractBiz {

	/* (non-Javadoc)
	 * @see telnonor.agent.biz.LAbstractBiz#execute()
	 */
	public void execute() {
		LDataProtocol reqData = new LDataProtocol();
		LDataProtocol resData = null;
		
		// pre Service
		try {
			reqData = preService();
		} catch (Exception prmsException) {
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm(getClassName(), "preService()", prmsException.getMessage()));
			// preService failed, so processService is never attempted, and the run is logged as
			// failed before returning.
			writeTransferFileLog(false);
			return;
		}
		
		// process Service
		try {
			resData = processService(reqData);
		} catch (Exception prssException) {
			long retryCount = LConfigUtil.getFailoverConfig(LConstraints.RETRY_COUNT);
			long retryInterval = LConfigUtil.getFailoverConfig(LConstraints.RETRY_INTERVAL);
			LBizRetryTimer timer = new LBizRetryTimer(retryInterval);
			int count = 1;
			boolean retryContinue = true;
			
			debug(new StringBuffer().append("processService() was failed.\n>> ").append(prssException.getMessage()).toString());
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm(getClassName(), "processService()", prssException.getMessage()));
			// Retries are numbered from 1. With a retry count of 2, the loop tries twice after the
			// first failure, three calls in all, and it stops early on the first success by
			// clearing retryContinue.
			while(retryContinue && count <= retryCount){
				try{
					debug(new StringBuffer().append("Waiting for ").append(retryInterval).append(" milliseconds to retry processService().").toString());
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
			
			if(retryContinue){ 
				String message = LWLogUtils.toDefaultLogForm(getClassName(), "processService()", new StringBuffer().append("TELNONOR Agent has tried ").append(retryCount).append(" times to execute processService(), but every time failed.").toString());
				debug(message);
				LWLog.lafj.println(message);
				// Every attempt failed, so a false transfer entry is written and execute returns
				// without calling postService.
				writeTransferFileLog(false);
				return;
			}
		}
		
		// The entry is logged before postService runs, so it reflects only the outcome of
		// preService and processService.
		writeTransferFileLog(true);
		
		// post Service
		try {
			postService(resData);
		} catch (Exception postException) {
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm(getClassName(), "postService()", postException.getMessage()));
		}
	}
	
	/**
	 * All three outcomes share this method. It returns at once when the company log is disabled in
	 * config, and a logging failure is only printed, so it never interrupts execute.
	 */
	private void writeTransferFileLog(boolean result){
		boolean companyLogEnabled = LConfigUtil.getCompanyLogEnabled();
		if(!companyLogEnabled) return;
		
		String servicName = "delivery";
		try {
			doCompanyLog(LCompanyLogWriter.MODE_TRANSFER, servicName, result);
		} catch (LWException lwe) {
          LWLog.lafj.println(LWLogUtils.toDefaultLogForm(getClassName(), "writeTransferFileLog()", lwe.getMessage()));
		}
	}

}

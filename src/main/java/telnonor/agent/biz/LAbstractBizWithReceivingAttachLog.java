/*
 * Runs the same preService, processService-with-retry and postService sequence as the base
 * execute, and also writes a receiving company log once processing has succeeded. The log is only
 * ever written with true. When preService fails or every retry fails, execute returns before the
 * log step, so nothing is logged for that run.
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
 * LAbstractBizWithReceivingAttachLog is an implementation class of Biz interface which addes Log functionality.<br>
 * It writes a receiving log after processing succeeds.
 */
public abstract class LAbstractBizWithReceivingAttachLog extends LAbstractBiz {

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
			return;
		}
		
		// process Service
		try {
			resData = processService(reqData);
		} catch (Exception prssException) {
			// The first failure is not counted. With a retry count of 3, processService runs at
			// most four times in all; with 0 the loop is skipped and execute returns.
			long retryCount = LConfigUtil.getFailoverConfig(LConstraints.RETRY_COUNT);
			long retryInterval = LConfigUtil.getFailoverConfig(LConstraints.RETRY_INTERVAL);
			LBizRetryTimer timer = new LBizRetryTimer(retryInterval);
			int count = 1;
			boolean retryContinue = true;
			
			debug(new StringBuffer().append("processService() was failed.\n>> ").append(prssException.getMessage()).toString());
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm(getClassName(), "processService()", prssException.getMessage()));
			while(retryContinue && count <= retryCount){
				try{
					debug(new StringBuffer().append("Waiting for ").append(retryInterval).append(" milliseconds to retry processService().").toString());
					// timer.start() runs before every retry, including the first, with the
					// configured interval that the debug line reports in milliseconds.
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
			
			// A value that is still true means the last attempt failed, and returning here skips
			// both the receiving log and postService.
			if(retryContinue){ 
				String message = LWLogUtils.toDefaultLogForm(getClassName(), "processService()", new StringBuffer().append("TELNONOR Agent has tried ").append(retryCount).append(" times to execute processService(), but every time failed.").toString());
				debug(message);
				LWLog.lafj.println(message);
				return;
			}
		}
		
		// This point is reached only when the first call or a retry succeeded, so resData holds
		// that attempt's result.
		writeReceivingFileLog(true);

		// post Service
		try {
			postService(resData);
		} catch (Exception postException) {
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm(getClassName(), "postService()", postException.getMessage()));
		}
	}
	
	private void writeReceivingFileLog(boolean result){
		// When the company log is disabled, this method does nothing and LCompanyLogWriter is
		// never created.
		boolean companyLogEnabled = LConfigUtil.getCompanyLogEnabled();
		if(!companyLogEnabled) return;
		
		// The receiving log is written under an empty service name, unlike the transfer variant,
		// which uses "delivery".
		String servicName = "";
		try {
			doCompanyLog(LCompanyLogWriter.MODE_RECEIVING, servicName, result);
		} catch (LWException lwe) {
          LWLog.lafj.println(LWLogUtils.toDefaultLogForm(getClassName(), "writeReceivingFileLog()", lwe.getMessage()));
		}
	}

}

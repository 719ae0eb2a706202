/*
 * Requests delivery results with files under the fixed service code "deliveryResultWithFile",
 * built on the LAbstractBizWithReceivingAttachLog base class. preService builds the request from
 * the agent key and that code, and processService hands it to the with-file consumer and returns
 * the rows. postService prints non-empty rows to standard output without storing them.
 */
package postnet.agent.biz;

import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;
import laf.support.collection.LMultiData;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWException;
import lafx.ws.core.log.LWLog;
import lafx.ws.core.log.LWLogUtils;

import postnet.agent.svc.AgentPostnetSvcConsumerWithFile;

import telnonor.agent.biz.LAbstractBizWithReceivingAttachLog;
import telnonor.agent.support.common.LConstraints;

public class AgentDeliveryResultBizWithFileNLog extends LAbstractBizWithReceivingAttachLog {

	protected LDataProtocol preService() throws LWException {
		LData result = new LData();
		String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
		
		result.setString("compcd", agentKey);
		result.setString("svcdivcd", "deliveryResultWithFile");			
		return result;
	}

	protected LDataProtocol processService(LDataProtocol reqData) throws LWException{
		
		
		// Any exception, including an LWException, is logged to the error log and wrapped in a new
		// LWException before it leaves this method.
		try {			
			AgentPostnetSvcConsumerWithFile svc = new AgentPostnetSvcConsumerWithFile();		
			LMultiData mData = svc.deliveryResultWithFile((LData)reqData);
			
			return mData;
		} catch (Exception e) {
			LWLog.err.println(LWLogUtils.toDefaultLogForm(this.getClass().getName(), "processService(LDataProtocol reqData)", e.getMessage()));
			throw new LWException (e);
		} 

	}
	
	protected void postService(LDataProtocol resData) throws LWException {
		
		if (resData == null || resData.size() == 0) {
			
		} else {
			System.out.println(((LMultiData)resData).toString());
		}
		
	}
	
}

/*
 * Fetches delivery results from the postnet service consumer and stores them in the local
 * database. preService builds a request from the agent key and the fixed service code
 * "deliveryResult". processService casts the request to LData and returns the consumer's rows.
 * postService writes those rows in one batch through the "agentsql/deliveryResult" query.
 */
package postnet.agent.biz;

import laf.application.dao.LMultiDao;
import laf.core.exception.LException;
import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;
import laf.support.collection.LMultiData;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWException;
import lafx.ws.core.log.LWLog;
import lafx.ws.core.log.LWLogUtils;

import postnet.agent.svc.AgentPostnetSvcConsumer;

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.common.LConstraints;

public class AgentDeliveryResultBiz extends LAbstractBiz {

	protected LDataProtocol preService() throws LWException {
		LData result = new LData();
		String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
		
		result.setString("compcd", agentKey);
		result.setString("svcdivcd", "deliveryResult");			
		return result;
	}

	protected LDataProtocol processService(LDataProtocol reqData) throws LWException{
		
		
		// Every failure, including an LWException, is logged and wrapped in a new LWException.
		try {			
			AgentPostnetSvcConsumer svc = new AgentPostnetSvcConsumer();		
			LMultiData mData = svc.deliveryResult((LData)reqData);
			
			return mData;
		} catch (Exception e) {
			LWLog.err.println(LWLogUtils.toDefaultLogForm(this.getClass().getName(), "processService(LDataProtocol reqData)", e.getMessage()));
			throw new LWException (e);
		} 

	}

	protected void postService(LDataProtocol resData) throws LWException {
		
		// A null or empty result skips the write; otherwise resData must be an LMultiData, which
		// processService returns.
		if (resData == null || resData.size() == 0) {
			
		} else {
			LMultiDao dao = new LMultiDao("agentsql/deliveryResult");
			
			try{
				dao.add((LMultiData)resData);
				dao.executeUpdate();
			}catch(LException e){
				LWLog.err.println(LWLogUtils.toDefaultLogForm(this.getClassName(), "postService(LDataProtocol resData)", e.getMessage()));
				throw new LWException(e);
			}
		}
		
	}
	
}

/*
 * Requests delivery results with files through the filter-file consumer, reading the service code
 * from initParams and passing initParams to the consumer as well. preService builds the request,
 * processService returns the consumer's rows, and postService prints non-empty results to standard
 * output.
 */
package postnet.agent.biz;

import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;
import laf.support.collection.LMultiData;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWException;

import postnet.agent.svc.AgentPostnetSvcConsumerWithFilterFile;

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.common.LConstraints;

public class AgentDeliveryResultFileBiz extends LAbstractBiz {

	protected LDataProtocol preService() throws LWException {
		
		String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
		String svcdivcd = (String)this.initParams.get(SVC_DIV_CD);
		
		LData result = new LData();
		result.setString("compcd", agentKey);
		result.setString("svcdivcd", svcdivcd);			

		return result;
	}


	protected LDataProtocol processService(LDataProtocol reqData) throws LWException {
		LMultiData resultMData = null;
		
		// An LWException from the consumer is dropped and null is returned, so postService sees
		// null and prints nothing. Only other exceptions escape, wrapped as LWException.
		try {			
			AgentPostnetSvcConsumerWithFilterFile svc = new AgentPostnetSvcConsumerWithFilterFile();		
			resultMData = svc.deliveryResultWithFile((LData)reqData,this.initParams);
			
		} catch (LWException lwe) {	
			// service failures are ignored; no result is returned
		} catch (Exception e) {
			throw new LWException (e);
		} 
		
		return resultMData;
	}

	protected void postService(LDataProtocol resData) throws LWException {
		
		if (resData == null || resData.size() == 0) {
			
		} else {
			System.out.println(((LMultiData)resData).toString());
		}
		
	}	
	
}

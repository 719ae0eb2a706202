/*
 * Requests delivery results with files through the filter-file consumer, reading the service code
 * from initParams instead of fixing it. preService builds the request, and processService passes
 * it to the consumer together with initParams and returns the rows. postService prints non-empty
 * results to standard output.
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

public class AgentDeliveryResultBizWithFilterFile extends LAbstractBiz{

	protected LDataProtocol preService() throws LWException {
		String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
		String svcdivcd = (String)this.initParams.get(SVC_DIV_CD);
		
		LData result = new LData();
		result.setString("compcd", agentKey);
		result.setString("svcdivcd", svcdivcd);			

		return result;
	}

	protected LDataProtocol processService(LDataProtocol reqData) throws LWException{
		try {			
			AgentPostnetSvcConsumerWithFilterFile svc = new AgentPostnetSvcConsumerWithFilterFile();		
			LMultiData mData = svc.deliveryResultWithFile((LData)reqData, this.initParams);
			
			return mData;
		} catch(LWException lwe) {
			throw lwe;
		} catch (Exception e) {
			throw new LWException (e);
		} 

	}

	protected void postService(LDataProtocol resData) throws LWException{
		if (resData == null || resData.size() == 0) {
			
		} else {
			System.out.println(((LMultiData)resData).toString());
		}
		
	}
}

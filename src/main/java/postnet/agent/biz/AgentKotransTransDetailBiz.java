/*
 * Fetches kotrans transfer detail rows from the registration service and inserts them locally.
 * preService builds a request from the agent key and the service code in initParams.
 * processService passes it with initParams to kotransTransDetail and returns the rows. postService
 * inserts non-empty rows in one batch with the query named by QUERY_DATAINSERT_KEY.
 */
package postnet.agent.biz;

import laf.application.dao.LMultiDao;
import laf.core.exception.LException;
import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;
import laf.support.collection.LMultiData;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWException;

import postnet.agent.svc.AgentRegiNormSvcConsumer;

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.common.LConstraints;

public class AgentKotransTransDetailBiz extends LAbstractBiz {
    
	protected LDataProtocol preService() throws LWException {
		
		String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
		String svcdivcd = (String)this.initParams.get(SVC_DIV_CD);
		
		LData reqData = new LData();
		reqData.setString("compcd", agentKey);
		reqData.setString("svcdivcd", svcdivcd);
		
	    return reqData;

	}


	protected LDataProtocol processService(LDataProtocol reqData) throws LWException {
		
		AgentRegiNormSvcConsumer svc = new AgentRegiNormSvcConsumer();
		LMultiData resultMData = null;
		
		// Errors are logged first; an LWException is rethrown as is and any other exception is
		// wrapped in one.
		try {			
			resultMData = svc.kotransTransDetail((LData)reqData, this.initParams);
		} catch (LWException lwe) {
	    	logError("processService(LDataProtocol reqData)", lwe.getMessage());
	    	throw lwe;
		} catch (Exception ex) {
	    	logError("processService(LDataProtocol reqData)", ex.getMessage());
	    	throw new LWException(ex);
		} 

		return resultMData;
	}


	protected void postService(LDataProtocol resData) throws LWException {
	    if (resData == null || resData.size() == 0) {
	
	    	//nothing to store
	
	    }else {
	    	
			LMultiData mData = (LMultiData) resData;
			mData.setNullToInitialize(true);
			
	        String queryKey = (String) this.initParams.get(QUERY_DATAINSERT_KEY);
	        LMultiDao mdao = new LMultiDao(queryKey);
			try {
				// All rows are added before a single executeUpdate; a database error is logged and
				// wrapped in an LWException.
				mdao.add(mData);
				mdao.executeUpdate();
			} catch (LException ex) {
		    	logError("postService(LDataProtocol resData)", ex.getMessage());
		    	throw new LWException(ex);
			}
		}
	}
	
	
}

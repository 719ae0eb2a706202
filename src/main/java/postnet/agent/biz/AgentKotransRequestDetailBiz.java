/*
 * Sends pending kotrans request detail rows from the local database to the registration service.
 * preService runs a preparation update and then a select, both named by query keys in initParams,
 * and fails when no rows come back. processService sends the rows with the agent key and service
 * code. postService runs an acknowledgement update named by a further query key. All three queries
 * receive an empty LData, so this code passes them no parameters.
 */
package postnet.agent.biz;

import laf.application.dao.LCommonDao;
import laf.core.exception.LException;
import laf.support.collection.LCollectionUtility;
import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;
import laf.support.collection.LMultiData;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWBizException;
import lafx.ws.core.exception.LWException;

import postnet.agent.svc.AgentRegiNormSvcConsumer;

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.common.LConstraints;

public class AgentKotransRequestDetailBiz extends LAbstractBiz {

	protected LDataProtocol preService() throws LWException {

		LMultiData retData = new LMultiData();
		LCommonDao dao = new LCommonDao();
	    try {
	    	//prepare data checking
	    	String preSelectKey = (String) this.initParams.get(QUERY_PRESELECT_KEY);
	    	// Only the pre-select key is checked; if it is missing, the run stops before any query
	    	// executes.
	    	if(preSelectKey == null) {
	    	    String message = "To invoke AgentKotransRequestDetailBizNP class, <param name=\"query.pre.select\"> must be defined in your telnonor-agent.xml"; 
	    	    logError("preService()", message);
	    	    throw new LWException(message);
	    	}    	
	    	
	    	dao.executeUpdate(preSelectKey, new LData());
	    	
	    	//get data to request
	        String selectQueryKey = (String) this.initParams.get(QUERY_DATASELECT_KEY);
	    	retData = dao.executeQuery(selectQueryKey, new LData());
	    	
	    } catch (LException ex) {
	    	logError("preService()", ex.getMessage());
	    	throw new LWException(ex);
	    }

	    //fail when there is nothing to request
	    if (retData.getDataCount() == 0) {
	    	String message = "No data to request!"; 
	    	logError("preService()", message);
	    	throw new LWBizException(message);
	    }

    	debug(LCollectionUtility.toDebugString(retData));
	    return retData;
	}


	protected LDataProtocol processService(LDataProtocol reqData) throws LWException {
		String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
		String svcdivcd = (String)this.initParams.get(SVC_DIV_CD);
		
		LData core = new LData();
		core.setString("compcd", agentKey);
		core.setString("svcdivcd", svcdivcd);
		
		try {			
			AgentRegiNormSvcConsumer svc = new AgentRegiNormSvcConsumer();		
			// reqData must be the LMultiData that preService returns. The consumer's return value
			// is not kept, so processService returns null.
			svc.kotransRequestDetail((LMultiData)reqData, core, this.initParams);
		} catch (LWException lwe) {
	    	logError("processService(LDataProtocol reqData)", lwe.getMessage());
	    	throw lwe;
		} catch (Exception ex) {
	    	logError("processService(LDataProtocol reqData)", ex.getMessage());
	    	throw new LWException(ex);
		} 

		return null;
	}


	/**
	 * resData is not read; the acknowledgement update runs whatever value it has.
	 */
	protected void postService(LDataProtocol resData) throws LWException {
		LCommonDao dao = new LCommonDao();
	    try {
	    	//acknowledge the sent data
	        String queryKey = (String) this.initParams.get(QUERY_RESULTACK_KEY);
	    	dao.executeUpdate(queryKey, new LData());
	    } catch (LException ex) {
	    	logError("postService(LDataProtocol resData)", ex.getMessage());
	    	throw new LWException(ex);
	    }
	}
	
}

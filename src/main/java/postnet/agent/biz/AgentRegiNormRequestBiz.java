/*
 * Takes pending rows from the database, sends them through
 * AgentRegiNormSvcConsumer.receiveRequest, and then runs an acknowledgement update. preService
 * runs a pre-select update and then the data-select query, both named by keys in initParams, and
 * returns the selected rows. processService expects an LMultiData such as those rows and wraps the
 * call with the company and service division codes. postService runs the result-ack update. The
 * three methods share only initParams.
 */
package postnet.agent.biz;

import laf.application.dao.LCommonDao;
import laf.core.exception.LException;
import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;
import laf.support.collection.LMultiData;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWBizException;
import lafx.ws.core.exception.LWException;

import postnet.agent.svc.AgentRegiNormSvcConsumer;

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.common.LConstraints;

public class AgentRegiNormRequestBiz extends LAbstractBiz {

	protected LDataProtocol preService() throws LWException {

		LMultiData retData = new LMultiData();
		LCommonDao dao = new LCommonDao();
		
		try {

			String preSelectKey = (String)initParams.get(QUERY_PRESELECT_KEY);

			// Without the pre-select key nothing runs at all, and the message names the missing
			// init param.
			if (preSelectKey == null) {
				String message = "To invoke AgentRegiNormRequestBizNP class, "
					+ "<param name=\"query.pre.select\"> must be defined in your telnonor-agent.xml";	

				logError("preService()", message);
				throw new LWException(message);

			}

			// The pre-select is run as an update with an empty parameter set; its result is thrown
			// away, and only the data-select below produces rows.
			dao.executeUpdate(preSelectKey, new LData());
			
			String selectQueryKey = (String)initParams.get(QUERY_DATASELECT_KEY);
			retData = dao.executeQuery(selectQueryKey, new LData());

		} catch (LException ex) {

			logError("preService()", ex.getMessage());
			throw new LWException(ex);
			
		}

		// Zero rows ends the run as a business error (LWBizException) instead of returning an
		// empty set.
		if (retData.getDataCount() == 0) {
			
			String message = "No data to request!";
			logError("preService()", message);			
			throw new LWBizException(message);
		}

		return retData;
	}

	protected LDataProtocol processService(LDataProtocol reqData) throws LWException {

		// core carries the company code, taken from the agent key, and the service division code
		// from initParams to the consumer.
		String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
		String svcdivcd = (String)initParams.get(SVC_DIV_CD);
		
		LData core = new LData();		

		core.setString("compcd",  agentKey);
		core.setString("svcdivcd", svcdivcd);
		
		try {
			
			AgentRegiNormSvcConsumer svc = new AgentRegiNormSvcConsumer();
	  		svc.receiveRequest((LMultiData)reqData, core, initParams);


		} catch (LWException lwe) {
			
			logError("processService(LDataProtocol reqData)", lwe.getMessage());
			throw lwe;
			
		}	catch (Exception ex) {
			
			logError("processService(LDataProtocol reqData)", ex.getMessage());
			throw new LWException(ex);
			
		}

		// Returns null, so nothing from the service call reaches postService.
		return null;
	}
	
	protected void postService(LDataProtocol resData) throws LWException {

		LCommonDao dao = new LCommonDao();

		try {
			
			// The acknowledgement update runs with an empty parameter set.
			String queryKey = (String) initParams.get(QUERY_RESULTACK_KEY);
			dao.executeUpdate(queryKey, new LData()); 

		} catch (LException ex) {
			
			logError("postService(LDataProtocol resData)", ex.getMessage());
			throw new LWException(ex);
		
		}
	}
}

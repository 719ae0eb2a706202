/*
 * Reads return-request rows with the fixed query "agentsql/returnRequest", sends them through
 * AgentPostnetSvcConsumer.deliveryRequest, and then runs the fixed "agentsql/returnRequestAck"
 * update. Unlike the other biz classes, the query keys and the service division code are fixed in
 * the code, not read from initParams. Every failure is written to LWLog.err and then passed on as
 * an LWException.
 */
package postnet.agent.biz;

import laf.application.dao.LCommonDao;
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

public class AgentReturnReqBiz extends LAbstractBiz {

	protected LDataProtocol preService() throws LWException {

		LCommonDao dao = new LCommonDao();

		try {

			// An empty result is returned as it is; this class has no zero-row check.
			return dao.executeQuery("agentsql/returnRequest", new LData());

		} catch (LException e) {

			LWLog.err.println(LWLogUtils.toDefaultLogForm(getClassName()
					, "preService()"
					, e.getMessage()));

			throw new LWException(e);
		}
	}

	protected LDataProtocol processService(LDataProtocol reqData) throws LWException {

		LData etc = new LData();

		String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);

		etc.setString("compcd",  agentKey);
		// The service division code is always "deliveryRequest".
		etc.setString("svcdivcd", "deliveryRequest");

		try {

			AgentPostnetSvcConsumer svc = new AgentPostnetSvcConsumer();
	  		// reqData must be an LMultiData; a failed cast is caught like any other error and
	  		// wrapped in LWException.
	  		// A request the service refuses is not acknowledged.
	  		if (!svc.deliveryRequest((LMultiData)reqData, etc))
	  			throw new LWException("LAFS_AGT_020", "The service refused the delivery request.");

		} catch (Exception e) {

			LWLog.err.println(LWLogUtils.toDefaultLogForm(getClass().getName()
					, "processService(LDataProtocol reqData)"
					, e.getMessage()));

			// Every exception is wrapped again in a new LWException, including the refusal thrown
			// above.
			throw new LWException(e);
		}

		return null;
	}
	
	protected void postService(LDataProtocol resData) throws LWException {

		LCommonDao dao = new LCommonDao();

		try {

			// The acknowledgement runs with an empty parameter set.
			dao.executeUpdate("agentsql/returnRequestAck", new LData());
			
		} catch (LException e) {

			LWLog.err.println(LWLogUtils.toDefaultLogForm(getClassName()
					, "postService(LDataProtocol resData)"
					, e.getMessage()));

			throw new LWException(e);
		}
	}

}

/*
 * Fetches delivery request error records from the server and stores them in the database.
 * preService builds a key record with the configured company code and the service division code
 * "deliveryReqError". processService sends it to the consumer and returns the rows it receives.
 * postService inserts those rows with the "agentsql/deliveryReqError" query.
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

public class AgentDeliveryReqErrorBiz extends LAbstractBiz {

	protected LDataProtocol preService() throws LWException {
		LData result = new LData();

		// 회사 코드 설정
		String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
		result.setString("compcd", agentKey);
		result.setString("svcdivcd", "deliveryReqError");

		return result;
	}

	protected LDataProtocol processService(LDataProtocol reqData) throws LWException {
		try {
			// 배송요청 에러 데이터를 받는다.
			AgentPostnetSvcConsumer svc = new AgentPostnetSvcConsumer();
			// The cast expects the LData that preService builds; any other type fails here and is
			// wrapped in LWException below.
			LMultiData mData = svc.deliveryResult((LData) reqData);

			return mData;
		} catch (Exception e) {
			LWLog.err.println(LWLogUtils.toDefaultLogForm(this.getClass().getName(), "processService(LDataProtocol reqData)",
					e.getMessage()));
			throw new LWException(e);
		}
	}

	protected void postService(LDataProtocol resData) throws LWException {
		// A null or empty result ends the step before a DAO is created, so a poll that finds no
		// errors writes nothing.
		if (resData == null || resData.size() == 0) return;

		// 받은 에러 정보를 DB에 저장
		LMultiDao dao = new LMultiDao("agentsql/deliveryReqError");

		try {
			dao.add((LMultiData) resData);
			dao.executeUpdate();
		} catch (LException e) {
			LWLog.err.println(LWLogUtils.toDefaultLogForm(getClassName(), "postService(LDataProtocol resData)", e.getMessage()));
			throw new LWException(e);
		}
	}
}

/*
 * Fetches delivery request error records through the file-capable service consumer and prints them
 * to standard output. preService builds a key record with the configured company code and the
 * service division code "deliveryReqError". processService sends it and returns the rows received.
 * postService writes those rows to the console without storing them.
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

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.common.LConstraints;

public class AgentDeliveryReqErrorWithFile extends LAbstractBiz {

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
			AgentPostnetSvcConsumerWithFile svc = new AgentPostnetSvcConsumerWithFile();
			// reqData must be the LData from preService; any other type fails the cast and is
			// wrapped in LWException.
			LMultiData mData = svc.deliveryResultWithFile((LData) reqData);
			
			return mData;
		} catch (Exception e) {
			LWLog.err.println(LWLogUtils.toDefaultLogForm(this.getClass().getName(), "processService(LDataProtocol reqData)",
					e.getMessage()));
			throw new LWException(e);
		}
	}

	protected void postService(LDataProtocol resData) throws LWException {
		if (resData == null || resData.size() == 0) return;

		// 받은 에러 정보를 콘솔에 출력한다.
		System.out.println(((LMultiData) resData).toString());
	}
}

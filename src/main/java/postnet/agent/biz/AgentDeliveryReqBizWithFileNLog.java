/*
 * Sends a delivery request with attached files. preService prepares nothing. processService builds
 * the company code and the service division code and hands them to the file-capable service
 * consumer. postService passes the service name "delivery" to the inherited file post-processing.
 */
package postnet.agent.biz;

import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWException;
import lafx.ws.core.log.LWLog;
import lafx.ws.core.log.LWLogUtils;

import postnet.agent.svc.AgentPostnetSvcConsumerWithFile;

import telnonor.agent.biz.LAbstractBizWithTransferAttachLog;
import telnonor.agent.support.common.LConstraints;

/** 설  명: 에이전트 전송, 첨부와 로깅을 같이 처리한다.
 */
public class AgentDeliveryReqBizWithFileNLog extends LAbstractBizWithTransferAttachLog {

	protected LDataProtocol preService() throws LWException {
		return null;
	}

	/**
	 * reqData is not read, so the request carries only the two codes set here.
	 */
	protected LDataProtocol processService(LDataProtocol reqData) throws LWException {
		LData etc = new LData();

		// 회사 코드 설정
		String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
		etc.setString("compcd", agentKey);
		etc.setString("svcdivcd", "deliveryRequstWithFile");
		
		try {
			// 배송요청을 한다.
			AgentPostnetSvcConsumerWithFile svc = new AgentPostnetSvcConsumerWithFile();
			svc.deliveryRequestWithFile(etc);

		} catch (Exception e) {
			// Every failure is logged and rethrown wrapped in a new LWException, including an
			// LWException from the consumer.
			LWLog.err.println(LWLogUtils.toDefaultLogForm(this.getClass().getName(), "processService(LDataProtocol reqData)",
					e.getMessage()));
			throw new LWException(e);
		}

		return null;
	}

	protected void postService(LDataProtocol resData) throws LWException {
		String serviceName = "delivery";
		postServiceWithFile(serviceName);
	}
}

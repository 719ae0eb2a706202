package postnet.agent.biz;

import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWException;
import lafx.ws.core.log.LWLog;
import lafx.ws.core.log.LWLogUtils;

import postnet.agent.svc.AgentPostnetSvcConsumerWithFile;

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.common.LConstraints;

/**
 * 배송요청처리BIZ-(파일컨텐트전송지원) 첨부된파일과 함께 배송 요청을 서버로 전송한다.
 */
public class AgentDeliveryReqBizWithFile extends LAbstractBiz {

	/** <p/>
	 * 사전 처리 없음.
	 * 
	 * @return
	 * @throws LWException
	 */
	protected LDataProtocol preService() throws LWException {
		// Nothing is prepared here; processService does not read the null it receives.
		return null;
	}

	/** <p/>
	 * 첨부 파일과 함께 배송 요청을 서버로 전송한다.
	 * @param reqData
	 * @return resData
	 * @throws LWException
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
			// No request rows are passed; the consumer receives only the company code and the
			// service code.
			svc.deliveryRequestWithFile(etc);

		} catch (Exception e) {
			LWLog.err.println(LWLogUtils.toDefaultLogForm(this.getClass().getName(), "processService(LDataProtocol reqData)",
					e.getMessage()));
			throw new LWException(e);
		}

		return null;
	}

	/** <p/>
	 * 전송 완료 후 후처리 <br>
	 * @param resData
	 * @throws LWException
	 */
	protected void postService(LDataProtocol resData) throws LWException {
		String serviceName = "delivery";
		// The inherited after-transfer step is given the service name "delivery".
		postServiceWithFile(serviceName);
	}
}

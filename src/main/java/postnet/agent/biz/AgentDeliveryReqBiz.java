package postnet.agent.biz;

import laf.application.dao.LCommonDao;
import laf.core.exception.LException;
import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;
import laf.support.collection.LMultiData;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWBizException;
import lafx.ws.core.exception.LWException;
import lafx.ws.core.log.LWLog;
import lafx.ws.core.log.LWLogUtils;

import postnet.agent.svc.AgentPostnetSvcConsumer;

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.common.LConstraints;

/**
 * 배송요청처리BIZ 작업 REQ테이블의 내용을 토대로 배달 요청을 서버에 보낸다.
 */
public class AgentDeliveryReqBiz extends LAbstractBiz {

	/** <p/>
	 * 디비로 부터 데이터를 읽는다. <br>
	 * 배송 요청 번호를 생성하고 해당 번호를 각 요청 정보에 설정해 신규 테이블에 집어 넣는다.
	 * 
	 * @return
	 * @throws LWException
	 */
	protected LDataProtocol preService() throws LWException {
		// preService runs two steps in a fixed order: first an update that assigns request numbers
		// and copies the rows, then a read of those rows.
		LMultiData retData = new LMultiData();
		LCommonDao dao = new LCommonDao();

		// The update must come first, because the query reads the rows the update has just
		// numbered and inserted.
		try {
			// 1. 배송요청번호를 생성하고 각 데이터에 이 번호를 설정한다.
			// 신규 테이블로 집어 넣는다.
			dao.executeUpdate("agentsql/preDeliveryRequest", new LData());

			// 2. 데이터를 읽는다.
			retData = dao.executeQuery("agentsql/deliveryRequest", new LData());

		} catch (LException e) {
			LWLog.err.println(LWLogUtils.toDefaultLogForm(getClassName(), "preService()", e.getMessage()));
			throw new LWException(e);
		}
		// An empty result ends the run with LWBizException rather than sending an empty request.
		if (retData.getDataCount() == 0) {
			String message = "No data to request!";
			LWLog.err.println(LWLogUtils.toDefaultLogForm(getClassName(), "preService()", message));
			throw new LWBizException(message);
		}
		return retData;
	}

	/** <p/>
	 * 이전단계에서 읽은 배송 요청 정보를 서버로 전송한다.
	 * @param reqData
	 * @return resData
	 * @throws LWException
	 */
	protected LDataProtocol processService(LDataProtocol reqData) throws LWException {
		LData etc = new LData();

		// 회사 코드 설정
		String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
		etc.setString("compcd", agentKey);
		etc.setString("svcdivcd", "deliveryRequst");
		
		try {
			// 배송요청을 한다.
			AgentPostnetSvcConsumer svc = new AgentPostnetSvcConsumer();
			// reqData must be the LMultiData built by preService; a different type fails the cast
			// and is rethrown as LWException.
			// A request the service refuses is not acknowledged.
			if (!svc.deliveryRequest((LMultiData) reqData, etc))
				throw new LWException("LAFS_AGT_020", "The service refused the delivery request.");

		} catch (Exception e) {
			LWLog.err.println(LWLogUtils.toDefaultLogForm(this.getClass().getName(), "processService(LDataProtocol reqData)",
					e.getMessage()));
			throw new LWException(e);
		}

		// No server response is kept; postService does not read resData.
		return null;
	}

	/** <p/>
	 * 요청 완료(ack) 쿼리를 실행한다.
	 * 
	 * @param resData
	 * @throws LWException
	 */
	protected void postService(LDataProtocol resData) throws LWException {
		LCommonDao dao = new LCommonDao();

		try {
			// 요청 완료 쿼리를 실행
			dao.executeUpdate("agentsql/deliveryRequestAck", new LData());

		} catch (LException e) {
			LWLog.err.println(LWLogUtils.toDefaultLogForm(getClassName(), "postService(LDataProtocol resData)", e.getMessage()));
			throw new LWException(e);
		}
	}
}

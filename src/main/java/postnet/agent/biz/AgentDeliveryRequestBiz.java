/*
 * Sends delivery requests whose queries and service code come from the job's init parameters.
 * preService runs an optional preparation update and then reads the request rows. processService
 * posts those rows with the configured service division code. postService runs an optional
 * acknowledgement update. Because the query keys come from initParams, one class serves any job
 * that supplies them.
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

import postnet.agent.svc.AgentPostnetSvcConsumer;

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.common.LConstraints;

/**
 * 배송요청처리BIZ 작업 초기 파라미터에 지정된 쿼리로 요청 데이터를 읽어 배달 요청을 서버에 보낸다.
 */
public class AgentDeliveryRequestBiz extends LAbstractBiz {
	
	protected LDataProtocol preService() throws LWException {
		LMultiData retData = new LMultiData();
		LCommonDao dao = new LCommonDao();

		try {
			// The preparation update is skipped when no key is configured; the select key has no
			// such check and is passed on as it is.
			String preSelectKey = (String) initParams.get(QUERY_PRESELECT_KEY);
			if (preSelectKey != null)
				dao.executeUpdate(preSelectKey, new LData());

			// 요청 데이터를 읽는다.
			String selectQueryKey = (String) initParams.get(QUERY_DATASELECT_KEY);
			retData = dao.executeQuery(selectQueryKey, new LData());

		} catch (LException ex) {
			logError("preService()", ex.getMessage());
			throw new LWException(ex);
		}

		// An empty read is raised as LWBizException instead of sending an empty request.
		if (retData.getDataCount() == 0) {
			String message = "No data to request!";
			logError("preService()", message);
			throw new LWBizException(message);
		}
		return retData;
	}
	/**
	 * 연계 서비스 호출 부분
	 * 
	 * @param reqData
	 * @return resData
	 * @throws LWException
	 */
	protected LDataProtocol processService(LDataProtocol reqData)
			throws LWException {
		String agentKey = LWConfiguration.getInstance().get(
				LConstraints.AGENT_KEY_ELEMENT);
		// The division code comes from the job parameters and is sent together with the configured
		// company code.
		String svcdivcd = (String) initParams.get(SVC_DIV_CD);
		LData core = new LData();
		core.setString("compcd", agentKey);
		core.setString("svcdivcd", svcdivcd);

		try {
			// 배송요청을 한다.
			AgentPostnetSvcConsumer svc = new AgentPostnetSvcConsumer();
			// A request the service refuses is not acknowledged.
			if (!svc.deliveryRequest((LMultiData) reqData, core))
				throw new LWException("LAFS_AGT_020", "The service refused the delivery request.");
		} catch (LWException lwe) {
			// An LWException, including the refusal above, is rethrown as it is so that its code
			// is kept; other exceptions, such as a failed cast of reqData, are wrapped.
			lwe.printStackTrace();
			logError("processService(LDataProtocol reqData)", lwe.getMessage());
			throw lwe;
		} catch (Exception ex) {
			ex.printStackTrace();
			logError("processService(LDataProtocol reqData)", ex.getMessage());
			throw new LWException(ex);
		}

		return null;
	}

	/**
	 * 요청 완료(ack) 쿼리 실행.
	 * 
	 * @param resData
	 * @throws LWException
	 */
	protected void postService(LDataProtocol resData) throws LWException {
		LCommonDao dao = new LCommonDao();
		
		try {
			// 지정된 요청 완료 쿼리를 실행.
			String queryKey = (String) initParams.get(QUERY_RESULTACK_KEY);
			// Without a configured acknowledgement key this step runs no query.
			if (queryKey != null)
				dao.executeUpdate(queryKey, new LData());
		} catch (LException ex) {
			logError("postService(LDataProtocol resData)", ex.getMessage());
			throw new LWException(ex);
		}
	}
}

/*
 * Fetches delivery results through AgentRegiNormSvcConsumer.deliveryResult and stores them row by
 * row with a compound DAO transaction. preService builds an LData with the company and service
 * division codes, and processService needs exactly such an LData and returns the consumer's
 * LMultiData. postService inserts each row with the data-insert query, collects the rows that
 * fail, and writes them with the error-insert query at the end.
 */
package postnet.agent.biz;

import laf.application.dao.LCompoundDao;
import laf.core.exception.LException;
import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;
import laf.support.collection.LMultiData;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWException;

import postnet.agent.svc.AgentRegiNormSvcConsumer;

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.common.LConstraints;

public class AgentResultBizWithTx extends LAbstractBiz {


	protected LDataProtocol preService() throws LWException {

  	String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
  	String svcdivcd = (String)initParams.get(SVC_DIV_CD);

		LData reqData = new LData();

		reqData.setString("compcd", agentKey);
		reqData.setString("svcdivcd", svcdivcd);

		return reqData;
	}

	protected LDataProtocol processService(LDataProtocol reqData) throws LWException {

		AgentRegiNormSvcConsumer svc = new AgentRegiNormSvcConsumer();
		LMultiData resultMData = null;

		try {

			resultMData = svc.deliveryResult((LData)reqData, initParams);

		} catch (LWException lwe) {

			logError("processService(LDataProtocol reqData)", lwe.getMessage());

			throw lwe;

		} catch (Exception ex) {

			logError("processService(LDataProtocol reqData)", ex.getMessage());

			throw new LWException(ex);

		}

		return resultMData;

	}

	public void postService(LDataProtocol resData) throws LWException {

		// A null or empty result writes nothing and opens no transaction.
		if (resData == null || resData.size() == 0)	return;

		// row 별로 insert 하고, insert 에 실패한 row 는 error data 로 모아 따로 insert 한다.
		LMultiData multiData = (LMultiData) resData;
		multiData.setNullToInitialize(true);

		String dataInsertQueryKey = (String)initParams.get(QUERY_DATAINSERT_KEY);
		String errorInsertQueryKey = (String)initParams.get(QUERY_ERRORINSERT_KEY);


		LCompoundDao cdao = null;

		try {
			LMultiData errorData = new LMultiData();

			// transaction start
			cdao = new LCompoundDao();
			cdao.startTransaction();

			LData rowData = null;
			int count = multiData.getDataCount();

			for (int inx = 0; inx < count; inx++) {

				rowData = multiData.getLData(inx);

				try {

					cdao.add(dataInsertQueryKey, rowData);
					// Each row runs on its own, so a failure is caught for that row alone and the
					// loop goes on.
					cdao.executeUpdate();

				} catch (LException ex) {

					// A failing row commits the work so far and starts a new transaction; for
					// example, if rows 1–2 succeed and row 3 fails, the first two are committed,
					// row 3 goes to errorData, and the loop goes on from row 4.
					cdao.commit();

					errorData.addLData(rowData);

					cdao.startTransaction();
				}
			}

			// errorData goes to the error-insert query even when no row failed.
			cdao.add(errorInsertQueryKey, errorData);
			cdao.executeUpdate();
			// This final commit covers the rows since the last restart together with the error
			// insert.
			cdao.commit();

		} catch (LException ex) {

			// Undoes work since the last commit, then passes the failure on; a failed rollback is
			// passed on instead.
			try {
	
				cdao.rollback();

			} catch (LException lex) {

				logError("postService(LDataProtocol resData)", lex.getMessage());

				throw new LWException(lex);
			}

			logError("postService(LDataProtocol resData)", ex.getMessage());

			throw new LWException(ex);
		}
	}
}

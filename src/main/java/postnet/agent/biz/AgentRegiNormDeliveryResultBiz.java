/*
 * Fetches delivery results from the remote service and inserts them into the local database.
 * preService builds a request with the agent key as compcd and svcdivcd from initParams.
 * processService sends it with initParams through AgentRegiNormSvcConsumer.deliveryResult.
 * postService stores the rows with the query named by QUERY_DATAINSERT_KEY, and each failing step
 * logs its method name and message before rethrowing as LWException.
 */
package postnet.agent.biz;

import laf.application.dao.LMultiDao;
import laf.core.exception.LException;
import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;
import laf.support.collection.LMultiData;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWException;

import postnet.agent.svc.AgentRegiNormSvcConsumer;

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.common.LConstraints;

public class AgentRegiNormDeliveryResultBiz extends LAbstractBiz {
    protected LDataProtocol preService() throws LWException {   // 서비스(SOAwebservice) 호출 이전 처리
        String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
        String svcdivcd = (String)initParams.get(SVC_DIV_CD);

        LData reqData = new LData();
        reqData.setString("compcd", agentKey);
        reqData.setString("svcdivcd", svcdivcd);

        return reqData;
    }

    protected LDataProtocol processService(LDataProtocol reqData) throws LWException {   // 서비스(SOAwebservice) 호출
        // Consumer
        AgentRegiNormSvcConsumer svc = new AgentRegiNormSvcConsumer();
        LMultiData resultMData = null;
        try {
            // The cast relies on preService having returned an LData request.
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
    
    protected void postService(LDataProtocol resData) throws LWException {    // 서비스(SOAwebservice) 호출 이후 처리
        // Nothing is inserted when the service returns null or no rows.
        if (resData == null || resData.size()==0) {             // null 인 경우 처리 없음.
        } else {
            LMultiData mData     = (LMultiData)resData;
            mData.setNullToInitialize(true);

            String queryKey      = (String)initParams.get(QUERY_DATAINSERT_KEY);
            // All rows are added to one LMultiDao and written in a single executeUpdate; a
            // database failure is logged and wrapped in LWException.
            LMultiDao mdao       = new LMultiDao(queryKey);
            try {
                mdao.add(mData);
                mdao.executeUpdate();
            } catch (LException ex) {
                logError("postService(LDataProtocol resData)", ex.getMessage());
                throw new LWException(ex);
            }
        }
    }
}

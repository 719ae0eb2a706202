/*
 * Receives sign images through AgentRegiNormSvcConsumer.receiveSignImages and prints the returned
 * data. preService builds a request with the agent key as compcd and svcdivcd from initParams.
 * processService sends that request together with initParams. postService prints a non-empty
 * result to standard output without storing it.
 */
package postnet.agent.biz;

import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;
import laf.support.collection.LMultiData;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWException;

import postnet.agent.svc.AgentRegiNormSvcConsumer;

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.common.LConstraints;

public class AgentRegiNormReceiveSignImagesBiz extends LAbstractBiz {
    protected LDataProtocol preService() throws LWException {   // 서비스(SOAwebservice) 호출 이전 처리
        String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
        String svcdivcd = (String)initParams.get(SVC_DIV_CD);

        LData result = new LData();
        result.setString("compcd", agentKey);
        result.setString("svcdivcd", svcdivcd);

        return result;
    }

    protected LDataProtocol processService(LDataProtocol reqData) throws LWException {   // 서비스(SOAwebservice) 호출
        LMultiData resultMData = null;

        try {
            // Consumer
            AgentRegiNormSvcConsumer svc = new AgentRegiNormSvcConsumer();
            resultMData = svc.receiveSignImages((LData)reqData, initParams);
        } catch (LWException lwe) {
            // LWException passes through unchanged and other exceptions are wrapped in
            // LWException, with no logging.
            throw lwe;
        } catch (Exception e) {
            throw new LWException(e);
        }
        
        return resultMData;
    }
    
    protected void postService(LDataProtocol resData) throws LWException {    // 서비스(SOAwebservice) 호출 이후 처리
        if (resData == null || resData.size()==0) {             // null 인 경우 처리 없음.
        } else {
            LMultiData mData = (LMultiData)resData;
            // A null or empty result is ignored; otherwise it is only printed.
            System.out.println(mData.toString());
        }
    }
}

package telnonor.agent.biz;

import laf.support.collection.LData;

import lafx.ws.core.log.LWLog;
import lafx.ws.core.log.LWLogUtils;

import telnonor.agent.support.config.LConfigUtil;
import telnonor.agent.svc.AgentStatusSvcConsumer;

/**
 * LAgentAliveCheckBiz is an implementation class of Biz interface.<br>
 * This class check Agent is alive.
 *
 */
public class LAgentAliveCheckBiz implements LBizIF {

	/* (non-Javadoc)
	 * @see telnonor.agent.biz.LBizIF#execute()
	 */
	public void execute() {
		// Any Exception is caught, including a failing config lookup, so the scheduler never sees
		// one from this check.
		try{
			LData data = new LData();
			
			// Sends only the configured agent key to the status service.
			data.setString("agentKey", LConfigUtil.getAgentKey());
			AgentStatusSvcConsumer consumer = new AgentStatusSvcConsumer();			
			consumer.logAgentStatus(data);
			
		}catch(Exception e){
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm(getClass().getName(), "execute()", e.getMessage()));
		}
	}

}

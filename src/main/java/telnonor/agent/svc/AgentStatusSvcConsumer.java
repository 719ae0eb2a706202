/*
 * Reports an agent's status to a remote web service. It builds an AgentStatusVo carrying only the
 * "agentKey" value, sets up the handler chain on the locator before getting the port, and returns
 * the service's boolean reply.
 */
package telnonor.agent.svc;

import laf.support.collection.LData;

import lafx.ws.core.log.LWLog;
import lafx.ws.core.log.LWLogUtils;
import lafx.ws.foundation.handler.LWHandlerRegistry;

import telnonor.agent.stub.AgentStatusServiceLocator;
import telnonor.agent.stub.AgentStatusServicePort_PortType;
import telnonor.agent.stub.AgentStatusVo;

public class AgentStatusSvcConsumer {
	public boolean logAgentStatus(LData data) throws Exception {
		try {
			AgentStatusVo vo = new AgentStatusVo();
			vo.setAgentKey(data.getString("agentKey"));

			AgentStatusServiceLocator service = new AgentStatusServiceLocator();
			
			// WS-Handler 구성
			LWHandlerRegistry registry = new LWHandlerRegistry(service);
			registry.setHandlerChain();
			
			AgentStatusServicePort_PortType port = service.getAgentStatusServicePort();
			
			return port.logAgentStatus(vo);
		}
		catch (Exception e) {
			// Only the message is logged, and the original exception is rethrown unchanged.
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm(this.getClass().getName(), "logAgentStatus(LData data)", e.getMessage()));
			throw e;
		}
	}
}

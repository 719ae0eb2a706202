/*
 * Stand-in for the postal web services (AgentDeliveryService, AgentRegiNormService,
 * AgentStatusService), written for the agent's own tests and tries; not the postal service.
 * AgentStatusService: records the agent's alive calls.
 */
package postnet.agent.server;

import java.rmi.RemoteException;

import telnonor.agent.stub.AgentStatusServicePort_PortType;
import telnonor.agent.stub.AgentStatusVo;

public class AgentStatusServiceStandIn implements AgentStatusServicePort_PortType {

	/** true for a non-empty agent key */
	public boolean logAgentStatus(AgentStatusVo in0) throws RemoteException {
		String key = in0 == null ? null : in0.getAgentKey();
		String now = PostalStore.now();
		PostalStore.current().alive(key, now);
		System.out.println("[PostalServiceStandIn] alive: " + key + " " + now);
		return key != null && key.length() > 0;
	}
}

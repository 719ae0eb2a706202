/*
 * Stand-in for the postal web services (AgentDeliveryService, AgentRegiNormService,
 * AgentStatusService), written for the agent's own tests and tries; not the postal service.
 * AgentDeliveryService: answers from the rows and files it has been sent (see PostalStore).
 */
package postnet.agent.server;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import postnet.agent.stub.AgentDeliveryServicePort_PortType;
import postnet.agent.stub.CoreLogVo;
import postnet.agent.stub.DelReqMvo;
import postnet.agent.stub.DelResultMvo;
import postnet.agent.stub.LWFileManager;

public class AgentDeliveryServiceStandIn implements AgentDeliveryServicePort_PortType {

	private static final String ROWS = "delivery";

	/** rows without a receiver address are refused, the others get a regino */
	public boolean deliveryRequest(DelReqMvo[] in0, CoreLogVo in1) throws RemoteException {
		PostalStore store = PostalStore.current();
		for (int i = 0; in0 != null && i < in0.length; i++) {
			String addr = in0[i].getRecvaddr();
			if (addr == null || addr.trim().length() == 0)
				store.keep(in1.getCompcd(), ROWS, in0[i], "", "no receiver address (recvaddr)");
			else
				store.keep(in1.getCompcd(), ROWS, in0[i], store.newRegino(), null);
		}
		return true;
	}

	public DelResultMvo[] deliveryResult(CoreLogVo in0) throws RemoteException {
		List list = results(in0, "deliveryResult");
		return (DelResultMvo[])list.toArray(new DelResultMvo[list.size()]);
	}

	public boolean deliveryRequestWithFile(CoreLogVo in0) throws RemoteException {
		try {
			PostalStore.current().receive(in0.getCompcd(), ROWS);
		} catch (Exception e) {
			throw new RemoteException("deliveryRequestWithFile", e);
		}
		return true;
	}

	/** one list file of the files received and the rows not yet listed for this code */
	public LWFileManager deliveryResultWithFile(CoreLogVo in0) throws RemoteException {
		String op = "deliveryResultWithFile";
		try {
			PostalStore store = PostalStore.current();
			List files = store.fresh(in0.getCompcd(), ROWS + "File", op + "/" + in0.getSvcdivcd());
			StringBuffer rows = new StringBuffer();
			Iterator it = results(in0, op).iterator();
			while (it.hasNext()) {
				DelResultMvo vo = (DelResultMvo)it.next();
				rows.append("ROW\t").append(vo.getReqno()).append('\t').append(vo.getOrderno())
					.append('\t').append(vo.getRegino()).append('\t').append(vo.getResultcd())
					.append('\t').append(vo.getResultmsg()).append('\t').append(vo.getResultdt()).append('\n');
			}
			List attach = new ArrayList();
			attach.add(store.listFile(in0.getCompcd(), in0.getSvcdivcd(), files, rows));
			return PostalStore.attach(attach);
		} catch (Exception e) {
			throw new RemoteException(op, e);
		}
	}

	/**
	 * The company's rows not yet answered by op for core.svcdivcd: deliveryReqError the refused
	 * (E), deliveryReqResult the accepted (A), any other code the accepted as delivered (D).
	 */
	private List results(CoreLogVo core, String op) {
		String code = core.getSvcdivcd();
		boolean error = "deliveryReqError".equals(code);
		String resultcd = error ? "E" : "deliveryReqResult".equals(code) ? "A" : "D";
		String now = PostalStore.now();
		PostalStore store = PostalStore.current();
		List list = new ArrayList();
		Iterator it = store.rows(core.getCompcd(), ROWS).iterator();
		while (it.hasNext()) {
			PostalStore.Held held = (PostalStore.Held)it.next();
			if ((held.reason != null) != error || !store.answer(held, op + "/" + code))
				continue;
			DelReqMvo req = (DelReqMvo)held.vo;
			String msg = error ? held.reason : "A".equals(resultcd) ? "accepted" : "delivered";
			list.add(new DelResultMvo(req.getReqno(), req.getOrderno(), held.regino, resultcd, msg, now));
		}
		return list;
	}
}

/*
 * Stand-in for the postal web services (AgentDeliveryService, AgentRegiNormService,
 * AgentStatusService), written for the agent's own tests and tries; not the postal service.
 * AgentRegiNormService: registered mail, hybrid mail and kotrans, answered from what it has been
 * sent (see PostalStore); each kept row is answered once per operation.
 */
package postnet.agent.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import postnet.agent.stub.AgentRegiNormServicePort_PortType;
import postnet.agent.stub.CoreLogVo;
import postnet.agent.stub.HybmailDelivResultMvo;
import postnet.agent.stub.HybmailPrintResultMvo;
import postnet.agent.stub.HybmailRecevRequestMvo;
import postnet.agent.stub.KotransRequestDetailMvo;
import postnet.agent.stub.KotransTransDetailMvo;
import postnet.agent.stub.KotransTransMasterMvo;
import postnet.agent.stub.LWFileManager;
import postnet.agent.stub.RegiDelivResultMvo;
import postnet.agent.stub.RegiRecevRequestMvo;

public class AgentRegiNormServiceStandIn implements AgentRegiNormServicePort_PortType {

	private static final String REGI = "regi";
	private static final String HYBMAIL = "hybmail";
	private static final String KOTRANS = "kotrans";

	public boolean receiveRequest(RegiRecevRequestMvo[] in0, CoreLogVo in1) throws RemoteException {
		PostalStore store = PostalStore.current();
		for (int i = 0; in0 != null && i < in0.length; i++)
			store.keep(in1.getCompcd(), REGI, in0[i], store.newRegino(), null);
		return true;
	}

	public boolean receiveRequestWithFile(CoreLogVo in0) throws RemoteException {
		try {
			PostalStore.current().receive(in0.getCompcd(), REGI);
		} catch (Exception e) {
			throw new RemoteException("receiveRequestWithFile", e);
		}
		return true;
	}

	public RegiDelivResultMvo[] deliveryResult(CoreLogVo in0) throws RemoteException {
		List list = delivered(in0, "deliveryResult", false);
		return (RegiDelivResultMvo[])list.toArray(new RegiDelivResultMvo[list.size()]);
	}

	public RegiDelivResultMvo[] deliveryImageResult(CoreLogVo in0) throws RemoteException {
		List list = delivered(in0, "deliveryImageResult", true);
		return (RegiDelivResultMvo[])list.toArray(new RegiDelivResultMvo[list.size()]);
	}

	public LWFileManager deliveryResultWithFile(CoreLogVo in0) throws RemoteException {
		return listResult(in0, "deliveryResultWithFile", false);
	}

	public LWFileManager deliveryImageResultWithFile(CoreLogVo in0) throws RemoteException {
		return listResult(in0, "deliveryImageResultWithFile", true);
	}

	/** one sign image per delivered row not yet sent as an image */
	public LWFileManager receiveSignImages(CoreLogVo in0) throws RemoteException {
		try {
			PostalStore store = PostalStore.current();
			List images = new ArrayList();
			List rows = store.rows(in0.getCompcd(), REGI);
			for (int i = 0; i < rows.size(); i++) {
				PostalStore.Held held = (PostalStore.Held)rows.get(i);
				if (held.delivdt == null || !store.answer(held, "receiveSignImages"))
					continue;
				String reqno = ((RegiRecevRequestMvo)held.vo).getReqno();
				BufferedImage img = new BufferedImage(240, 60, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, 240, 60);
				g.setColor(Color.BLACK);
				g.drawString(reqno, 10, 35);
				g.dispose();
				File file = store.resultFile(in0.getCompcd(), reqno + "_sign.png");
				ImageIO.write(img, "png", file);
				images.add(file);
			}
			return PostalStore.attach(images);
		} catch (Exception e) {
			throw new RemoteException("receiveSignImages", e);
		}
	}

	public boolean hybmailReceiveRequest(HybmailRecevRequestMvo[] in0, CoreLogVo in1) throws RemoteException {
		PostalStore store = PostalStore.current();
		for (int i = 0; in0 != null && i < in0.length; i++)
			store.keep(in1.getCompcd(), HYBMAIL, in0[i], store.newRegino(), null);
		return true;
	}

	public HybmailDelivResultMvo[] hybmailDelivResult(CoreLogVo in0) throws RemoteException {
		List rows = PostalStore.current().fresh(in0.getCompcd(), HYBMAIL, "hybmailDelivResult");
		HybmailDelivResultMvo[] result = new HybmailDelivResultMvo[rows.size()];
		String now = PostalStore.now();
		for (int i = 0; i < result.length; i++) {
			PostalStore.Held held = (PostalStore.Held)rows.get(i);
			result[i] = new HybmailDelivResultMvo(((HybmailRecevRequestMvo)held.vo).getReqno(), held.regino, "DELIVERED", now);
		}
		return result;
	}

	public HybmailPrintResultMvo[] hybmailPrintResult(CoreLogVo in0) throws RemoteException {
		List rows = PostalStore.current().fresh(in0.getCompcd(), HYBMAIL, "hybmailPrintResult");
		HybmailPrintResultMvo[] result = new HybmailPrintResultMvo[rows.size()];
		String now = PostalStore.now();
		for (int i = 0; i < result.length; i++) {
			PostalStore.Held held = (PostalStore.Held)rows.get(i);
			result[i] = new HybmailPrintResultMvo(((HybmailRecevRequestMvo)held.vo).getReqno(), "PRINTED", now);
		}
		return result;
	}

	public boolean kotransRequestDetail(KotransRequestDetailMvo[] in0, CoreLogVo in1) throws RemoteException {
		PostalStore store = PostalStore.current();
		for (int i = 0; in0 != null && i < in0.length; i++)
			store.keep(in1.getCompcd(), KOTRANS, in0[i], in0[i].getRegino(), null);
		return true;
	}

	/** one master row summing the detail rows not yet summed; none -> empty */
	public KotransTransMasterMvo[] kotransTransMaster(CoreLogVo in0) throws RemoteException {
		List rows = PostalStore.current().fresh(in0.getCompcd(), KOTRANS, "kotransTransMaster");
		if (rows.isEmpty())
			return new KotransTransMasterMvo[0];
		long total = 0;
		for (int i = 0; i < rows.size(); i++) {
			String amt = ((KotransRequestDetailMvo)((PostalStore.Held)rows.get(i)).vo).getAmt();
			if (amt != null && amt.trim().length() > 0)
				total += Long.parseLong(amt.trim());
		}
		return new KotransTransMasterMvo[] {
			new KotransTransMasterMvo(in0.getCompcd(), String.valueOf(rows.size()), String.valueOf(total)) };
	}

	public KotransTransDetailMvo[] kotransTransDetail(CoreLogVo in0) throws RemoteException {
		List rows = PostalStore.current().fresh(in0.getCompcd(), KOTRANS, "kotransTransDetail");
		KotransTransDetailMvo[] result = new KotransTransDetailMvo[rows.size()];
		for (int i = 0; i < result.length; i++) {
			KotransRequestDetailMvo vo = (KotransRequestDetailMvo)((PostalStore.Held)rows.get(i)).vo;
			result[i] = new KotransTransDetailMvo(vo.getTransno(), vo.getRegino(), vo.getAmt());
		}
		return result;
	}

	/**
	 * The registered-mail rows not yet answered under key, reported delivered (delivdt set the
	 * first time); image: signimg = <reqno>_sign.png.
	 */
	private List delivered(CoreLogVo core, String key, boolean image) {
		List rows = PostalStore.current().fresh(core.getCompcd(), REGI, key);
		List list = new ArrayList();
		String now = PostalStore.now();
		for (int i = 0; i < rows.size(); i++) {
			PostalStore.Held held = (PostalStore.Held)rows.get(i);
			if (held.delivdt == null)
				held.delivdt = now;
			String reqno = ((RegiRecevRequestMvo)held.vo).getReqno();
			list.add(new RegiDelivResultMvo(reqno, held.regino, "DELIVERED", held.delivdt, image ? reqno + "_sign.png" : ""));
		}
		return list;
	}

	/** one list file of the regi files received and the rows not yet listed for this code */
	private LWFileManager listResult(CoreLogVo core, String op, boolean image) throws RemoteException {
		try {
			PostalStore store = PostalStore.current();
			String key = op + "/" + core.getSvcdivcd();
			List files = store.fresh(core.getCompcd(), REGI + "File", key);
			List rows = delivered(core, key, image);
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < rows.size(); i++) {
				RegiDelivResultMvo vo = (RegiDelivResultMvo)rows.get(i);
				buf.append("ROW\t").append(vo.getReqno()).append('\t').append(vo.getRegino())
					.append('\t').append(vo.getDelivstat()).append('\t').append(vo.getDelivdt());
				if (image)
					buf.append('\t').append(vo.getSignimg());
				buf.append('\n');
			}
			List attach = new ArrayList();
			attach.add(store.listFile(core.getCompcd(), core.getSvcdivcd(), files, buf));
			return PostalStore.attach(attach);
		} catch (Exception e) {
			throw new RemoteException(op, e);
		}
	}
}

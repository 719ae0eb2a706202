/*
 * Stand-in for the postal web services (AgentDeliveryService, AgentRegiNormService,
 * AgentStatusService), written for the agent's own tests and tries; not the postal service.
 * What the services are sent, per company code: rows in memory, files in the server's folder.
 */
package postnet.agent.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.soap.AttachmentPart;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;

import postnet.agent.stub.AttachFileVo;
import postnet.agent.stub.LWFileManager;

public class PostalStore {

	/** engine option under which the server keeps its store */
	public static final String OPTION = "postnet.agent.server.store";

	/** a kept row (vo) or received file (vo = its name); done = the answers already given for it */
	public static class Held {
		public Object vo;
		public String regino;
		/** why the row was refused, null if accepted */
		public String reason;
		/** set once the row has been reported delivered */
		public String delivdt;
		private Set done = new HashSet();

		Held(Object vo, String regino, String reason) {
			this.vo = vo;
			this.regino = regino;
			this.reason = reason;
		}
	}

	private File folder;
	/** compcd -> (kind -> List of Held) */
	private Map companies = new HashMap();
	/** agent key -> time of its last alive call */
	private Map alive = new HashMap();
	private String prefix;
	private int seq = 0;

	public PostalStore(File folder) {
		this.folder = folder;
		// start time in the prefix keeps reginos unique across restarts
		prefix = "R" + new SimpleDateFormat("yyMMddHHmmss").format(new Date());
	}

	/** the store of the server answering the current call */
	public static PostalStore current() {
		return (PostalStore)MessageContext.getCurrentContext().getAxisEngine().getOption(OPTION);
	}

	public static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public synchronized String newRegino() {
		String no = "0000" + (++seq);
		return prefix + no.substring(no.length() - 5);
	}

	public synchronized void keep(String compcd, String kind, Object vo, String regino, String reason) {
		rowList(compcd, kind).add(new Held(vo, regino, reason));
	}

	/** a copy of the kept rows, oldest first */
	public synchronized List rows(String compcd, String kind) {
		return new ArrayList(rowList(compcd, kind));
	}

	/** true the first time the row is answered under this key */
	public synchronized boolean answer(Held held, String key) {
		return held.done.add(key);
	}

	/** the rows not yet answered under this key, now marked answered */
	public synchronized List fresh(String compcd, String kind, String key) {
		List list = new ArrayList();
		Iterator it = rowList(compcd, kind).iterator();
		while (it.hasNext()) {
			Held held = (Held)it.next();
			if (held.done.add(key))
				list.add(held);
		}
		return list;
	}

	public synchronized void alive(String agentKey, String time) {
		alive.put(agentKey, time);
	}

	/** the time of the key's last alive call, null if none */
	public synchronized String aliveTime(String agentKey) {
		return (String)alive.get(agentKey);
	}

	private List rowList(String compcd, String kind) {
		Map kinds = (Map)companies.get(compcd);
		if (kinds == null) {
			kinds = new HashMap();
			companies.put(compcd, kinds);
		}
		List list = (List)kinds.get(kind);
		if (list == null) {
			list = new ArrayList();
			kinds.put(kind, list);
		}
		return list;
	}

	/**
	 * Keeps the request's attachments in <folder>/<compcd>/<dir>/ (a zip unpacked) and each file
	 * name as a row of kind dir + "File".
	 */
	public void receive(String compcd, String dir) throws Exception {
		File to = new File(new File(folder, compcd), dir);
		to.mkdirs();
		Iterator it = MessageContext.getCurrentContext().getRequestMessage().getAttachments();
		while (it.hasNext()) {
			AttachmentPart part = (AttachmentPart)it.next();
			String name = baseName(part.getContentId());
			InputStream in = part.getDataHandler().getInputStream();
			if (name.toLowerCase().endsWith(".zip")) {
				ZipInputStream zin = new ZipInputStream(in);
				ZipEntry entry;
				while ((entry = zin.getNextEntry()) != null) {
					if (!entry.isDirectory())
						save(compcd, dir, new File(to, baseName(entry.getName())), zin);
				}
			} else {
				save(compcd, dir, new File(to, name), in);
			}
			in.close();
		}
	}

	private void save(String compcd, String dir, File file, InputStream in) throws IOException {
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		out.close();
		keep(compcd, dir + "File", file.getName(), null, null);
	}

	/** Content-Id or entry name without angle brackets and directory part */
	private static String baseName(String name) {
		if (name.startsWith("<") && name.endsWith(">"))
			name = name.substring(1, name.length() - 1);
		return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
	}

	/** a file the server makes for the company, in <folder>/<compcd>/result/ */
	public File resultFile(String compcd, String name) {
		File dir = new File(new File(folder, compcd), "result");
		dir.mkdirs();
		return new File(dir, name);
	}

	/**
	 * Writes <svcdivcd>_<time>.txt listing the files (Held) and the row lines; null when both are
	 * empty.
	 */
	public File listFile(String compcd, String svcdivcd, List files, StringBuffer rows) throws IOException {
		if (files.isEmpty() && rows.length() == 0)
			return null;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < files.size(); i++)
			buf.append("FILE\t").append(((Held)files.get(i)).vo).append('\n');
		buf.append(rows);
		File file = resultFile(compcd, svcdivcd + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".txt");
		OutputStream out = new FileOutputStream(file);
		out.write(buf.toString().getBytes("UTF-8"));
		out.close();
		return file;
	}

	/**
	 * Attaches the files (nulls skipped) to the response, Content-Id = file name, and describes
	 * them; savedFileName is left empty for the client's handler to fill.
	 */
	public static LWFileManager attach(List files) throws Exception {
		Message msg = MessageContext.getCurrentContext().getResponseMessage();
		List vos = new ArrayList();
		for (int i = 0; i < files.size(); i++) {
			File file = (File)files.get(i);
			if (file == null)
				continue;
			AttachmentPart part = msg.createAttachmentPart(new DataHandler(new FileDataSource(file)));
			part.setContentId(file.getName());
			msg.addAttachmentPart(part);
			vos.add(new AttachFileVo(file.getName(), ""));
		}
		return new LWFileManager((AttachFileVo[])vos.toArray(new AttachFileVo[vos.size()]));
	}
}

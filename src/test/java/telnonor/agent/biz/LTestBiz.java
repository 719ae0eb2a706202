package telnonor.agent.biz;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Map;

import laf.support.collection.LDataProtocol;

import lafx.ws.core.exception.LWException;

/**
 * Test biz: appends "TAG CLASS STEP" to the init-param record.file for each step it runs.
 * processService fails while the file holds fewer than fail.times of its process lines;
 * preService fails when fail.pre is true.
 */
public class LTestBiz extends LAbstractBiz {

	/** a second biz class, so that the bizzes of one schedule tell apart */
	public static class Second extends LTestBiz {}

	protected LDataProtocol preService() throws LWException {
		record(this, initParams, "pre");
		return new LDataProtocol();
	}

	protected LDataProtocol processService(LDataProtocol reqData) throws LWException {
		record(this, initParams, "process");
		return reqData;
	}

	protected void postService(LDataProtocol resData) throws LWException {
		record(this, initParams, "post");
	}

	/** records one step of biz and fails it as the init-params say */
	public static synchronized void record(Object biz, Map params, String step) throws LWException {
		String line = params.get("tag") + " " + biz.getClass().getSimpleName() + " " + step;
		File file = new File((String)params.get("record.file"));
		int done = 0;
		try {
			if(file.exists()) {
				String[] lines = new String(Files.readAllBytes(file.toPath()), "UTF-8").split("\n");
				for(int inx = 0; inx < lines.length; inx++)
					if(lines[inx].equals(line)) done++;
			}
			Files.write(file.toPath(), (line + "\n").getBytes("UTF-8"), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch(java.io.IOException e) {
			throw new LWException("LAFS_TST_001", e.getMessage(), e);
		}
		if("pre".equals(step) && "true".equals(params.get("fail.pre")))
			throw new LWException("LAFS_TST_002", "preService failed on purpose");
		if("process".equals(step) && params.get("fail.times") != null && done < Integer.parseInt((String)params.get("fail.times")))
			throw new LWException("LAFS_TST_003", "processService failed on purpose");
	}

	/** a configuration whose framework logs go to work/logs, with the given prj content */
	public static String config(File work, String prj) {
		return "<configuration><lafw><log><directory>" + work.getPath() + "/logs</directory></log></lafw>"
				+ "<prj name=\"telnonor-agent\">" + prj + "</prj></configuration>";
	}

	/** every framework log file NAME_yyyyMMdd.log of work/logs */
	public static String log(File work, String name) throws Exception {
		StringBuffer sb = new StringBuffer();
		File[] files = new File(work, "logs").listFiles();
		for(int inx = 0; files != null && inx < files.length; inx++)
			if(files[inx].getName().startsWith(name + "_")) sb.append(new String(Files.readAllBytes(files[inx].toPath()), "UTF-8"));
		return sb.toString();
	}

	/** a schedule of LTestBiz classes (biz names b1, b2, ...) recording into work/record.txt with its name as tag */
	public static String schedule(File work, String name, boolean enable, String interval, String[] classes) {
		StringBuffer sb = new StringBuffer();
		sb.append("<schedule name=\"").append(name).append("\"><enable>").append(enable).append("</enable>");
		sb.append("<schedule-interval>").append(interval).append("</schedule-interval>");
		for(int inx = 0; inx < classes.length; inx++)
			sb.append("<biz name=\"b").append(inx + 1).append("\">").append(classes[inx]).append("</biz>");
		sb.append("<init-params><param name=\"tag\">").append(name).append("</param>");
		sb.append("<param name=\"record.file\">").append(work.getPath()).append("/record.txt</param></init-params></schedule>");
		return sb.toString();
	}
}

/*
 * Runs three biz kinds through execute() under a failover configuration of 2 retries with no wait:
 * LTestBiz and the transfer and receiving attach-log variants. It then reads back the steps each
 * run appended to work/record.txt. Each run gets its own tag, and the helper run filters the
 * shared record file to that tag's lines, joining the last word of each. setUp must run first,
 * because it writes the configuration and points lafw.config at it before any biz executes.
 */
package telnonor.agent.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import laf.support.collection.LDataProtocol;

import lafx.ws.core.exception.LWException;

import telnonor.agent.AgentTestSupport;

/**
 * Failover of execute() in LAbstractBiz and its two variants (agent-failover retry-count 2,
 * retry-interval 0).
 */
public class LAbstractBizTest {

	/**
	 * Records the same steps as LTestBiz but extends the transfer attach-log base, so failover is
	 * exercised through that variant's execute().
	 */
	public static class TransferBiz extends LAbstractBizWithTransferAttachLog {
		protected LDataProtocol preService() throws LWException {
			LTestBiz.record(this, initParams, "pre");
			return new LDataProtocol();
		}
		protected LDataProtocol processService(LDataProtocol reqData) throws LWException {
			LTestBiz.record(this, initParams, "process");
			return reqData;
		}
		protected void postService(LDataProtocol resData) throws LWException {
			LTestBiz.record(this, initParams, "post");
		}
	}

	/**
	 * Receiving attach-log counterpart of TransferBiz, with the same three recording steps.
	 */
	public static class ReceivingBiz extends LAbstractBizWithReceivingAttachLog {
		protected LDataProtocol preService() throws LWException {
			LTestBiz.record(this, initParams, "pre");
			return new LDataProtocol();
		}
		protected LDataProtocol processService(LDataProtocol reqData) throws LWException {
			LTestBiz.record(this, initParams, "process");
			return reqData;
		}
		protected void postService(LDataProtocol resData) throws LWException {
			LTestBiz.record(this, initParams, "post");
		}
	}

	private File work;

	@Before
	public void setUp() throws Exception {
		work = AgentTestSupport.workDir("failover");
		AgentTestSupport.useConfig(work, LTestBiz.config(work,
				"<agent-failover><retry-count>2</retry-count><retry-interval>0</retry-interval></agent-failover>"));
	}

	@Test
	public void failingProcessServiceIsRetried() throws Exception {
		LAbstractBiz[] bizzes = {new LTestBiz(), new TransferBiz(), new ReceivingBiz()};
		for(int inx = 0; inx < bizzes.length; inx++) {
			String name = bizzes[inx].getClass().getSimpleName();
			// the first call and 2 retries fail: postService is skipped
			assertEquals("pre,process,process,process", run(bizzes[inx], "all" + inx, "3", "false"));
			// Once every retry has failed, the lafj log must name the failing biz class and the
			// configured retry count of 2.
			assertTrue(LTestBiz.log(work, "lafj").contains(bizzes[inx].getClass().getName()
					+ ".processService()] TELNONOR Agent has tried 2 times to execute processService(), but every time failed."));
			// the second retry succeeds: postService runs
			assertEquals(name, "pre,process,process,process,post", run(bizzes[inx], "late" + inx, "2", "false"));
			// a failing preService ends the run
			assertEquals(name, "pre", run(bizzes[inx], "pre" + inx, "0", "true"));
		}
	}

	/** the steps biz recorded under tag */
	private String run(LAbstractBiz biz, String tag, String failTimes, String failPre) throws Exception {
		// All runs share one record file, and LTestBiz.record counts earlier lines with the same
		// tag, class and step, so each run needs a fresh tag such as all0 or late1.
		File record = new File(work, "record.txt");
		Map params = new HashMap();
		params.put("tag", tag);
		params.put("record.file", record.getPath());
		// With fail.times 3, the three attempts see 0, 1 and 2 earlier process lines, each below
		// 3, so all fail. With 2, the third attempt sees 2 and succeeds.
		params.put("fail.times", failTimes);
		params.put("fail.pre", failPre);
		biz.setInitParams(params);
		biz.execute();
		StringBuffer sb = new StringBuffer();
		String[] lines = AgentTestSupport.read(record).split("\n");
		// Matching the tag plus a space keeps tag all1 from picking up lines of a longer tag, and
		// the word after the last space is the step.
		for(int inx = 0; inx < lines.length; inx++)
			if(lines[inx].startsWith(tag + " ")) sb.append(sb.length() == 0 ? "" : ",").append(lines[inx].substring(lines[inx].lastIndexOf(' ') + 1));
		return sb.toString();
	}
}

/*
 * Writes configurations with LTestBiz.config and reads them back through the static getters of
 * LConfigUtil. The first configuration holds three schedules: a full schedule night, a disabled
 * day with an empty interval, and bare with only a biz. The second holds only agent-failover. The
 * getters pick up the file that lafw.config names when they are called, as the switch near the end
 * shows.
 */
package telnonor.agent.support.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;

import org.junit.Test;

import telnonor.agent.AgentTestSupport;
import telnonor.agent.biz.LTestBiz;

/**
 * The configuration rules the daemon and the manual run read: schedules, bizzes, init-params,
 * enable flags, failover.
 */
public class LConfigUtilTest {

	@Test
	public void readsSchedulesBizzesAndInitParams() throws Exception {
		File work = AgentTestSupport.workDir("config");
		AgentTestSupport.useConfig(work, LTestBiz.config(work, "<scheduler>"
				+ "<schedule name=\"night\"><enable>true</enable><schedule-interval>0 0 1 * * ?</schedule-interval><debug-enable>true</debug-enable>"
				+ "<biz name=\"b1\">a.B1</biz><biz name=\"b2\">a.B2</biz>"
				+ "<init-params><param name=\"z.last\">1</param><param name=\"a.first\"> two </param><param name=\"empty\"></param></init-params></schedule>"
				+ "<schedule name=\"day\"><enable>false</enable><schedule-interval></schedule-interval><biz name=\"b1\">a.C1</biz></schedule>"
				+ "<schedule name=\"bare\"><biz name=\"b1\">a.D1</biz></schedule></scheduler>"));

		// Schedule and biz names come back in document order.
		assertArrayEquals(new String[] {"night", "day", "bare"}, LConfigUtil.getScheduleNames());
		assertArrayEquals(new String[] {"b1", "b2"}, LConfigUtil.generateBizList("night"));
		assertEquals(0, LConfigUtil.generateBizList("none").length);
		assertEquals("a.B2", LConfigUtil.getBizClassName("night", "b2"));
		assertEquals("a.C1", LConfigUtil.getBizClassName("day", "b1"));
		// An unknown schedule gives an empty biz array and an unknown biz an empty class name, not
		// null.
		assertEquals("", LConfigUtil.getBizClassName("night", "b9"));

		Map params = LConfigUtil.getInitParams("night");
		// Init params keep document order rather than sorted order. Values are trimmed, so " two "
		// reads as two, and an empty param stays as an empty string.
		assertArrayEquals(new Object[] {"z.last", "a.first", "empty"}, params.keySet().toArray());
		assertArrayEquals(new Object[] {"1", "two", ""}, params.values().toArray());
		assertTrue(LConfigUtil.containsInitParams("night"));
		// A schedule without init-params gives an empty map, and containsInitParams is false.
		assertTrue(LConfigUtil.getInitParams("day").isEmpty());
		assertFalse(LConfigUtil.containsInitParams("day"));

		assertEquals("0 0 1 * * ?", LConfigUtil.getScheduleInterval("night"));
		assertEquals("", LConfigUtil.getScheduleInterval("day"));
		assertTrue(LConfigUtil.getScheduleEnable(LConfigUtil.getScheduleElement("night")));
		assertFalse(LConfigUtil.getScheduleEnable(LConfigUtil.getScheduleElement("day")));
		// A schedule with no enable element counts as disabled, as does agent-alive when
		// agent-manage-schedule is absent.
		assertFalse(LConfigUtil.getScheduleEnable(LConfigUtil.getScheduleElement("bare")));
		assertTrue(LConfigUtil.getScheduleDebugEnable("night"));
		assertFalse(LConfigUtil.getScheduleDebugEnable("bare"));
		assertFalse(LConfigUtil.getScheduleEnable("/configuration/prj<telnonor-agent>/agent-manage-schedule/agent-alive"));

		// failover: defaults where agent-failover is missing, retry-interval from seconds to milliseconds
		assertEquals(2, LConfigUtil.getFailoverConfig("retry-count"));
		// Without agent-failover the defaults are 2 retries and 10 seconds, returned as 10000 ms.
		assertEquals(10000, LConfigUtil.getFailoverConfig("retry-interval"));
		// A configuration holding only agent-failover, where retry-interval 3 must read back as
		// 3000 ms.
		AgentTestSupport.useConfig(AgentTestSupport.workDir("config"), LTestBiz.config(work,
				"<agent-failover><retry-count>5</retry-count><retry-interval>3</retry-interval></agent-failover>"));
		assertEquals(5, LConfigUtil.getFailoverConfig("retry-count"));
		assertEquals(3000, LConfigUtil.getFailoverConfig("retry-interval"));
		// This configuration has no scheduler, so there are no schedule names.
		assertEquals(0, LConfigUtil.getScheduleNames().length);
	}
}

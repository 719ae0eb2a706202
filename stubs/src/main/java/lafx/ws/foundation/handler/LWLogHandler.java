/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package lafx.ws.foundation.handler;

import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;

import lafx.ws.core.log.LWLog;

/**
 * 요청, 응답, 폴트마다 debug 로그에 한 줄을 남긴다. 핸들러 설정의 service 값을 서비스명으로 쓴다.
 */
public class LWLogHandler extends LWHandler
{
	private String serviceName = null;

	public void init(HandlerInfo info)
	{
		serviceName = (String)info.getHandlerConfig().get("service");
	}

	public boolean handleRequest(MessageContext mc)
	{
		log("request");
		return true;
	}

	public boolean handleResponse(MessageContext mc)
	{
		log("response");
		return true;
	}

	public boolean handleFault(MessageContext mc)
	{
		log("fault");
		return true;
	}

	private void log(String kind)
	{
		LWLog.debug.println("[LWLogHandler] " + kind + " service=" + serviceName);
	}
}

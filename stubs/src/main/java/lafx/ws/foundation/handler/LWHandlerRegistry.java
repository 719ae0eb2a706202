/*
 * Stand-in for the LAF application framework (not served by any registry),
 * written from its callers in this project.
 */
package lafx.ws.foundation.handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.HandlerRegistry;

/**
 * 클라이언트 서비스에 프레임워크 핸들러 체인을 구성한다.<br>
 * 핸들러는 추가한 순서로 실행되며, 각 핸들러 설정에는 service = 서비스 local name 만 들어간다.
 */
public class LWHandlerRegistry
{
	private HandlerRegistry registry;
	private Service service;
	private String serviceName;
	private List handlerList = new ArrayList();

	public LWHandlerRegistry(Service service)
	{
		this.service = service;
		this.serviceName = service.getServiceName().getLocalPart();
		this.registry = service.getHandlerRegistry();
	}

	/** LWLogHandler */
	public void addLogHandler()
	{
		add(LWLogHandler.class);
	}

	/** LWCompressionHandler : compression-directory 의 파일들을 zip으로 첨부 */
	public void addCompressionHandler()
	{
		add(LWCompressionHandler.class);
	}

	/** LWAttachmentHandler : 응답 첨부파일을 receive-directory 에 저장 */
	public void addConsumerAttachmentHandler()
	{
		add(LWAttachmentHandler.class);
	}

	/** 기본 포트(서비스명 + "Port")에 체인을 설정한다. */
	public void setHandlerChain() throws Exception
	{
		setHandlerChain(serviceName + "Port");
	}

	public void setHandlerChain(String portName) throws Exception
	{
		registry.setHandlerChain(new QName(serviceName, portName), handlerList);
	}

	private void add(Class handlerClass)
	{
		Map config = new HashMap();
		config.put("service", serviceName);
		handlerList.add(new HandlerInfo(handlerClass, config, null));
	}
}

package telnonor.agent.support.attachment.handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.HandlerRegistry;

import lafx.ws.foundation.handler.LWLogHandler;

/***
 * 전달받은 handler 설정 정보로 handler Chain 을 구성한다.<p>
 * HandlerRegistry를 이용하여 구현<br>
 * 
 *
 */

public class LHandlerRegistry 
{
	private HandlerRegistry registry;
	private Service service;
	private String serviceName;

	/**
	 * Handlers run in the order they are added. The list is passed to setHandlerChain as is.
	 */
	List handlerList = new ArrayList();

	/** instantiate the registry for the port interface */
    public LHandlerRegistry(Service remote) 
    {
		service = remote;
		serviceName = service.getServiceName().getLocalPart();
		registry = service.getHandlerRegistry();
    }

    /** add LWLogHandler filter*/
	public void addLogHandler() 
	{
		Map handlerMap = new HashMap();
		// Each handler's init requires the "service" entry and fails without it.
		handlerMap.put("service", serviceName);
		handlerList.add(new HandlerInfo(LWLogHandler.class, handlerMap, null));
	}
	
	/** 
	 * add FilterCompressionHandler filter
	 * 
	 * @param handlerMap 서비스 설정(handler) 정보
	*/
	public void addFilterCompressionHandler(Map handlerMap) 
	{
		// This writes into the caller's map, so the caller's map then holds this service name.
		handlerMap.put("service", serviceName);
		handlerList.add(new HandlerInfo(LFilterCompressionHandler.class, handlerMap, null));
	}

	/** 
	 * add FilterAttachmentConsumerHandler filter
	 * 
	 * @param handlerMap 서비스 설정(handler) 정보
	 * 
	*/
	public void addConsumerAttachmentHandler(Map handlerMap) 
	{
		handlerMap.put("service", serviceName);
		handlerList.add(new HandlerInfo(LFilterAttachmentConsumerHandler.class, handlerMap, null));
	}

	/**
	 * set handler chain for the default port name(serviceName + "Port") at client side.
	 */
	public void setHandlerChain() throws Exception 
	{
		// The default port is the service local name plus "Port", e.g. "Echo" gives "EchoPort".
		setHandlerChain(serviceName+"Port");
	}

	/**
	 * set handler chain for the given port name at client side.
	 */
	public void setHandlerChain(String portName) throws Exception 
	{
		// The port QName takes the namespace URI of the service, as the WSDL names the port.
		QName portQName = new QName(service.getServiceName().getNamespaceURI(), portName);
		registry.setHandlerChain(portQName, handlerList);
	}

}

/*
 * Sends one empty delivery request through the agent delivery web service with a handler chain
 * installed. Empty LMultiData and LData are converted to a DelReqMvo array and a CoreLogVo. Three
 * handlers are registered on the locator and the chain is set, and only then is the port fetched
 * and deliveryRequest called.
 */
package postnet.agent.test;

import java.util.ArrayList;
import java.util.HashMap;

import laf.support.collection.LData;
import laf.support.collection.LMultiData;

import lafx.ws.support.converter.LWDataConverter;

import postnet.agent.stub.AgentDeliveryServiceLocator;
import postnet.agent.stub.AgentDeliveryServicePort_PortType;
import postnet.agent.stub.CoreLogVo;
import postnet.agent.stub.DelReqMvo;

import telnonor.agent.support.attachment.handler.LHandlerRegistry;

/**
 * Sends an empty delivery request through the handler chain
 * (log, consumer attachment and filter compression handlers).
 */
public class HandlerTest {

	public HandlerTest() throws Exception {
		
		LMultiData data = new LMultiData();
		LData core = new LData();
		
		ArrayList list = LWDataConverter.convertToMultiEntity(data, new DelReqMvo(), true);
		// A presized DelReqMvo array makes toArray return that array type, so the cast holds where
		// a plain toArray() would throw.
		DelReqMvo[] mvoArray = (DelReqMvo[]) list.toArray(new DelReqMvo[list.size()]);
		CoreLogVo etc = (CoreLogVo) LWDataConverter.convertToEntity(core, new CoreLogVo());
		
		AgentDeliveryServiceLocator service = new AgentDeliveryServiceLocator();
		
		LHandlerRegistry registry = new LHandlerRegistry(service);
		registry.addLogHandler();
		registry.addConsumerAttachmentHandler(new HashMap());
		registry.addFilterCompressionHandler(new HashMap());
		registry.setHandlerChain();
		
		AgentDeliveryServicePort_PortType port = service.getAgentDeliveryServicePort();

    port.deliveryRequest(mvoArray, etc);
	}

	public static void main(String[] args) {
		try {
			new HandlerTest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

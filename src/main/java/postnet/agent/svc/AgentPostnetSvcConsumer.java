/*
 * Calls the delivery web service through its generated locator. One method sends a batch of
 * delivery requests and returns the service's boolean reply; the other fetches delivery results as
 * multi-row data. Each call builds a fresh locator and handler registry, registers the log
 * handler, sets the chain, and only then asks for the port, so calls share no state. Any failure
 * is logged by handleError and the same exception is rethrown.
 */
package postnet.agent.svc;

import java.util.ArrayList;
import java.util.Arrays;

import laf.support.collection.LData;
import laf.support.collection.LMultiData;

import lafx.ws.foundation.handler.LWHandlerRegistry;
import lafx.ws.support.converter.LWDataConverter;

import postnet.agent.stub.AgentDeliveryServiceLocator;
import postnet.agent.stub.AgentDeliveryServicePort_PortType;
import postnet.agent.stub.CoreLogVo;
import postnet.agent.stub.DelReqMvo;
import postnet.agent.stub.DelResultMvo;

public class AgentPostnetSvcConsumer extends AbstractSvcConsumer {

    public boolean deliveryRequest(LMultiData data, LData core) throws  Exception {
        try{
            ArrayList list = LWDataConverter.convertToMultiEntity(data, new DelReqMvo(), true);
            // A presized DelReqMvo array makes toArray return that element type, so the cast to
            // DelReqMvo[] holds; a plain toArray() would yield Object[] and the cast would throw
            // ClassCastException.
            DelReqMvo[] mvoArray = (DelReqMvo[])list.toArray(new DelReqMvo[list.size()]);
            CoreLogVo etc = (CoreLogVo)LWDataConverter.convertToEntity(core, new CoreLogVo());

            AgentDeliveryServiceLocator service = new AgentDeliveryServiceLocator();
            LWHandlerRegistry registry = new LWHandlerRegistry(service);
            registry.addLogHandler();
            registry.setHandlerChain();
            AgentDeliveryServicePort_PortType port = service.getAgentDeliveryServicePort();

            return port.deliveryRequest(mvoArray, etc);
        } catch(Exception e) {
            throw handleError(e, "deliveryRequest(LMultiData data, LData core)");
        }
    }

    public LMultiData deliveryResult(LData core) throws Exception {
        try{
            CoreLogVo etc = (CoreLogVo)LWDataConverter.convertToEntity(core, new CoreLogVo(), true);
            AgentDeliveryServiceLocator service = new AgentDeliveryServiceLocator();
            LWHandlerRegistry registry = new LWHandlerRegistry(service);
            registry.addLogHandler();
            registry.setHandlerChain();
            AgentDeliveryServicePort_PortType port = service.getAgentDeliveryServicePort();

            DelResultMvo[] mvoArray = port.deliveryResult(etc);
            LMultiData mData = LWDataConverter.convertToLMultiData(Arrays.asList(mvoArray));
            return mData;
           } catch(Exception e) {
           throw handleError(e, "deliveryResult(LData core)");
       }
    }
}

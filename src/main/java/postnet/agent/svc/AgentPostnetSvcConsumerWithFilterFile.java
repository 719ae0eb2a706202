/*
 * Sends and fetches delivery files like the plain file consumer, but builds its chain with the
 * LHandlerRegistry from the attachment support package, which accepts an initParams map. The
 * request call adds a filter compression handler configured by initParams, followed by the log
 * handler. The result call adds the log handler, then a consumer attachment handler configured by
 * initParams, and reads attached files from the returned LWFileManager. Each call creates its own
 * locator and registry, and every exception is logged through handleError and rethrown.
 */
package postnet.agent.svc;

import java.util.Arrays;
import java.util.Map;

import laf.support.collection.LData;
import laf.support.collection.LMultiData;

import lafx.ws.support.converter.LWDataConverter;

import postnet.agent.stub.AgentDeliveryServiceLocator;
import postnet.agent.stub.AgentDeliveryServicePort_PortType;
import postnet.agent.stub.CoreLogVo;
import postnet.agent.stub.LWFileManager;

import telnonor.agent.support.attachment.handler.LHandlerRegistry;

public class AgentPostnetSvcConsumerWithFilterFile extends AbstractSvcConsumer {

    /**
     * initParams goes only to the registry's handler methods; the service call itself receives
     * just the CoreLogVo.
     */
    public boolean deliveryRequestWithFile(LData core, Map initParams) throws Exception {
        try{
            CoreLogVo etc = (CoreLogVo)LWDataConverter.convertToEntity(core, new CoreLogVo());
            AgentDeliveryServiceLocator service = new AgentDeliveryServiceLocator();
            LHandlerRegistry registry = new LHandlerRegistry(service);
            registry.addFilterCompressionHandler(initParams);
            registry.addLogHandler();
            registry.setHandlerChain();
            AgentDeliveryServicePort_PortType port = service.getAgentDeliveryServicePort();

            return port.deliveryRequestWithFile(etc);
        } catch(Exception e) {
            throw handleError(e, "deliveryRequestWithFile(LData core, Map initParams)");
        }
    }

    public LMultiData deliveryResultWithFile(LData core, Map initParams) throws Exception {
        try{
            CoreLogVo etc = (CoreLogVo)LWDataConverter.convertToEntity(core, new CoreLogVo());
            AgentDeliveryServiceLocator service = new AgentDeliveryServiceLocator();
            LHandlerRegistry registry = new LHandlerRegistry(service);
            registry.addLogHandler();
            registry.addConsumerAttachmentHandler(initParams);
            registry.setHandlerChain();
            AgentDeliveryServicePort_PortType port = service.getAgentDeliveryServicePort();

            LWFileManager fileManager = port.deliveryResultWithFile(etc);
            LMultiData mData = null;
            // Without a file manager the method returns null, not an empty LMultiData, so callers
            // must check for null.
            if(fileManager != null) {
                mData = LWDataConverter.convertToLMultiData(Arrays.asList(fileManager.getAttachFile()));
            }

            return mData;
        } catch(Exception e) {
            throw handleError(e, "deliveryResultWithFile(LData core, Map initParams)");
        }
    }
}

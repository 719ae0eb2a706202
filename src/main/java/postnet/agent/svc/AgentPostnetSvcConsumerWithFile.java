/*
 * Exchanges delivery data with the same service as file transfers rather than row arrays. The
 * request call puts a compression handler on the chain. The result call adds log and consumer
 * attachment handlers and reads the reply rows from the attachments of the returned LWFileManager.
 * Handlers are registered before setHandlerChain and the port is fetched last, and errors are
 * logged and rethrown unchanged.
 */
package postnet.agent.svc;

import java.util.Arrays;

import laf.support.collection.LData;
import laf.support.collection.LMultiData;

import lafx.ws.foundation.handler.LWHandlerRegistry;
import lafx.ws.support.converter.LWDataConverter;

import postnet.agent.stub.AgentDeliveryServiceLocator;
import postnet.agent.stub.AgentDeliveryServicePort_PortType;
import postnet.agent.stub.CoreLogVo;
import postnet.agent.stub.LWFileManager;

public class AgentPostnetSvcConsumerWithFile extends AbstractSvcConsumer {

    public boolean deliveryRequestWithFile(LData core) throws Exception {
        try{
            CoreLogVo etc = (CoreLogVo)LWDataConverter.convertToEntity(core, new CoreLogVo());
            AgentDeliveryServiceLocator service = new AgentDeliveryServiceLocator();
            LWHandlerRegistry registry = new LWHandlerRegistry(service);
            registry.addCompressionHandler();
            registry.setHandlerChain();
            AgentDeliveryServicePort_PortType port = service.getAgentDeliveryServicePort();

            // Only the CoreLogVo goes to the port as a parameter, and the boolean reply is passed
            // back as is.
            return port.deliveryRequestWithFile(etc);
        } catch(Exception e) {
            throw handleError(e, "deliveryRequestWithFile(LData core)");
        }
    }

    public LMultiData deliveryResultWithFile(LData core) throws Exception {
        try{
            CoreLogVo etc = (CoreLogVo)LWDataConverter.convertToEntity(core, new CoreLogVo());
            AgentDeliveryServiceLocator service = new AgentDeliveryServiceLocator();
            LWHandlerRegistry registry = new LWHandlerRegistry(service);
            registry.addLogHandler();
            registry.addConsumerAttachmentHandler();
            registry.setHandlerChain();
            AgentDeliveryServicePort_PortType port = service.getAgentDeliveryServicePort();

            LWFileManager fileManager = port.deliveryResultWithFile(etc);
            LMultiData mData = null;
            // A null file manager leaves mData null, so callers get null rather than an empty
            // LMultiData when the service returns no manager.
            if(fileManager != null) {
                mData = LWDataConverter.convertToLMultiData(Arrays.asList(fileManager.getAttachFile()));
            }

            return mData;
        } catch(Exception e) {
            throw handleError(e, "deliveryResultWithFile(LData core)");
        }        
    }
}

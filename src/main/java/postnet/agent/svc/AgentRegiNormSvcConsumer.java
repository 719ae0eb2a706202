/*
 * Wraps operations of the AgentRegiNormService port, one method per operation: each converts LData
 * or LMultiData input to stub value objects, builds a new locator and handler chain, calls the
 * port, and turns array replies back into LMultiData. Sending methods return the service's
 * boolean; result methods return rows, which the file-based ones take from the attachments of a
 * returned LWFileManager. Plain calls chain only the log handler through LWHandlerRegistry, while
 * file calls use LHandlerRegistry so initParams can configure compression or attachment handlers.
 * No fields are kept, and every exception is logged by handleError and rethrown.
 */
package postnet.agent.svc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import laf.support.collection.LData;
import laf.support.collection.LMultiData;

import lafx.ws.foundation.handler.LWHandlerRegistry;
import lafx.ws.support.converter.LWDataConverter;

import postnet.agent.stub.AgentRegiNormServiceLocator;
import postnet.agent.stub.AgentRegiNormServicePort_PortType;
import postnet.agent.stub.CoreLogVo;
import postnet.agent.stub.HybmailDelivResultMvo;
import postnet.agent.stub.HybmailPrintResultMvo;
import postnet.agent.stub.HybmailRecevRequestMvo;
import postnet.agent.stub.KotransRequestDetailMvo;
import postnet.agent.stub.KotransTransDetailMvo;
import postnet.agent.stub.KotransTransMasterMvo;
import postnet.agent.stub.LWFileManager;
import postnet.agent.stub.RegiDelivResultMvo;
import postnet.agent.stub.RegiRecevRequestMvo;

import telnonor.agent.support.attachment.handler.LHandlerRegistry;

public class AgentRegiNormSvcConsumer extends AbstractSvcConsumer {
	/**
	 * Converts each row of data to a RegiRecevRequestMvo and core to a CoreLogVo, then returns the
	 * port's boolean reply; the false initial value is never returned, since a failed call
	 * rethrows instead.
	 */
	public boolean receiveRequest(LMultiData data, LData core,Map initParams) throws Exception {
		boolean result = false;
		try {

				ArrayList dataList = LWDataConverter.convertToMultiEntity(data, new RegiRecevRequestMvo(), true);
				// A presized typed array makes toArray return RegiRecevRequestMvo[], so the cast
				// succeeds; toArray() alone would give Object[] and throw ClassCastException here.
				RegiRecevRequestMvo[] mvoArray = (RegiRecevRequestMvo[]) dataList
						.toArray(new RegiRecevRequestMvo[dataList.size()]);
				CoreLogVo coreVo = (CoreLogVo) LWDataConverter.convertToEntity(core, new CoreLogVo());
				AgentRegiNormServiceLocator service = new AgentRegiNormServiceLocator();
				LWHandlerRegistry registry = new LWHandlerRegistry(service);
				// Every method here adds its handlers first, calls setHandlerChain next, and only
				// then asks the locator for its port; keep that order when adding handlers.
				registry.addLogHandler();				
				registry.setHandlerChain();

				AgentRegiNormServicePort_PortType port = service.getAgentRegiNormServicePort();
				result = port.receiveRequest(mvoArray, coreVo);
				return result;
		} catch (Exception ex) {
			// The signature string labels the log line written by handleError, which returns ex
			// itself, so callers see the original exception type.
			throw handleError(ex, "receiveRequest(LMultiData data, LData core, Map initParams)");
		}
	}

	/**
	 * (저장소)사용자의 등기 신청 입지 처리 요청
	 */
	public boolean receiveRequestWithFile(LData core,Map initParams) throws Exception {
		boolean result = false;
		try {
				CoreLogVo coreVo = (CoreLogVo) LWDataConverter.convertToEntity(core, new CoreLogVo());
				AgentRegiNormServiceLocator service = new AgentRegiNormServiceLocator();
				LHandlerRegistry registry = new LHandlerRegistry(service);
				// This chain holds only the filter compression handler configured by initParams;
				// no log handler is added for this call.
				registry.addFilterCompressionHandler(initParams);
				registry.setHandlerChain();

				AgentRegiNormServicePort_PortType port = service.getAgentRegiNormServicePort();
				// Only the CoreLogVo goes to the port, and its boolean reply is returned
				// unchanged.
				result = port.receiveRequestWithFile(coreVo);
				return result;
		} catch (Exception ex) {
			throw handleError(ex, "receiveRequestWithFile(LData core, Map initParams)");
		}
	}
	/*
	 * (관리자)우편물 배달 결과 통보
	 */
	public LMultiData deliveryResult(LData core, Map initParams) throws Exception {
		// result starts null and is replaced by the converted reply; on failure the method throws
		// instead of returning it.
		LMultiData result = null;
		try {
			// The CoreLogVo built from core is the only request payload; the port replies with an
			// array instead of a boolean.
			CoreLogVo coreVo = (CoreLogVo) LWDataConverter.convertToEntity(core, new CoreLogVo());
			AgentRegiNormServiceLocator service = new AgentRegiNormServiceLocator();
			LWHandlerRegistry registry = new LWHandlerRegistry(service);
			registry.addLogHandler();				
			registry.setHandlerChain();
			AgentRegiNormServicePort_PortType port = service.getAgentRegiNormServicePort();
			// A null reply array makes Arrays.asList throw NullPointerException, which the catch
			// below logs and rethrows like any port failure.
			RegiDelivResultMvo[] mvoArray = port.deliveryResult(coreVo);
			result = LWDataConverter.convertToLMultiData(Arrays.asList(mvoArray));
			return result;
		} catch (Exception ex) {
			throw handleError(ex, "deliveryResult(LData core, Map initParams)");
		}
	}

	public LMultiData deliveryResultWithFile(LData core, Map initParams) throws Exception {
		LMultiData result = null;
		try {
			CoreLogVo coreVo = (CoreLogVo) LWDataConverter.convertToEntity(core, new CoreLogVo());
			AgentRegiNormServiceLocator service = new AgentRegiNormServiceLocator();
			LHandlerRegistry registry = new LHandlerRegistry(service);
			registry.addLogHandler();			
			// initParams configures the consumer attachment handler, which is added after the log
			// handler.
			registry.addConsumerAttachmentHandler(initParams);
			registry.setHandlerChain();
			
			
			AgentRegiNormServicePort_PortType port = service.getAgentRegiNormServicePort();
			LWFileManager fileManager = port.deliveryResultWithFile(coreVo);
			// Without a file manager the method returns the initial null, not an empty LMultiData,
			// so callers must check for null.
			if (fileManager != null) {
				result = LWDataConverter.convertToLMultiData(Arrays.asList(fileManager.getAttachFile()));
			}
			return result;
		} catch (Exception ex) {
			throw handleError(ex, "deliveryResultWithFile(LData core, Map initParams)");
		}
	}

	/*
	 * (관리자)영상서명 배달 결과 통보
	 */
	public LMultiData deliveryImageResult(LData core, Map initParams)throws Exception {
		LMultiData result = null;
		try {
			CoreLogVo coreVo = (CoreLogVo) LWDataConverter.convertToEntity(core, new CoreLogVo());
			AgentRegiNormServiceLocator service = new AgentRegiNormServiceLocator();
			LWHandlerRegistry registry = new LWHandlerRegistry(service);
			registry.addLogHandler();
			registry.setHandlerChain();
			AgentRegiNormServicePort_PortType port = service.getAgentRegiNormServicePort();
			// Same flow as deliveryResult, but the rows come from the port's image result
			// operation, still typed as RegiDelivResultMvo.
			RegiDelivResultMvo[] mvoArray = port.deliveryImageResult(coreVo);
			result = LWDataConverter.convertToLMultiData(Arrays.asList(mvoArray));
			return result;
		} catch (Exception ex) {
			throw handleError(ex, "deliveryImageResult(LData core, Map initParams)");
		}
	}

	public LMultiData deliveryImageResultWithFile(LData core, Map initParams) throws Exception {
		LMultiData result = null;
		try {
			CoreLogVo coreVo = (CoreLogVo) LWDataConverter.convertToEntity(core, new CoreLogVo());
			AgentRegiNormServiceLocator service = new AgentRegiNormServiceLocator();
			LHandlerRegistry registry = new LHandlerRegistry(service);
			registry.addLogHandler();
			registry.addConsumerAttachmentHandler(initParams);			
			registry.setHandlerChain();

			AgentRegiNormServicePort_PortType port = service.getAgentRegiNormServicePort();
			// Mirrors deliveryResultWithFile against the image result operation; a null manager
			// again leaves result null.
			LWFileManager fileManager = port.deliveryImageResultWithFile(coreVo);
			if (fileManager != null) {
				result = LWDataConverter.convertToLMultiData(Arrays.asList(fileManager.getAttachFile()));
			}
			return result;
		} catch (Exception ex) {
			throw handleError(ex, "deliveryImageResultWithFile(LData core, Map initParams)");
		}
	}

    public LMultiData receiveSignImages(LData core, Map initParams) throws Exception {
    	LMultiData result = null;
    	try {
    		CoreLogVo coreVo = (CoreLogVo) LWDataConverter.convertToEntity(core, new CoreLogVo());
			AgentRegiNormServiceLocator service = new AgentRegiNormServiceLocator();
			LHandlerRegistry registry = new LHandlerRegistry(service);
			registry.addLogHandler();			
			registry.addConsumerAttachmentHandler(initParams);			
			registry.setHandlerChain();
			AgentRegiNormServicePort_PortType port = service.getAgentRegiNormServicePort();
			// Rows are built from getAttachFile on the returned manager, and null is returned when
			// the port sends no manager.
			LWFileManager fileManager = port.receiveSignImages(coreVo);
			if (fileManager != null) {
				result = LWDataConverter.convertToLMultiData(Arrays.asList(fileManager.getAttachFile()));
			}
			return result;
		} catch (Exception ex) {
			throw handleError(ex, "receiveSignImages(LData core, Map initParams)");
		}    	
    }
	/*
	 * (수신시스템)혼용우편배달 요청 메서드
	 */
	public boolean hybmailReceiveRequest(LMultiData data, LData core, Map initParams) throws Exception{
		boolean result = false;
		try{
			ArrayList dataList = LWDataConverter.convertToMultiEntity(data, new HybmailRecevRequestMvo(), true);
			// As in receiveRequest, the typed array passed to toArray keeps the
			// HybmailRecevRequestMvo[] cast valid.
			HybmailRecevRequestMvo[] mvoArray = (HybmailRecevRequestMvo[]) dataList.toArray(new HybmailRecevRequestMvo[dataList.size()]);
			CoreLogVo coreVo = (CoreLogVo)LWDataConverter.convertToEntity(core, new CoreLogVo());
			AgentRegiNormServiceLocator service = new AgentRegiNormServiceLocator();
			LWHandlerRegistry registry = new LWHandlerRegistry(service);
			registry.addLogHandler();
			registry.setHandlerChain();
			
			AgentRegiNormServicePort_PortType port = service.getAgentRegiNormServicePort();
			// The reply boolean is passed back unchanged; only the log handler is on this chain.
			result = port.hybmailReceiveRequest(mvoArray, coreVo);
			return result;
		}catch(Exception ex){
			throw handleError(ex, "hybmailReceiveRequest(LMultiData data, LData core, Map initParams)");
		}
	}
	/*
	 * [혼용우편 배달 관련 데이터를 각 기관으로 전송 요청]
	 */
	
	public LMultiData hybmailDelivResult(LData core, Map initParams) throws Exception{
		LMultiData result = null;
		try{
			CoreLogVo coreVo = (CoreLogVo)LWDataConverter.convertToEntity(core, new CoreLogVo());
			AgentRegiNormServiceLocator service = new AgentRegiNormServiceLocator();
			LWHandlerRegistry registry = new LWHandlerRegistry(service);
			registry.addLogHandler();
			registry.setHandlerChain();
			
			AgentRegiNormServicePort_PortType port = service.getAgentRegiNormServicePort();
			// The HybmailDelivResultMvo array is wrapped as a list for convertToLMultiData; a null
			// array fails in Arrays.asList and is rethrown through handleError.
			HybmailDelivResultMvo[] mvoArray = port.hybmailDelivResult(coreVo);
			result = LWDataConverter.convertToLMultiData(Arrays.asList(mvoArray));
			return result;
		}catch(Exception ex){
			throw handleError(ex, "hybmailDelivResult(LData core, Map initParams)");
		}
	}
	/*
	 * [혼용우편 배달 관련 데이터 각 기관으로 전송 완료 ]
	 */
	public LMultiData hybmailPrintResult(LData core, Map initParams) throws Exception{
		LMultiData result = null;
		try{
			CoreLogVo coreVo = (CoreLogVo)LWDataConverter.convertToEntity(core, new CoreLogVo());
			AgentRegiNormServiceLocator service = new AgentRegiNormServiceLocator();
			LWHandlerRegistry registry = new LWHandlerRegistry(service);
			registry.addLogHandler();
			registry.setHandlerChain();
			
			AgentRegiNormServicePort_PortType port = service.getAgentRegiNormServicePort();
			// Same shape as hybmailDelivResult, converting the HybmailPrintResultMvo reply array
			// back to LMultiData.
			HybmailPrintResultMvo[] mvoArray = port.hybmailPrintResult(coreVo);
			result = LWDataConverter.convertToLMultiData(Arrays.asList(mvoArray));
			return result;
			
		}catch(Exception ex){
			throw handleError(ex, "hybmailPrintResult(LData core, Map initParams)");
		}
	}
	// kotrans 거래 상세 data 전송 [ (기관) 공공기관간 등기정보 동기화 ]
	public boolean kotransRequestDetail(LMultiData data, LData core, Map initParams) throws Exception{
		boolean result = false;
		try{
			ArrayList dataList = LWDataConverter.convertToMultiEntity(data, new KotransRequestDetailMvo(), true);
			// Rows of data become KotransRequestDetailMvo objects and the presized array keeps the
			// cast valid; if the converted list is empty, a zero-length array is sent.
			KotransRequestDetailMvo[] mvoArray = (KotransRequestDetailMvo[]) dataList.toArray(new KotransRequestDetailMvo[dataList.size()]);
			CoreLogVo coreVo = (CoreLogVo)LWDataConverter.convertToEntity(core, new CoreLogVo());
			AgentRegiNormServiceLocator service = new AgentRegiNormServiceLocator();
			LWHandlerRegistry registry = new LWHandlerRegistry(service);
			registry.addLogHandler();
			registry.setHandlerChain();
			AgentRegiNormServicePort_PortType port = service.getAgentRegiNormServicePort();
			// Returns the port's boolean for the kotrans detail batch; exceptions from conversion
			// or the call share the catch below.
			result = port.kotransRequestDetail(mvoArray, coreVo);
			return result;
		}catch(Exception ex){
			throw handleError(ex, "kotransRequestDetail(LMultiData data, LData core, Map initParams)");
		}
	}
	// kotrans 거래 상세 data 전송 요청 [ (우정사업본부) 결과 데이터 생성 통보 ]
	public LMultiData kotransTransMaster(LData core, Map initParams) throws Exception{
		LMultiData result = null;
		try{
			CoreLogVo coreVo = (CoreLogVo)LWDataConverter.convertToEntity(core, new CoreLogVo());
			AgentRegiNormServiceLocator service = new AgentRegiNormServiceLocator();
			LWHandlerRegistry registry = new LWHandlerRegistry(service);
			registry.addLogHandler();
			registry.setHandlerChain();
			
			AgentRegiNormServicePort_PortType port = service.getAgentRegiNormServicePort();
			// The KotransTransMasterMvo reply array is converted back to LMultiData, following the
			// same null rule as the other array replies.
			KotransTransMasterMvo[] mvoArray = port.kotransTransMaster(coreVo);
			result = LWDataConverter.convertToLMultiData(Arrays.asList(mvoArray));
			return result;
			
		}catch(Exception ex){
			throw handleError(ex, "kotransTransMaster(LData core, Map initParams)");
		}
	}
	// kotrans 거래 상세 data 전송 요청 [ (우정사업본부) 결과 데이터 상세 전송 요청 ]
	public LMultiData kotransTransDetail(LData core, Map initParams) throws Exception{
		LMultiData result = null;
		try{

			CoreLogVo coreVo = (CoreLogVo)LWDataConverter.convertToEntity(core, new CoreLogVo());
			AgentRegiNormServiceLocator service = new AgentRegiNormServiceLocator();
			LWHandlerRegistry registry = new LWHandlerRegistry(service);
			registry.addLogHandler();
			registry.setHandlerChain();
			AgentRegiNormServicePort_PortType port = service.getAgentRegiNormServicePort();
			// KotransTransDetailMvo replies take the same path, and the chain again holds only the
			// log handler.
			KotransTransDetailMvo[] mvoArray = port.kotransTransDetail(coreVo);
			result = LWDataConverter.convertToLMultiData(Arrays.asList(mvoArray));
			return result;
			
			
		}catch(Exception ex){
			throw handleError(ex, "kotransTransDetail(LData core, Map initParams)");
		}
	}
}

package telnonor.agent.support.attachment.handler;

import java.io.File;
import java.util.Map;

import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWException;
import lafx.ws.core.log.LWLog;
import lafx.ws.core.log.LWLogUtils;
import lafx.ws.foundation.handler.LWHandler;

import telnonor.agent.support.attachment.extension.LAttachedFileLogger;
import telnonor.agent.support.attachment.util.LSAttachUtils;
import telnonor.agent.support.attachment.util.LSFileNaming;
import telnonor.agent.support.attachment.util.LSFileUtil;
import telnonor.agent.support.attachment.util.LSHandlerConfigUtil;

/***
 * 응답 메시지의 첨부파일을 수신 디렉토리에 저장<br>
 * 
 * <br><b>HandlerInfo</b> <br>
 * 
 * {@link lafx.ws.foundation.handler.LWHandler}
 * 
 * <br><b>[핸들러 설정]</b> <br>
 * handler filter-attachment-handler <br>
 * receive-directory-param : 수신 디렉토리 (파일 명명 패턴 적용) <br>
 * temp.filename : 임시 파일명 패턴 <br>
 * 
 *
 */
public class LFilterAttachmentConsumerHandler extends LWHandler 
{

	private HandlerInfo info = null;
	private String serviceName = null;
	private String saveTo = "";

	/**
	 * State from the last response that had attachments, kept so handleFault can log the same
	 * files as failed. Each request sets hasFiles back to false.
	 */
	private File[] receiveFiles = null;
	private boolean hasFiles = false;

	/** 첨부파일 로거 */
	private LAttachedFileLogger fileAttachLogger = null;

	private static final String SPEC_PATH = "/configuration/lafw/services/service";
	private static final String HANDLER_NAME = "filter-attachment-handler";
	private static final String HANDLER_PREFIX = "/configuration/lafw/handler/filter-attachment-handler";
	private static final String RECEIVE_DIRECTORY_PARAM = "receive-directory-param";
	
	private String HANDLER_SPEC = "";
	private String HANDLER_ROOT = "";
	/** Temporary filename naming parameter */
	private static final String TEMP_FILENAME_PARAM = "temp.filename";
	/** Attachment temporary filename naming */
	private LSFileNaming tmpNaming = null;
	/** Temporary filename use flag */
	private boolean useTempFilename = false;

	/**
	 * This method is called by j2ee web container. It initializes the handler.
	 */
	public void init(HandlerInfo handlerInfo)
	{
		info = handlerInfo;
		try {
			// get handler config
			Map config = info.getHandlerConfig();
			// LHandlerRegistry puts the "service" entry. A missing or blank name stops init.
			// setHandlerRoot below must run before the directory and logger settings are read,
			// because both use HANDLER_ROOT.
			serviceName = (String)config.get("service");

			if(serviceName == null || serviceName.trim().equals(""))
				throw new LWException("LAFW_ACH_001", "ServiceName is not found.");

			// init handler xpath
			setHandlerRoot();
			// get receiving directory parameter
			String receiveDirectoryParam = LSHandlerConfigUtil.getConfig(HANDLER_ROOT, RECEIVE_DIRECTORY_PARAM);
			// get receiving directory, naming pattern
			String receiveDirectoryPattern = (String)config.get(receiveDirectoryParam);
			// File naming pattern applied receiving directory
			LSFileNaming naming = new LSFileNaming("", receiveDirectoryPattern);
			// Applied once in init, so every response saves into this same directory.
			saveTo = naming.getPatternAppliedName("");

			String tmpFilenamePattern = (String)config.get(TEMP_FILENAME_PARAM);
			// Temporary filename pattern is set and not empty
			if (tmpFilenamePattern != null && !"".equals(tmpFilenamePattern.trim())) {
				// Only a non-blank temp.filename enables temporary naming. Otherwise the plain
				// attachment call is used.
				useTempFilename = true;
				tmpNaming = new LSFileNaming("", tmpFilenamePattern);
			} else {
				useTempFilename = false;
			}

			// File Attachment Logging 초기화
			fileAttachLogger = new LAttachedFileLogger(config, HANDLER_ROOT);
		}
		catch (Exception e) {
			// cannot load config, wrap exception and rethrow
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm("LFilterAttachmentConsumerHandler", "init", "LAFW_ACH_003", e.getMessage()));
			// Any init failure is logged and rethrown with its cause, so the handler is not put
			// into service.
			throw new JAXRPCException(LWLogUtils.toDefaultLogForm("LFilterAttachmentConsumerHandler", "init", "LAFW_ACH_003", e.getMessage()), e);
		}
	}

	/**
	 * This method is called each time request message is received. Perform necessary
	 * transforms, store state as required and return.
	 */
	public boolean handleRequest(MessageContext mc)
	{
		// Requests pass unchanged. This handler acts only on responses, and files of an earlier
		// exchange are not logged for this one.
		hasFiles = false;
		return true;
	}

	/**
	 * This method is called each time response  message is sent. Perform necessary
	 * transforms, store state as required and return.
	 */
	public boolean handleResponse(MessageContext mc)
	{
		try{
			// The receive directory is ensured on each response, before attachments are written
			// into it.
			LSFileUtil.mkdir(saveTo, "save.to");
			SOAPMessageContext context = (SOAPMessageContext)mc;
			File[] files = null;

			if(useTempFilename) {
				files = LSAttachUtils.getAttachmentFiles(context.getMessage(), saveTo, tmpNaming);
			} else {
				files = LSAttachUtils.getAttachmentFiles(context.getMessage(), saveTo);
			}

			// A null or empty result writes no log line and leaves hasFiles false.
			if(files != null && files.length > 0) {
				hasFiles = true;
				receiveFiles = files;
				// 첨부 파일 처리 정보 로그에 기록(수신)
				fileAttachLogger.writeLog(LAttachedFileLogger.MODE_RECEIVING, files, true);
			}

		}catch(Exception e){
			// The JAXRPCException below carries no cause, so the stack trace is printed here
			// first.
			e.printStackTrace(LWLog.lafj);
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm("LFilterAttachmentConsumerHandler", "handleResponse", "LAFW_ACH_006", e.getMessage()));
			throw new JAXRPCException(LWLogUtils.toDefaultLogForm("LFilterAttachmentConsumerHandler", "handleResponse", "LAFW_ACH_006", e.getMessage()));
		}
		return true;
	}

	/**
	 * The handleFault method is called for both Request and Response SOAP faults.
	 * Perform fault processing and return true to continue
	 * or false to terminate request processing
	 */
	public boolean handleFault(MessageContext mc)
	{
		// On a fault, the files received in this exchange are logged again, now as Failure. With
		// none received, nothing is written.
		try {
			// fault occurred, set failure flag to log file
			if(hasFiles)
				fileAttachLogger.writeLog(LAttachedFileLogger.MODE_RECEIVING, receiveFiles, false);
		}
		catch (Exception e) {
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm("LFilterAttachmentConsumerHandler", "handleFault", "LAFW_ACH_005", e.getMessage()));
			throw new JAXRPCException(LWLogUtils.toDefaultLogForm("LFilterAttachmentConsumerHandler", "handleFault", "LAFW_ACH_005", e.getMessage()), e);
		}
		return true;
	}

	/** filter-attachment-handler's xpath 셋팅  */
	private void setHandlerRoot() throws LWException
	{
		// <filter-attachment-handler>의 값을 읽음
		setHandlerSpec();
		// For example, spec "default" gives
		// "/configuration/lafw/handler/filter-attachment-handler<default>".
		HANDLER_ROOT = new StringBuffer()
			.append(HANDLER_PREFIX)
			.append('<').append(HANDLER_SPEC).append('>')
			.toString();
	}

	/**
	 * service 설정을 읽어 <filter-attachment-handler> 태그 내용을 가져온다.
	 * 
	 * @exception lafx.ws.core.exception.LWException
	 */
	private void setHandlerSpec() throws LWException
	{
		// <filter-attachment-handler> 의 xpath 셋팅
		String specPath = new StringBuffer()
			.append(SPEC_PATH).append('<').append(serviceName)
			.append('>').append('/')
			.append(HANDLER_NAME)
			.toString();

		// <filter-attachment-handler> 내용을 읽음 (내용이 없으면 "default" 사용)
		LWConfiguration conf = LWConfiguration.getInstance();
		// Reads e.g. "/configuration/lafw/services/service<svc>/filter-attachment-handler". If the
		// setting is absent, "default" is used.
		HANDLER_SPEC = conf.getString(specPath, "default");
	}

}

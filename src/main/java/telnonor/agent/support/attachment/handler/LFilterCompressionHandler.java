package telnonor.agent.support.attachment.handler;

import java.io.File;
import java.util.Map;

import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.SOAPMessage;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWException;
import lafx.ws.core.log.LWLog;
import lafx.ws.core.log.LWLogUtils;
import lafx.ws.foundation.attachment.LWAttachUtils;
import lafx.ws.foundation.handler.LWHandler;

import telnonor.agent.support.attachment.extension.LFilenameFilter;
import telnonor.agent.support.attachment.extension.LPostFileAttachPolicy;
import telnonor.agent.support.attachment.util.LSFileUtil;
import telnonor.agent.support.attachment.util.LSHandlerConfigUtil;
import telnonor.agent.support.attachment.util.LSZip;

/***
 * 전송 대상 파일을 압축하여(또는 그대로) 요청 메시지에 첨부한다.<br>
 * 
 * <br><b>HandlerInfo</b><br>
 * HandlerInfo - {@link LWHandler}<br>
 * 
 * <br><b>핸들러 설정</b><br>
 * compress-from-param : 처리대상 파일들이 존재하는 경로<br>
 * compress-to-param : 압축파일 경로 지정 (없으면 compress-from-param 경로)<br> 
 * compress.yn : 첨부파일 압축여부 (false 이외는 압축)<br>
 * filename-filter-param : 대상파일 필터<br>
 * reverse-filter-param : 역방향 대상파일 필터<br>
 * invoke.onebyone : true 이면 invoke.filename 의 파일 1건만 첨부<br>
 *
 *
 */
public class LFilterCompressionHandler extends LWHandler
{

	/** transfer handler information */
	private HandlerInfo info = null;
	/** transfer handler's service name */
	private String serviceName = null;
	/** from compression path */
	private String compressFrom = "";
	/** to compression path */
	private String compressTo = "";
	/**
	 * Filled from filename-filter-param, or from reverse-filter-param with isOpposite set. With
	 * neither present, the filter stays empty and not reversed.
	 */
	private String compressFilter = "";
	private boolean isOpposite = false;

	private LPostFileAttachPolicy fileAttachPolicy = null;

	/** transfer service path */
	public static final String SPEC_PATH 				= "/configuration/lafw/services/service";
	/** transfer service handler name */
	public static final String HANDLER_NAME 			= "filter-compression-handler";
	/** handler config xpath prefix */
	public static final String HANDLER_PREFIX 		= "/configuration/lafw/handler/filter-compression-handler";
	public static final String COMPRESS_FROM 		= "compress-from-param";
	/** Param name to compress(zip) files */
	public static final String COMPRESS_TO = "compress-to-param";
	/** Filename filter parameter */
	public static final String FILENAME_FILTER = "filename-filter-param";
	/** Reverse filename filter parameter */
	public static final String REVERSE_FILTER= "reverse-filter-param"; 
	/** default compressed file name */
	public static final String COMPRESSION_FILE_NAME 	= "laf_compression.zip";

	private String HANDLER_SPEC = "";
	private String HANDLER_ROOT = "";

	/**
	 * Set in handleRequest and read in handleResponse, so this handler instance holds state
	 * between the two calls. Each request starts with hasFiles false.
	 */
	private boolean hasFiles = false;
	private File[] subFiles = null;
	
	private static final String COMPREE_YN_PARAM = "compress.yn";
	private boolean compressYn = true;
	
	/** Invoke mode is [OnebyOne] | Batch */
	public static final String INVOKE_ONEBYONE_PARAM = "invoke.onebyone";
	/** Attachment original file parameter */
	public static final String INVOKE_FILENAME_PARAM = "invoke.filename";
	/** Invoke mode flag */
	private boolean invokeOnebyone = false;
	/** Original file for pre/post processing */
	private File invokeFile;

	/**
	 * This method is called by j2ee web container. It initializes the
	 * handler.
	 */
	public void init(HandlerInfo handlerInfo)
	{
		info = handlerInfo;
		try{
			Map config = info.getHandlerConfig();
			serviceName = (String)config.get("service");

			if(serviceName == null || serviceName.trim().equals("")) {
				throw new LWException("LAFW_ACH_001", "ServiceName is not found.");
			}

			setHandlerRoot();
			String filenameFilterParam = LSHandlerConfigUtil.getConfig(HANDLER_ROOT, FILENAME_FILTER); 
			String reverseFilterParam = LSHandlerConfigUtil.getConfig(HANDLER_ROOT, REVERSE_FILTER);
			// The filename filter takes precedence. The reverse filter is used only when the
			// filename filter key is absent.
			if(config.containsKey(filenameFilterParam))
				compressFilter = (String)config.get(filenameFilterParam);
			else if(config.containsKey(reverseFilterParam)) {
				isOpposite = true;
				compressFilter = (String)config.get(reverseFilterParam);
			}
			// Compression enable flag
			String compressYnString = (String)config.get(COMPREE_YN_PARAM);
			// Only "false", in any letter case, turns compression off. Null, empty or any other
			// value keeps the default true.
			if (compressYnString != null && !"".equals(compressYnString) && "false".equalsIgnoreCase(compressYnString)) {
				compressYn = false;
			}

			// Invoke mode onebyone or batch parameter
			String invokeOnebyoneString = (String)config.get(INVOKE_ONEBYONE_PARAM);
			// Only "true", in any letter case, enables one-by-one mode. Then invoke.filename must
			// hold a File object, as the cast requires. A missing entry yields null.
			if (invokeOnebyoneString != null && !"".equals(invokeOnebyoneString) && "true".equalsIgnoreCase(invokeOnebyoneString)) {
				invokeOnebyone = true;
				invokeFile = (File)config.get(INVOKE_FILENAME_PARAM);
			}

			compressFrom = LSHandlerConfigUtil.getString(config, HANDLER_ROOT, COMPRESS_FROM);
			compressTo = LSHandlerConfigUtil.getString(config, HANDLER_ROOT, COMPRESS_TO);
			// An empty compress-to means the zip is written into the source directory.
			if("".equals(compressTo))
				compressTo = compressFrom;
			
			// Post file attach policy instantiate
			fileAttachPolicy = new LPostFileAttachPolicy(config, HANDLER_ROOT);
		}catch(Exception e){
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm("LFilterCompressionHandler", "init", "LAFW_ACH_003", e.getMessage()));
			throw new JAXRPCException(LWLogUtils.toDefaultLogForm("LFilterCompressionHandler", "init", "LAFW_ACH_003", e.getMessage()),e);
		}
	}

	/**
	 * This method is called each time request message is received. Perform
	 * necessary transforms, store state as required and return .
	 */
	public boolean handleRequest(MessageContext mc)
	{
		

		SOAPMessageContext ctx = (SOAPMessageContext)mc;
		SOAPMessage message = ctx.getMessage();
		try
		{
			// This local shadows the field. The field is set only when files are found, and a
			// request without files leaves no earlier files to the post policy.
			hasFiles = false;
			File[] subFiles = null;
			if(invokeOnebyone) {
				// One-by-one mode sends just the given file and skips the directory scan and the
				// filter.
				subFiles = new File[]{invokeFile};	// 업무에서 1건씩 호출하는 모드
			} else {
				// Source directory
				File fromDirectory = LSFileUtil.getDirectory(compressFrom, "compress.from", false);
				// Filename filtering(subdirectory not contained)
				LFilenameFilter filter = new LFilenameFilter(compressFilter, isOpposite);
				subFiles = LSZip.getFilterFileList(fromDirectory, filter);
			}

			// With no files, nothing is attached and the request still proceeds.
			if(subFiles != null && subFiles.length > 0) {
				hasFiles = true;
				this.subFiles = subFiles;

				if (compressYn) {
					// If compressed zip file directory don't exist then make it
					File toDirectory = LSFileUtil.getDirectory(compressTo, "compress.to", true);
					// A fixed name in compressTo, so every request that shares this directory
					// writes the same zip file.
					File compressionFile = new File(toDirectory,COMPRESSION_FILE_NAME);
					LSZip.compress(subFiles, compressionFile);
					// Only the zip is attached. The originals are handled by the post policy after
					// the response.
					LWAttachUtils.attachFile(message, compressionFile);
				} else {
					// 비압축 설정일 경우 모두 첨부
					int count = subFiles.length;
					for(int inx=0; inx<count; inx++) {
						LWAttachUtils.attachFile(message,subFiles[inx]);
					}
				}
			}
		}catch(Exception e){
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm("LFilterCompressionHandler", "handleRequest", "LAFW_ACH_005", e.getMessage()));
			throw new JAXRPCException(LWLogUtils.toDefaultLogForm("LFilterCompressionHandler", "handleRequest", "LAFW_ACH_005", e.getMessage()),e);
		}
		
		return true;
	}

	/**
	 * This method is called each time response message is sent. Perform necessary
	 * transforms, store state as required and return.
	 */
	public boolean handleResponse(MessageContext mc)
	{
		try{
			if(hasFiles) {
				// The zip is removed only once a response arrives, looking up the directory
				// without creating it. Then the delete or move policy runs on the originals, so a
				// request that never reaches this point leaves them in place.
				if (compressYn) {
					// Get compress zip file directory
					File toDirectory = LSFileUtil.getDirectory(compressTo, "compress.to", false);
					// Delete to directory's compression temporary file
					File compressionFile = new File(toDirectory, COMPRESSION_FILE_NAME);
					compressionFile.delete();
				}
				// Post file attach(sent) policy transfer
				fileAttachPolicy.handleAttachedFiles(subFiles);
			}
		}catch(Exception e){
			LWLog.lafj.println(LWLogUtils.toDefaultLogForm("LFilterCompressionHandler", "handleResponse", "LAFW_ACH_005", e.getMessage()));
			throw new JAXRPCException(LWLogUtils.toDefaultLogForm("LFilterCompressionHandler", "handleResponse", "LAFW_ACH_005", e.getMessage()),e);
		}
		return true;
	}

	/**
	 * filter-compression-handler's xpath 셋팅
	 */
	private void setHandlerRoot() throws LWException
	{
		// retrieve handler spec from service config
		setHandlerSpec();
		// For example, spec "default" gives
		// "/configuration/lafw/handler/filter-compression-handler<default>".
		HANDLER_ROOT = new StringBuffer()
			.append(HANDLER_PREFIX)
			.append('<').append(HANDLER_SPEC).append('>')
			.toString();
	}

	/**
	 * service 설정을 읽어 <filter-compression-handler> 태그 내용을 가져온다.
	 * 
	 * @exception lafx.ws.core.exception.LWException
	 */
	private void setHandlerSpec() throws LWException
	{
		// service path prefix string[serviceName]
		String specPath = new StringBuffer()
			.append(SPEC_PATH).append('<').append(serviceName)
			.append('>').append('/')
			.append(HANDLER_NAME)
			.toString();

		// if no data, use "default"
		LWConfiguration conf = LWConfiguration.getInstance();
		// Reads e.g. "/configuration/lafw/services/service<svc>/filter-compression-handler". If
		// the setting is absent, "default" is used.
		HANDLER_SPEC = conf.getString(specPath, "default");
	}

}

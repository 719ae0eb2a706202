/*
 * Sends files picked from a configured directory through
 * AgentRegiNormSvcConsumer.receiveRequestWithFile and records the result in an attached-file log.
 * preService resolves this service's filter-compression handler config, lists the files that match
 * the filter, and stores in fields whether any matched, the list and the compression destination.
 * processService calls the service and logs success. On any failure, doExceptionProcessing logs
 * the failure and deletes the compression file. Because processService reads those fields,
 * preService must run first on the same instance. postService does nothing.
 */
package postnet.agent.biz;

import java.io.File;

import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWException;

import postnet.agent.svc.AgentRegiNormSvcConsumer;

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.attachment.extension.LAttachedFileLogger;
import telnonor.agent.support.attachment.extension.LFilenameFilter;
import telnonor.agent.support.attachment.handler.LFilterCompressionHandler;
import telnonor.agent.support.attachment.util.LSFileUtil;
import telnonor.agent.support.attachment.util.LSHandlerConfigUtil;
import telnonor.agent.support.attachment.util.LSZip;
import telnonor.agent.support.common.LConstraints;
import telnonor.agent.support.config.LConfigUtil;

public class AgentRegiNormRequestBizWithFilterFile extends LAbstractBiz {

	// Attached file log 기록 class
	private LAttachedFileLogger fileAttachLogger = null;
	/**
	 * Starts true and is reset by every preService run; fileAttachLogger and subFiles are used
	 * only while it is true.
	 */
	private boolean hasFiles = true;
	private File[] subFiles = null;
	/**
	 * Filled in by preService, either from compress.to or, when compress.to is empty, from
	 * compress.from.
	 */
	private String compressTo = "";

	protected LDataProtocol preService() throws LWException {

		// The service name chooses the handler spec: with name X the key is SPEC_PATH + "<X>/" +
		// HANDLER_NAME, and an unset key gives "default".
		String serviceName = (String) initParams.get(WS_NAME);
		
		// 1. filter-compression-handler config path 설정
		String specName =
			LConfigUtil.getString( LFilterCompressionHandler.SPEC_PATH + "<" + serviceName + ">/"
																+ LFilterCompressionHandler.HANDLER_NAME
																, "default");
		// All handler settings below are looked up under this root, e.g. HANDLER_PREFIX +
		// "<default>".
		String handlerRoot =
			LFilterCompressionHandler.HANDLER_PREFIX + "<" + specName + ">";
			
		// Defaults used when neither filter param is present: an empty filter with normal,
		// non-reversed matching.
		String compressFilter = "";
		boolean isOpposite = false;
		String compressFrom = "";
		String tCompressTo = "";
		
		// handler config 설정
		String filenameFilterParam = LSHandlerConfigUtil.getConfig(handlerRoot, LFilterCompressionHandler.FILENAME_FILTER);
		String reverseFilterParam = LSHandlerConfigUtil.getConfig(handlerRoot, LFilterCompressionHandler.REVERSE_FILTER);
		
		// The handler config gives the param names, and initParams holds their values; a filename
		// filter wins, and the reverse filter applies only when no filename filter is set.
		if (initParams.containsKey(filenameFilterParam)) {
			compressFilter = (String) initParams.get(filenameFilterParam);
		} else if (initParams.containsKey(reverseFilterParam)) {
			isOpposite = true;
			compressFilter = (String) initParams.get(reverseFilterParam);
		}
		
		compressFrom = LSHandlerConfigUtil.getString(initParams, handlerRoot, LFilterCompressionHandler.COMPRESS_FROM);

		// 지정된 디렉토리에 지정된 필터별 data (파일) 존재하는지 확인 --------------------------------------------------------------
		File fromDirectory = LSFileUtil.getDirectory(compressFrom, "compress.from", false);
		LFilenameFilter filter = new LFilenameFilter(compressFilter, isOpposite);
		// This local shadows the field, and the field is set only when files were found, so after
		// an empty run hasFiles=false is what keeps an older list from being used.
		File[] subFiles = LSZip.getFilterFileList(fromDirectory, filter);

		// ## 처리할 data (파일)이 있는 경우 --------------------------------------------------------------		
		if ( subFiles != null && subFiles.length > 0 ) {
			// fileAttachLogger 생성
			hasFiles = true;
			this.subFiles = subFiles;
			fileAttachLogger = new LAttachedFileLogger(initParams, handlerRoot);

		} else {
			hasFiles = false;
		}
		
		// compression file destination 설정
		tCompressTo = LSHandlerConfigUtil.getString(initParams, handlerRoot, LFilterCompressionHandler.COMPRESS_TO);
		// For example, an empty compress.to with compress.from "/data/out" gives compressTo
		// "/data/out".
		if ( "".equals(tCompressTo) ) {
			this.compressTo = compressFrom;
		} else {
			this.compressTo = tCompressTo;
		}

		// Returns null, because processService builds its own request from initParams.
		return null;
	}

	protected LDataProtocol processService(LDataProtocol reqData) throws LWException {

		String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
		String svcdivcd = (String)initParams.get(SVC_DIV_CD);
		
		LData core = new LData();		

		core.setString("compcd",  agentKey);
		core.setString("svcdivcd", svcdivcd);
		
		try {
			
			AgentRegiNormSvcConsumer svc = new AgentRegiNormSvcConsumer();
	  		// The consumer gets no reqData and works only from core and initParams.
	  		svc.receiveRequestWithFile(core, initParams);

			// Success is logged only when preService found files, since only then does
			// fileAttachLogger exist.
			if (hasFiles) {
				// 정상처리되었을 경우 log 에 기록한다.
				fileAttachLogger.writeLog(LAttachedFileLogger.MODE_TRANSFER, subFiles, true);
			}

		} catch (LWException lwe) {

			// Cleanup runs before the rethrow; an LWException passes through unchanged, while any
			// other exception is wrapped.
			doExceptionProcessing();
			throw lwe;

		} catch (Exception ex) {
			
			doExceptionProcessing();
			throw new LWException(ex);
		}

		return null;
	}
	
	/**
	 * Writes a failed-transfer log entry and removes COMPRESSION_FILE_NAME from the compressTo
	 * directory, but only when files were found; the result of the delete is ignored.
	 */
	private void  doExceptionProcessing() throws LWException {

		if (hasFiles) {
			// Transfer 중 예외가 발생하였을 경우, 실패로 log 에 기록한다.
			fileAttachLogger.writeLog(LAttachedFileLogger.MODE_TRANSFER, subFiles, false);
			
			// '압축 파일'이 있으면 삭제한다.
			File toDirectory = LSFileUtil.getDirectory(compressTo, "compress.to", false);
			File zipFile = new File(toDirectory, LFilterCompressionHandler.COMPRESSION_FILE_NAME);
			
			if ( zipFile.exists() ) {
				zipFile.delete();
			}
		}
	}

	/**
	 * Nothing is left to do here, since the success and failure logging happen in processService.
	 */
	protected void postService(LDataProtocol resData) throws LWException {

	}
}

package postnet.agent.biz;

import java.io.File;

import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWException;

import postnet.agent.svc.AgentPostnetSvcConsumerWithFilterFile;

import telnonor.agent.biz.LAbstractBiz;
import telnonor.agent.support.attachment.extension.LAttachedFileLogger;
import telnonor.agent.support.attachment.extension.LFilenameFilter;
import telnonor.agent.support.attachment.handler.LFilterCompressionHandler;
import telnonor.agent.support.attachment.util.LSFileUtil;
import telnonor.agent.support.attachment.util.LSHandlerConfigUtil;
import telnonor.agent.support.attachment.util.LSZip;
import telnonor.agent.support.common.LConstraints;
import telnonor.agent.support.config.LConfigUtil;

/**
 * 배송요청처리BIZ-(파일컨텐트전송지원-조건필터이용) 필터를 통과한 첨부파일과 함께 배송 요청을 서버로 전송한다.
 */
public class AgentDeliveryReqBizWithFilterFile extends LAbstractBiz {

	// 파일 전송 이력 관리를 위한 LAttachedFileLogger 객체.
	private LAttachedFileLogger fileAttachLogger = null;
	
	// 압축 플래그 : 압축 필터를 통과한 파일(들)이 1개라도 있는 경우 true, 그렇지 않으면 false.
	private boolean hasFiles = true;
	
	// 압축 대상 파일(들).
	private File[] subFiles = null;
	
	// 압축 파일이 생성될 디렉토리 정보.
	private String compressTo = "";

	/** <p/>
	 * 압축 필터 설정을 읽어 전송 대상 파일을 확인한다.
	 * 
	 * @return
	 * @throws LWException
	 */
	protected LDataProtocol preService() throws LWException {
		// 서비스 명(서비스 컨피그 정보에 등록되어 있음).
		String serviceName = (String)initParams.get(WS_NAME);
		
		// Filename Filter를 적용할 서비스용 컨피그 정보 취득.
		// Key = /configuration/lafw/services/service<$servicename$>/filter-compression-handler
		String specName = LConfigUtil.getString(LFilterCompressionHandler.SPEC_PATH + "<" + serviceName + ">/"
							+ LFilterCompressionHandler.HANDLER_NAME, "default");
		
		// filter-compression-handler config Root 경로.
		String handlerRoot = LFilterCompressionHandler.HANDLER_PREFIX + "<" + specName + ">";
		
		// 압축 필터와 역방향 여부.
		String compressFilter = "";
		boolean isOpposite = false; // 역방향 필터링인 경우 true.
		
		// 압축 원본과 대상 디렉토리 명.
		String compressFrom = "";
		String tCompressTo = ""; 
		
		// 압축 필터 파라미터 명.
		String filenameFilterParam = LSHandlerConfigUtil.getConfig(handlerRoot, LFilterCompressionHandler.FILENAME_FILTER);
		String reverseFilterParam = LSHandlerConfigUtil.getConfig(handlerRoot, LFilterCompressionHandler.REVERSE_FILTER);
		// If both are set, filename-filter-param wins and the reverse param is ignored. If neither
		// is set, the filter stays "" with isOpposite false.
		if (initParams.containsKey(filenameFilterParam)) { // Filename Filter Param이 존재하는 경우.
			compressFilter = (String)initParams.get(filenameFilterParam);
		} else if (initParams.containsKey(reverseFilterParam)) { // Reverse Filter Param이 존재하는 경우.
			isOpposite = true;
			compressFilter = (String)initParams.get(reverseFilterParam);
		}
		
		// 압축 디렉토리 명.
		compressFrom = LSHandlerConfigUtil.getString(initParams, handlerRoot, LFilterCompressionHandler.COMPRESS_FROM);
		
		// 압축 대상 디렉토리와 소속 파일, 디렉토리 정보.
		File fromDirectory = LSFileUtil.getDirectory(compressFrom, "compress.from", false);
		LFilenameFilter filter = new LFilenameFilter(compressFilter, isOpposite);
		// This local subFiles hides the field; the field is assigned only when files were found.
		File[] subFiles = LSZip.getFilterFileList(fromDirectory, filter);
		
		// A null list and an empty list both count as no files.
		if (subFiles != null && subFiles.length > 0) {
			hasFiles = true;
			
			this.subFiles = subFiles;
			
			// 파일 첨부 이력 관리를 위한 LAttachedFileLogger 객체 생성.
			fileAttachLogger = new LAttachedFileLogger(initParams, handlerRoot);
		} else {
			hasFiles = false;
		}
		
		// 압축 파일이 생성될 디렉토리 정보.
		tCompressTo = LSHandlerConfigUtil.getString(initParams, handlerRoot, LFilterCompressionHandler.COMPRESS_TO);
		// An empty compress-to setting puts the zip into the source directory.
		if ("".equals(tCompressTo)) {
			compressTo = compressFrom;
		} else {
			compressTo = tCompressTo;
		}
		
		return null;
	}

	/** <p/>
	 * 필터를 통과한 파일과 함께 배송 요청을 서버로 전송한다.
	 * @param reqData
	 * @return resData
	 * @throws LWException
	 */
	protected LDataProtocol processService(LDataProtocol reqData) throws LWException {
		// 회사 코드 설정
		String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
		// 서비스 구분 코드(* 서버와 약속된 서비스 구분코드여야 한다).
		String svcdivcd = (String)initParams.get(SVC_DIV_CD);
		
		LData etc = new LData();
		etc.setString("compcd", agentKey);
		etc.setString("svcdivcd", svcdivcd);
		
		try {
			// 배송요청을 한다.
			AgentPostnetSvcConsumerWithFilterFile svc = new AgentPostnetSvcConsumerWithFilterFile();
			// The success log follows this call, so it is written only when the send returns
			// normally.
			svc.deliveryRequestWithFile(etc, initParams);

			// 파일 전송 정상 완료 시 로깅한다.
			if (hasFiles) fileAttachLogger.writeLog(LAttachedFileLogger.MODE_TRANSFER, subFiles, true);
			
		} catch (LWException lwe) {
			// 비즈니스 로직 예외 시 후처리를 수행한다.
			doExceptionProcessing();
			
			// An LWException is rethrown as is, so it is not wrapped twice; any other exception is
			// wrapped below.
			throw lwe;
		} catch (Exception e) {
			// 비즈니스 로직 예외 시 후처리를 수행한다.
			doExceptionProcessing();
			
			throw new LWException(e);
		}

		return null;
	}
	
	// 비즈니스 로직 예외 시 수행되는 후처리 메서드.
	private void doExceptionProcessing() throws LWException {
		// Without matched files there is nothing to log or delete.
		if (hasFiles) {
			// 파일 전송 실패 시 로깅한다.
			fileAttachLogger.writeLog(LAttachedFileLogger.MODE_TRANSFER, subFiles, false);
			
			// 생성한 압축 파일을 삭제한다.
			File toDirectory = LSFileUtil.getDirectory(compressTo, "compress.to", false);
			// The archive name is fixed, so each target directory holds one archive. On failure it
			// is removed so no leftover zip stays there.
			File zipFile = new File(toDirectory, LFilterCompressionHandler.COMPRESSION_FILE_NAME);
			if (zipFile.exists()) zipFile.delete();
		}
	}

	/** <p/>
	 * 후처리 없음.
	 * @param resData
	 * @throws LWException
	 */
	protected void postService(LDataProtocol resData) throws LWException {
	}
}

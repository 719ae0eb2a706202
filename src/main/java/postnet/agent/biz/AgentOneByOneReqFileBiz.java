/*
 * Sends files matched in a configured source directory to a remote web service through
 * AgentRegiNormSvcConsumer. preService resolves the handler configuration for the service name,
 * lists the matching files, and keeps them, the target directory and the one-by-one flag in
 * fields. processService depends on preService having run first on the same instance. In
 * one-by-one mode each file is sent in its own consumer call and the outcomes are tallied into a
 * summary log; otherwise one call is made and a failure is rethrown. A failure writes a failure
 * transfer log and deletes the compression file in the target directory.
 */
package postnet.agent.biz;

import java.io.File;

import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWException;
import lafx.ws.core.log.LWLog;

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

/**
 * <pre>
 * 대용량 파일 전송 처리 메시지 핸들러
 * </pre>
 */
public class AgentOneByOneReqFileBiz extends LAbstractBiz {
    /**
     * Created only when preService finds files; each use is guarded by hasFiles.
     */
    private LAttachedFileLogger fileAttachLogger = null;
    /**
     * Whether the last filtered listing found files; it gates the transfer logging and the zip
     * deletion.
     */
    private boolean hasFiles = true;
    /**
     * Files to send; an empty listing leaves this field unchanged.
     */
    private File subFiles[] = null;
    /**
     * Where doExceptionProcessing looks for the compression file; it defaults to the source
     * directory when no target is configured.
     */
    private String compressTo = "";
    private boolean invokeOnebyone = false;  // 한건씩 전송처리여부

    /**
     * 서비스(SOAwebservice) 호출 이전 처리
     */
    protected LDataProtocol preService() throws LWException {
        String serviceName = (String)initParams.get(WS_NAME);
        // The spec name is looked up per service, with "default" as the fallback, and handlerRoot
        // prefixes each later config lookup.
        String specName = LConfigUtil.getString(LFilterCompressionHandler.SPEC_PATH + "<" + serviceName + ">/" + LFilterCompressionHandler.HANDLER_NAME, "default");
        String handlerRoot  = LFilterCompressionHandler.HANDLER_PREFIX + "<" + specName + ">";

        String compressFrom = "";

        // plumbing 에서 입력된 파라메타가 filter 조건인지 확인
        String filenameFilterParam = LSHandlerConfigUtil.getConfig(handlerRoot, LFilterCompressionHandler.FILENAME_FILTER);
        String reverseFilterParam  = LSHandlerConfigUtil.getConfig(handlerRoot, LFilterCompressionHandler.REVERSE_FILTER);

        String compressFilter = "";
        boolean isOpposite = false;

        // The filename filter takes precedence over the reverse filter; if neither parameter is
        // given, an empty, non-reversed filter is used.
        if (initParams.containsKey(filenameFilterParam)) {
            compressFilter = (String)initParams.get(filenameFilterParam);
        } else if (initParams.containsKey(reverseFilterParam)) {
            isOpposite = true;
            compressFilter = (String)initParams.get(reverseFilterParam);
        }

        compressFrom = LSHandlerConfigUtil.getString(initParams, handlerRoot, LFilterCompressionHandler.COMPRESS_FROM);
        File fromDirectory = LSFileUtil.getDirectory(compressFrom, "compress.from", false);

        LFilenameFilter filter = new LFilenameFilter(compressFilter, isOpposite);
        File subFiles[] = LSZip.getFilterFileList(fromDirectory, filter);

        // With no matching files, hasFiles becomes false and no logger exists, so logging and
        // cleanup are skipped later.
        if (subFiles != null && subFiles.length > 0) {
            hasFiles = true;
            this.subFiles = subFiles;
            fileAttachLogger = new LAttachedFileLogger(initParams, handlerRoot); // 파일 처리로그 설정
        }
        else
            hasFiles = false;

        String tCompressTo = LSHandlerConfigUtil.getString(initParams, handlerRoot, LFilterCompressionHandler.COMPRESS_TO);

        // An empty target setting points the zip cleanup at the source directory.
        if ("".equals(tCompressTo))
            this.compressTo = compressFrom;
        else
            this.compressTo = tCompressTo;

        // 개별적(한건씩) 전송(webservice 호출) 여부, 기본값은 false
        String invokeOnebyoneString = (String)initParams.get(LFilterCompressionHandler.INVOKE_ONEBYONE_PARAM);
        // Only "true", ignoring case, turns the mode on; "True" works, but " true" with a leading
        // space does not, since the untrimmed value is compared.
        if (invokeOnebyoneString != null && !"".equals(invokeOnebyoneString.trim()) && "true".equalsIgnoreCase(invokeOnebyoneString))
            this.invokeOnebyone = true;

        // The null return is harmless because processService does not read its argument.
        return null;
    }

    /**
     * 서비스(SOAwebservice) 호출
     */
    protected LDataProtocol processService(LDataProtocol reqData) throws LWException {
        // The agent key and svcdivcd form the core record shared by every consumer call below.
        String compcd   = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
        String svcdivcd = (String)initParams.get(SVC_DIV_CD);

        // Message Handler 입력정보 설정
        LData core = new LData();
        core.setString("compcd", compcd);
        core.setString("svcdivcd", svcdivcd);

        StringBuffer sbuf = new StringBuffer(128);
        sbuf.append("\n   compcd          :").append(compcd)
            .append("\n   svcdivcd        :").append(svcdivcd)
            .append("\n   invoke onebyone :").append(invokeOnebyone);
        debug(sbuf.toString());

        // In this mode per-file failures never propagate; they are only counted and logged.
        if (invokeOnebyone) {
            int success = 0;
            int failed  = 0;
            sbuf = new StringBuffer(128);

            // A null subFiles gives a count of 0, so the summary reports 0 successes and 0
            // failures.
            int count = subFiles == null ? 0 : subFiles.length;
            for (int inx=0; inx<count; inx++) {
                File invokeFile = subFiles[inx];

                // 한건씩 webservice 호출 및 결과처리
                OnebyoneResult invokeResult = invokeOnebyoneFile(core, invokeFile);
                if (invokeResult.getResult())
                    success+=1;
                else {
                    // The index is failed before the increment; e.g. if two of four files fail,
                    // their entries read [0] and [1] and the summary shows success 2, failed 2.
                    sbuf.append("\n## attachment failed [").append(failed).append("]")
                        .append("\n   filename          : ").append(invokeFile.getAbsolutePath())
                        .append("\n   exception message : ").append(invokeResult.getExceptionMessage());
                    failed+=1;
                }
            }
            String errorLog = sbuf.toString();

            sbuf = new StringBuffer(128);
            sbuf.append("\n## attachment result ##")
                .append("\n     success : ").append(success)
                .append("\n     failed  : ").append(failed)
                .append(errorLog).append("\n");
            debug(sbuf.toString());
            // The summary is written both to the debug log and to LWLog.lafj.
            LWLog.lafj.println(sbuf.toString());
        } else {
            // One consumer call covers all files, and its exception propagates.
            invokeAllFiles(core, subFiles);
        }

        return null;
    }

    /**
     * 한건의 파일에 대해 webservice 호출 및 결과 처리
     */
    private OnebyoneResult invokeOnebyoneFile(LData core, File sendFile) {
        OnebyoneResult invokeResult = null;
        File sendFiles[] = {sendFile};
        // The same initParams map goes to the consumer, so each iteration overwrites this entry
        // with the current file.
        initParams.put(LFilterCompressionHandler.INVOKE_FILENAME_PARAM, sendFile); // 전송할 파일 지정

        try {
            // Consumer
            AgentRegiNormSvcConsumer svc = new AgentRegiNormSvcConsumer();
            svc.receiveRequestWithFile(core, initParams);

            // Because the success log is inside the try, an exception from it also marks the file
            // failed and triggers cleanup.
            if (hasFiles)
                fileAttachLogger.writeLog(LAttachedFileLogger.MODE_TRANSFER, sendFiles,  true);

            invokeResult = new OnebyoneResult(true);
        } catch (LWException lwe) {
            invokeResult = new OnebyoneResult(false, lwe.getMessage());
            // Cleanup exceptions are dropped so the loop can continue with the next file.
            try {
                this.doExceptionProcessing(sendFiles);
            } catch (LWException rollbackFailed) {}
        } catch (Exception e) {
            invokeResult = new OnebyoneResult(false, e.getMessage());
            try {
                this.doExceptionProcessing(sendFiles);
            } catch (LWException rollbackFailed) {}
        }

        return invokeResult;
    }

    /**
     * 전체 파일에 대해 webservice 호출
     */
    private void invokeAllFiles(LData core, File sendFiles[]) throws LWException {
        try {
            // Consumer
            AgentRegiNormSvcConsumer svc = new AgentRegiNormSvcConsumer();
            // Here initParams carries no per-file entry set by this method.
            svc.receiveRequestWithFile(core, initParams);

            if (hasFiles)
                fileAttachLogger.writeLog(LAttachedFileLogger.MODE_TRANSFER, sendFiles,  true);
        } catch (LWException lwe) {
            // Cleanup runs before rethrowing; an exception from cleanup replaces the original.
            this.doExceptionProcessing(sendFiles);
            throw lwe;
        } catch (Exception e) {
            this.doExceptionProcessing(sendFiles);
            // Other exceptions are wrapped, so the caller only ever receives LWException.
            throw new LWException(e);
        }
    }

    /**
     * webservice 호출 실패 시 실패 로그 기록 및 압축 파일 삭제
     */
    private void doExceptionProcessing(File sendFiles[]) throws LWException {
        if (hasFiles) {
            fileAttachLogger.writeLog(LAttachedFileLogger.MODE_TRANSFER, sendFiles,  false);

            // 압축 파일 삭제
            File toDirectory = LSFileUtil.getDirectory(this.compressTo, "compress.to", false);
            File zipFile = new File(toDirectory, LFilterCompressionHandler.COMPRESSION_FILE_NAME);
            if (zipFile.exists()) {
                zipFile.delete();
            }
        }
    }

    /**
     * 서비스(SOAwebservice) 호출 이후 처리
     */
    protected void postService(LDataProtocol resData) throws LWException {
        // 결과처리를 하지 않음
    }

    /**
     * 한건 압축전송처리에 대한 결과 VO
     */
    class OnebyoneResult {
        /**
         * A true result means both the call and the success log completed; the message is null on
         * success.
         */
        private boolean result;
        private String exceptionMessage;

        public OnebyoneResult(boolean result) {
            this.result = result;
        }

        public OnebyoneResult(boolean result, String exceptionMessage) {
            this.result = result;
            this.exceptionMessage = exceptionMessage;
        }

        public boolean getResult() {
            return this.result;
        }

        public String getExceptionMessage() {
            return this.exceptionMessage;
        }
    }
}

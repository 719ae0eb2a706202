/*
 * Collects files from a configured directory that match a filename filter and sends them through
 * the filter-file delivery request service, either in one call or in one call per file. preService
 * reads the handler configuration, chooses the filter, lists the matching files, and stores them
 * in fields along with the target directory and the send mode. processService reads those fields,
 * so preService must run first. When a send fails, the transfer is logged as failed and the
 * compression file in the target directory is deleted.
 */
package postnet.agent.biz;

import java.io.File;

import laf.support.collection.LData;
import laf.support.collection.LDataProtocol;

import lafx.ws.core.config.LWConfiguration;
import lafx.ws.core.exception.LWException;
import lafx.ws.core.log.LWLog;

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

public class AgentDeliveryRequestFileBiz extends LAbstractBiz {

	/**
	 * Created only when preService finds files, so every use is guarded by hasFiles.
	 */
	private LAttachedFileLogger fileAttachLogger = null;
	/**
	 * Reset by every preService call; false means the file list was empty and no logger exists.
	 */
	private boolean hasFiles = true;
	private File[] subFiles = null;
	/**
	 * Directory that failure handling searches for the compression file to delete; it falls back
	 * to the source directory.
	 */
	private String compressTo = "";
	
	private boolean invokeOnebyone = false;
	
	public AgentDeliveryRequestFileBiz() {
	}
	
	protected LDataProtocol preService() throws LWException {
		String serviceName = (String)this.initParams.get(WS_NAME);
		// The spec name is looked up by service name under the handler's config path; with none
		// configured, "default" is used, giving the handler root HANDLER_PREFIX + "<default>".
		String specName = LConfigUtil.getString(LFilterCompressionHandler.SPEC_PATH + "<" + serviceName + ">/" + LFilterCompressionHandler.HANDLER_NAME, "default");
		String handlerRoot = LFilterCompressionHandler.HANDLER_PREFIX + "<" + specName + ">";
		String compressFilter = "";
		boolean isOpposite = false;
		
		String compressFrom = "";
		String tCompressTo = "";
		File fromDirectory = null;
		
		// filter file name.
		String filenameFilterParam = LSHandlerConfigUtil.getConfig(handlerRoot, LFilterCompressionHandler.FILENAME_FILTER);		
		String reverseFilterParam = LSHandlerConfigUtil.getConfig(handlerRoot, LFilterCompressionHandler.REVERSE_FILTER);
		
		// choose the filter, normal or reverse.
		if(this.initParams.containsKey(filenameFilterParam) == true){
			compressFilter = (String)this.initParams.get(filenameFilterParam);
		}else if(this.initParams.containsKey(reverseFilterParam) == true){
			isOpposite = true;
			compressFilter = (String)this.initParams.get(reverseFilterParam);
		}
		
		// find compression directory(compression from).
		compressFrom = LSHandlerConfigUtil.getString(this.initParams, handlerRoot, LFilterCompressionHandler.COMPRESS_FROM);		
		fromDirectory = LSFileUtil.getDirectory(compressFrom, "compress.from", false);
	    
		LFilenameFilter filter = new LFilenameFilter(compressFilter, isOpposite);
		// This local array shadows the field and is copied to it only when non-empty, so an empty
		// result leaves the field unchanged.
		File[] subFiles = LSZip.getFilterFileList(fromDirectory, filter);
		
		if (subFiles != null && subFiles.length > 0) {
			
        	this.hasFiles = true;
        	this.subFiles = subFiles;
        	
        	// create attached file logger.
        	this.fileAttachLogger = new LAttachedFileLogger(this.initParams, handlerRoot);
        	
        } else {
        	
        	this.hasFiles = false;
        }
        
		// find compression directory(compression to).
		tCompressTo = LSHandlerConfigUtil.getString(this.initParams, handlerRoot, LFilterCompressionHandler.COMPRESS_TO);
		// An empty target value falls back to compressFrom, so failure cleanup then looks in the
		// source directory.
		if ("".equals(tCompressTo) == true)
		{
			this.compressTo = compressFrom;
		}
		else
		{
			this.compressTo = tCompressTo;
		}	
        
		String invokeOnebyoneString = (String)this.initParams.get(LFilterCompressionHandler.INVOKE_ONEBYONE_PARAM);
		// Example: "TRUE" turns one-by-one mode on. " true " passes the blank check, but only that
		// check trims, so equalsIgnoreCase fails and the mode is not set. A missing or blank value
		// leaves the field untouched.
		if (invokeOnebyoneString != null && "".equals(invokeOnebyoneString.trim()) == false) {
			if ("true".equalsIgnoreCase(invokeOnebyoneString) == true) {
				this.invokeOnebyone = true;	
			}
		}		
        
		return null;
		
	}

	protected LDataProtocol processService(LDataProtocol reqData) throws LWException {
		String agentKey = LWConfiguration.getInstance().get(LConstraints.AGENT_KEY_ELEMENT);
		String svcdivcd = (String)this.initParams.get(SVC_DIV_CD);
		
		LData core = new LData();
		core.setString("compcd", agentKey);
		core.setString("svcdivcd", svcdivcd);
		
		StringBuffer sbuf = new StringBuffer(128);
		sbuf
		.append("\n   compcd          :").append(agentKey)
		.append("\n   svcdivcd        :").append(svcdivcd)
		.append("\n   invoke onebyone :").append(this.invokeOnebyone);
		
		debug(sbuf.toString());		
		
		// In one-by-one mode, each file is sent separately and failures are counted and logged
		// instead of thrown, so one bad file does not stop the rest. Otherwise a single call sends
		// the whole batch and any failure propagates.
		if (this.invokeOnebyone == true) {
			
			int success = 0;
			int failed = 0;
			
			sbuf = new StringBuffer(128);
			
			// A null list, as when no files were ever found, gives zero iterations.
			int count = (this.subFiles == null) ? 0 : this.subFiles.length;
			
			for (int inx = 0; inx < count; inx++) {
				
				File invokeFile = this.subFiles[inx];
				OnebyoneResult invokeResult = invokeOnebyoneFile(core, invokeFile);
				
				if (invokeResult.getResult() == true) {
					success++;
				} else {
					// The label uses the failure count before it is incremented, so failures are
					// numbered from 0.
					sbuf
					.append("\n## attachment failed [").append(failed).append("]")
					.append("\n   filename          : ").append(invokeFile.getAbsolutePath())
					.append("\n   exception message : ").append(invokeResult.getExceptionMessage());
					
					failed++;
				}				
			}
			
			String errorLog = sbuf.toString();
			
			sbuf = new StringBuffer(128);
			sbuf
			.append("\n## attachment result ##")
			.append("\n     success : ").append(success)
			.append("\n     failed  : ").append(failed)
			.append(errorLog)
			.append("\n");
			
			debug(sbuf.toString());
			
			LWLog.lafj.println(sbuf.toString());
			
		} else {
			
			// subFiles may be null here when nothing was found; hasFiles is then false, which
			// keeps the logger and cleanup from touching it.
			invokeAllFiles(core, this.subFiles);
			
		}
		
		return null;
		
	}
	
	/**
	 * Sends one file and reports the outcome in an OnebyoneResult instead of throwing.
	 */
	private OnebyoneResult invokeOnebyoneFile(LData core, File sendFile) {
		
		OnebyoneResult invokeResult = null;
		
		File[] sendFiles = new File[]{sendFile};
		// The single file is placed in initParams, which the consumer receives. The same key is
		// overwritten on every call, so after the loop it holds the last file.
		this.initParams.put(LFilterCompressionHandler.INVOKE_FILENAME_PARAM, sendFile);
		
		try {
			
			AgentPostnetSvcConsumerWithFilterFile svc = new AgentPostnetSvcConsumerWithFilterFile();
			svc.deliveryRequestWithFile(core, this.initParams);
			
			if(this.hasFiles == true)
			{
				this.fileAttachLogger.writeLog(LAttachedFileLogger.MODE_TRANSFER, sendFiles, true);
			}
			
			invokeResult = new OnebyoneResult(true);
			
		} catch (LWException lwe) {
			
			invokeResult = new OnebyoneResult(false, lwe.getMessage());
			
			// Cleanup failures are swallowed so the loop can go on to the next file; the result
			// still carries the original send error.
			try {
				this.doExceptionProcessing(sendFiles);			
			} catch (LWException le) {}

		} catch (Exception e) {
			
			invokeResult = new OnebyoneResult(false, e.getMessage());
			
			try {
				this.doExceptionProcessing(sendFiles);			
			} catch (LWException le) {}

		}		
		
		return invokeResult;
		
	}	
	
	/**
	 * Sends all files in one consumer call. On failure it cleans up and then rethrows, wrapping
	 * non-LWException errors. If cleanup itself throws, that exception replaces the original one.
	 */
	private void invokeAllFiles(LData core, File[] sendFiles) throws LWException 
	{
		try {
			
			AgentPostnetSvcConsumerWithFilterFile svc = new AgentPostnetSvcConsumerWithFilterFile();
			svc.deliveryRequestWithFile(core, this.initParams);
			
			if(this.hasFiles == true)
			{
				this.fileAttachLogger.writeLog(LAttachedFileLogger.MODE_TRANSFER, sendFiles, true);
			}
			
		} catch (LWException lwe) {

			this.doExceptionProcessing(sendFiles);			
			throw lwe;
			
		} catch (Exception e) {

			this.doExceptionProcessing(sendFiles);			
			throw new LWException(e);

		}
	}
	
	/**
	 * Runs only when files were found, because the logger exists only then. It logs the files as
	 * failed and then removes the compression file from the compressTo directory, ignoring the
	 * boolean result of the delete.
	 */
	private void doExceptionProcessing(File[] sendFiles) throws LWException
	{
		if(this.hasFiles == true)
		{
			this.fileAttachLogger.writeLog(LAttachedFileLogger.MODE_TRANSFER, sendFiles, false);
			
			File toDirectory = LSFileUtil.getDirectory(this.compressTo, "compress.to", false);
			
			// zip file delete.
			File zipFile = new File(toDirectory, LFilterCompressionHandler.COMPRESSION_FILE_NAME);
	    	
			if (zipFile.exists()) zipFile.delete();			
		}
	}

	protected void postService(LDataProtocol resData) throws LWException{}
	
	/**
	 * Outcome of one per-file send; the message stays null on success.
	 */
	class OnebyoneResult {
		
		private boolean result = false;
		private String exceptionMessage = null;
		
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

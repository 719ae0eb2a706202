package telnonor.agent.support.attachment.extension;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import laf.support.tools.file.LFileUtil;

import lafx.ws.core.exception.LWException;

import telnonor.agent.support.attachment.util.LSFileNaming;
import telnonor.agent.support.attachment.util.LSFileUtil;
import telnonor.agent.support.attachment.util.LSHandlerConfigUtil;

/***
 * 설정에 따라 첨부파일 처리내역을 기록한다.<p>
 * 
 * attachfilelog-enable-param 이 false일경우 파일을 기록하지 않는다.<p>
 *  
 */
public class LAttachedFileLogger
{
	/** Transfer mode */
	public static final String MODE_TRANSFER = "Transfer";
	/** Receiving mode */
	public static final String MODE_RECEIVING = "Receiving";

	private final String RESULT_SUCCESS = "Success";
	private final String RESULT_FAILURE = "Failure";

	/** Attachment log enable parameter */
	private static final String ATTACHFILELOG_ENABLE = "attachfilelog-enable-param";
	/** Attachment log path parameter */
	private static final String ATTACHFILELOG_PATH = "attachfilelog-path-param";
	/** Attachment log file parameter */
	private static final String ATTACHFILELOG_FILE = "attachfilelog-file-param";
	/** Attachment log file's content prefix parameter */
	private static final String ATTACHFILELOG_PREFIX = "attachfilelog-prefix-param";

	/** Attachment log enable flag */
	private boolean enable = false;
	/** Log file directory (file naming pattern applied) */
	private String path = "";
	/** Log file name (file naming pattern applied) */
	private String file = "";
	/** Log content prefix (SimpleDateFormat pattern) */
	private String prefix = "";

	/**
	 * 생성자
	 * 
	 * @param configMap filter-attachment-handler record
	 * @param handlerRoot filter-attachment-handler xpath
	 * @exception LWException
	 */
	public LAttachedFileLogger(Map configMap, String handlerRoot) throws LWException
	{
		// get log enable boolean
		String enableString = LSHandlerConfigUtil.getString(configMap, handlerRoot, ATTACHFILELOG_ENABLE);
		// new Boolean(String) is true only for "true" in any letter case. Any other value,
		// including null, disables logging and skips reading the other parameters.
		this.enable = new Boolean(enableString).booleanValue();

		// load attachment file log setting
		if (this.enable)
		{
			// get attached file log path pattern
			String pathPattern = LSHandlerConfigUtil.getString(configMap, handlerRoot, ATTACHFILELOG_PATH);
			// get attached file log file naming pattern
			String filePattern = LSHandlerConfigUtil.getString(configMap, handlerRoot, ATTACHFILELOG_FILE);
			// get attached file log content prefix
			this.prefix = LSHandlerConfigUtil.getString(configMap, handlerRoot, ATTACHFILELOG_PREFIX);

			// File naming pattern applied path
			LSFileNaming naming = new LSFileNaming("", pathPattern);
			// Patterns are applied once, at construction. Every later write uses this same path
			// and file name.
			this.path = naming.getPatternAppliedName("");
			// File naming pattern applied file name
			naming = new LSFileNaming("", filePattern);
			this.file = naming.getPatternAppliedName("");
		}
	}

	/**
	 * 첨부파일 처리 내역을 로그에 기록한다.
	 * 파일기록 내용은 파일명+모드+성공여부 이다.
	 * 다중 처리 파일의 경우 각 파일별로 한 라인에 기록한다.
	 * 
	 * @param mode 첨부파일 송/수신 모드
	 * @param fileList 처리한 첨부파일 목록
	 * @param result 처리 결과
	 * @exception LWException 오류 발생시 예외처리
	 */
	public void writeLog(String mode, File[] fileList, boolean result) throws LWException
	{
		if (this.enable)
		{
			String message = generateMessage(mode, fileList, result);
			writeLogToFile(message);
		}
	}

	/**
	 * 파일 기록 내용 생성 메소드
	 * 전달 받은 정보에 따라 기록 내용을 생성한다.
	 * 
	 * @param mode 첨부파일 송/수신 모드
	 * @param fileList 첨부파일 목록
	 * @param result 처리결과
	 * @return 파일에 남길 문자열 메시지
	 * @exception LWException 오류 발생시 예외처리
	 */
	private String generateMessage(String mode, File[] fileList, boolean result) throws LWException
	{
		// Make content prefix with SimpleDateFormat
		SimpleDateFormat contentPrefixFormat = new SimpleDateFormat(prefix);
		// The prefix is a SimpleDateFormat pattern applied to the time of this call. All lines
		// written by one call share the same timestamp.
		String contentPrefix = contentPrefixFormat.format(new Date());

		StringBuffer buffer = new StringBuffer(128);
		String resultMessage = (result) ? RESULT_SUCCESS : RESULT_FAILURE;
		// Each file gives one line, e.g. "<prefix> a.txt\tReceiving\tSuccess\n". An empty array
		// gives an empty string and writes nothing visible. A null array throws
		// NullPointerException.
		int count = fileList.length;

		for(int inx=0;inx<count;inx++) 
		{
			buffer.append(contentPrefix);
			buffer.append(" "+fileList[inx].getName()+"\t");
			buffer.append(mode+"\t"+resultMessage+"\n");
		}

		return (buffer.toString());
	}

	/**
	 * 파일에 내용을 기록한다.
	 * 
	 * @param logContents 기록할 문자열
	 * @exception LWException
	 */
	private void writeLogToFile(String logContents) throws LWException
	{
		String logFileName = generateLogFileName();
		FileWriter fileWriter = null;
		BufferedWriter bufWriter = null;

		try
		{
			// Append mode, so every call adds lines to the existing file, which is created if
			// absent.
			fileWriter = new FileWriter(logFileName, true);
			bufWriter = new BufferedWriter(fileWriter);
        	bufWriter.write(logContents);
        }
        catch (Exception ex)
        {
            throw new LWException(ex);
        }
		finally
		{
			try {
				// Closing the BufferedWriter flushes its buffer to the file. It also closes
				// fileWriter, and closing an already closed stream has no effect.
				if (bufWriter != null) bufWriter.close();
		    	if (fileWriter != null) fileWriter.close();
			}
			catch (IOException ioe) {
				// An exception thrown here replaces any exception already thrown from the try
				// block.
				throw new LWException(ioe);
			}
		}
	}
	
	/**
	 * 첨부파일 처리 로그 파일명을 생성한다.
	 * 로그 파일이 생성되는 디렉토리가 없을 시 디렉토리를 생성한다.
	 * 
	 * @return 로그파일 전체 경로
	 * @exception LWException
	 */
	private String generateLogFileName() throws LWException
	{
		// The directory is ensured on every write, before the writer opens the file.
		LSFileUtil.mkdir(this.path, "attachfile.log.path");
		return (LFileUtil.getCompleteLeadingSeperator(this.path)+this.file);
	}
}

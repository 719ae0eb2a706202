/*
 * Records which files a transfer or receive pass handled by appending one line per file to a dated
 * post-service log. writeLog finds the folder for the mode in configuration, lists it with
 * getFileList, turns the list into text with generateMessage, and hands that text to
 * writeLogToFile, which builds the target name through generateLogFileName. Every setting is read
 * again on each call and no fields change, so calls do not depend on one another.
 */
package telnonor.agent.support.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import laf.support.tools.file.LFileUtil;

import lafx.ws.core.exception.LWException;

import telnonor.agent.support.config.LConfigUtil;

/**
 * 에이전트를 통해 전송되거나 수신된 파일의 로그정보를 기록하는 기능을 제공한다.
 */
public class LCompanyLogWriter
{
    /**
     * Selects the compression-directory lookup in getFileList and is also written verbatim into
     * each log line.
     */
    public final static String MODE_TRANSFER = "Transfer";

    public final static String MODE_RECEIVING = "Receiving";

    /**
     * Text written in the result column of each log line.
     */
    private final String RESULT_SUCCESS = "Success";

    private final String RESULT_FAILURE = "Failure";

    /**
     * 1. 전송 또는 수신된 파일의 정보를 생성한다.
     * 2. 로그 기록의 결과를 출력한다.
     *
     * @param mode 구분코드 Transfer(전송)\Receiving(수신)
     * @param serviceResult 서비스 처리결과 성공/실패
     *
     * @exception LWException 로그기록작업 중 오류 발생시
     */
    public void writeLog(String mode, boolean serviceResult) throws LWException
    {
        // Uses "default" as the service name, which in Transfer mode selects the
        // compression-handler<default> folder.
        this.writeLog(mode, "default", serviceResult);
    }

    /**
     * 1. 전송 또는 수신된 파일의 정보를 생성한다.
     * 2. 로그 기록의 결과를 출력한다.
     *
     * @param mode              구분코드 Transfer(전송)\Receiving(수신)
     * @param serviceName       전송서비스 명칭
     * @param serviceResult     서비스 처리결과 성공/실패
     *
     * @exception LWException 로그기록작업 중 오류 발생시
     */
    public void writeLog(String mode, String serviceName, boolean serviceResult)
            throws LWException
    {
        // Listing happens before any log file check, so a bad folder setting fails with
        // LAFS_AGT_019 before the log directory is validated.
        File[] fileList = getFileList(mode, serviceName);
        String message = generateMessage(mode, fileList, serviceResult);
        writeLogToFile(message);
    }

    /*
     * 1. 후처리 로그에 작성되어야 할 메시지를 생성한다.
     */
    private String generateMessage(String mode,
                                   File[] fileList,
                                   boolean result) throws LWException
    {
        // An invalid pattern in content-prefix makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which is not wrapped in LWException.
        SimpleDateFormat contentPrefixFormat =
            new SimpleDateFormat(LConfigUtil.getLogContentsPrefix());

        // Formatted once, so every line written by one call carries the same timestamp.
        String contentPrefix = contentPrefixFormat.format(new Date());
        StringBuffer buffer = new StringBuffer(128);
        String resultMessage = (result) ? RESULT_SUCCESS : RESULT_FAILURE;

        // An empty list gives an empty message. The log file is still opened in append mode, which
        // creates it if it is absent. A folder that cannot be listed is an error.
        if(fileList == null)
        {
            throw new LWException
                ("LAFS_AGT_019",
                new StringBuffer()
                    .append("The directory of the ")
                    .append(mode)
                    .append(" files is not defined or cannot be listed.")
                    .toString());
        }
        int count = fileList.length;

        for(int inx=0; inx<count; inx++)
        {
            buffer.append(contentPrefix);
            // With the default content prefix, a file named a.zip in a successful Transfer gives
            // "[14 digits] a.zip", a tab, "Transfer", a tab, "Success" and a newline.
            buffer.append(new StringBuffer()
                    .append(" ")
                    .append(fileList[inx].getName())
                    .append("\t")
                    .toString());
            buffer.append(new StringBuffer()
                    .append(mode)
                    .append("\t")
                    .append(resultMessage)
                    .append("\n")
                    .toString());
        }

        return buffer.toString();
    }

    /*
     * 2. 생성된 로그 내용을 파일에 기록한다.
     */
    private void writeLogToFile(String logContents) throws LWException
    {
        String logFileName = generateLogFileName();
        FileWriter fileWriter = null;
        BufferedWriter bufWriter = null;

        try
        {
            // The true flag opens in append mode, so earlier entries are kept and a missing file
            // is created; text is encoded with the platform default charset.
            fileWriter = new FileWriter(logFileName, true);
            bufWriter = new BufferedWriter(fileWriter);
            // The text stays in the buffer until bufWriter is closed, so the close below is what
            // actually writes it to disk.
            bufWriter.write(logContents);
        }
        catch(Exception ex)
        {
            throw new LWException(ex);
        }
        finally
        {
            try
            {
                // The buffered writer is closed first so its pending text is flushed into
                // fileWriter before that is closed.
                if(bufWriter != null)
                {
                    bufWriter.close();
                }
                if(fileWriter != null)
                {
                    fileWriter.close();
                }
            }
            catch(IOException ioe)
            {
                throw new LWException(ioe);
            }
        }
    }

    /*
     * 3. 에이전트 후처리 로그 파일명을 생성한다.
     */
    private String generateLogFileName() throws LWException
    {
        String logPath = LConfigUtil.getLogDirectory();

        // The checks run in a fixed order and each fails with its own code: 015 for an empty
        // directory setting, 016 for a path that is not a directory, 017 for one that cannot be
        // written, 018 for an empty log-file.
        if("".equals(logPath))
        {
            throw new LWException(
                "LAFS_AGT_015",
                "<directory> element doesn't defined or element value is empty.");
        }

        File destPathDir = new File(logPath);

        // A path that does not exist also gives false here, so both cases share code LAFS_AGT_016.
        if(!destPathDir.isDirectory())
        {
            throw new LWException
                ("LAFS_AGT_016",
                new StringBuffer()
                    .append("'")
                    .append(logPath)
                    .append("' does not exist or is not a directory.")
                    .toString());
        }

        if(!destPathDir.canWrite())
        {
            throw new LWException
                ("LAFS_AGT_017",
                new StringBuffer()
                    .append("Cannot be allowed to write to the '")
                    .append(logPath)
                    .append("'.")
                    .toString());
        }

        if("".equals(LConfigUtil.getLogFileNamePostfix()))
        {
            throw new LWException(
                "LAFS_AGT_018",
                "<log-file> element doesn't defined or element value is empty.");
        }

        // With the default "[yyyyMMdd]" pattern the name changes once a day, so all calls on one
        // day append to the same file.
        SimpleDateFormat logFileNamePrefix =
            new SimpleDateFormat(LConfigUtil.getLogFileNamePrefix());

        String renamePrefix = logFileNamePrefix.format(new Date());
        String confLogFile = LConfigUtil.getLogFileNamePostfix();

        // The name is built from the directory, the formatted prefix, then the log-file value;
        // with log-file "post.log", the default prefix gives eight bracketed digits followed by
        // "post.log".
        return new StringBuffer()
                .append(LFileUtil.getCompleteLeadingSeperator(logPath))
                .append(renamePrefix)
                .append(confLogFile)
                .toString();
    }

    /**
     * 로그 대상인 파일 리스트를 생성한다.
     *
     * @param mode
     * @param serviceName
     *
     * @return File[] - 파일 리스트
     */
    public File[] getFileList(String mode, String serviceName) throws LWException
    {
        // A mode matching neither constant leaves this empty, which leads to a null listing below.
        String dirPath = "";

        if(MODE_TRANSFER.equals(mode))
        {
            // Transfer reads the compression-directory of the handler named by serviceName;
            // LConfigUtil.get returns an empty string if the lookup throws.
            dirPath = LConfigUtil.get(
                    new StringBuffer()
                    .append("/configuration/lafw/handler/compression-handler<")
                    .append(serviceName)
                    .append(">/compression-directory")
                    .toString());
        }
        else if(MODE_RECEIVING.equals(mode))
        {
            // Receiving always uses the default attachment handler, so serviceName has no effect
            // here.
            dirPath = LConfigUtil.get(
                    "/configuration/lafw/handler/attachment-handler<default>/receive-directory");
        }

        File[] fileList = null;

        try
        {
            File dir = new File(dirPath);
            // listFiles returns null when the path is empty, missing, not a directory or cannot be
            // read; subfolders are included, and the order of entries is not defined.
            fileList = dir.listFiles();
        }
        catch(Exception ex)
        {
            // Only exceptions such as a SecurityException reach here; a folder that cannot be
            // listed returns null rather than throwing.
            throw new LWException(ex);
        }

        return fileList;
    }
}

package telnonor.agent.support.attachment.extension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Map;

import lafx.ws.core.exception.LWException;

import telnonor.agent.support.attachment.util.LSAttachUtils;
import telnonor.agent.support.attachment.util.LSFileNaming;
import telnonor.agent.support.attachment.util.LSFileUtil;
import telnonor.agent.support.attachment.util.LSHandlerConfigUtil;

/***
 * 첨부파일 처리시 첨부파일을 어떻게 할지에 대한 정책을 선택하는 클래스<br>
 *
 * <b>후처리 &lt;postservice-mode-param&gt;</b>
 * DELETE : 첨부파일처리 후 원본파일을 삭제
 * MOVE : 지정한 파일명, 경로로 원본파일을 이동
 * 
 */
public class LPostFileAttachPolicy
{
	private static final String POSTSERVICE_MODE = "postservice-mode-param";
	
	private static final String POSTSERVICE_MOVETO = "postservice-moveto-param";
		/** Attachment re-naming parameter */
	private static final String POSTSERVICE_RENAMETO = "postservice-renameto-param";
	
	private String mode = "";
	private String moveto = "";
	private String renameto = "";

	/**
	 * 생성자
	 * 
	 * @param configMap handler config map
	 * @param handlerRoot config xpath
	 * @exception LWException
	 */
	public LPostFileAttachPolicy(Map configMap, String handlerRoot) throws LWException
	{
		// load post service setting
		mode = LSHandlerConfigUtil.getString(configMap, handlerRoot, POSTSERVICE_MODE);
		// The move target and rename patterns are read only in MOVE mode. Otherwise they stay
		// empty.
		if ("MOVE".equals(mode))
		{
			moveto = LSHandlerConfigUtil.getString(configMap, handlerRoot, POSTSERVICE_MOVETO);
			renameto = LSHandlerConfigUtil.getString(configMap, handlerRoot, POSTSERVICE_RENAMETO);
		}
	}

	/** 후처리 첨부파일(송신) */
	public void handleAttachedFiles(File[] fileList) throws LWException 
	{
		// Matching is case sensitive. Any other mode, including an empty one, leaves the files
		// untouched.
		if ("DELETE".equals(mode))
		{
			removeSentFile(fileList);
		}
		else if ("MOVE".equals(mode))
		{
			moveSentFile(fileList);
		}
	}

	/** 송신한 첨부파일 제거 */
	private void removeSentFile(File[] fileList) throws LWException 
	{
		try {
			int count = fileList.length;

			// File.delete returns false rather than throwing. A file that cannot be removed stays
			// in place and the loop goes on.
			for(int inx=0; inx<count; inx++)
				fileList[inx].delete();
		}
		catch (Exception ex) {
			throw new LWException(ex);
		}
	}

	/** 첨부파일 이동 지정한 파일이름, 경로로 변경                                   **/
	private void moveSentFile(File[] fileList) throws LWException 
	{
		try {
			// Destination path from file naming
			LSFileNaming naming = new LSFileNaming(moveto);
			// The destination directory is resolved once per call and shared by every file in the
			// list.
			String destPath = naming.getPatternAppliedName("");
			// Destination path create if not exist
			File destPathDir = LSFileUtil.mkdir(destPath, "postservice.moveto");
			// Convert to file naming pattern applied attachment filename
			naming = new LSFileNaming(renameto);
			// Source file
			File srcFile = null;
			// Destination file
			File destFile = null;

			int count = fileList.length;

			for(int inx=0;inx<count;inx++) 
			{
				srcFile = fileList[inx];
				// Get filename conflict safe
				destFile = new File(destPathDir, naming.getPatternAppliedName(srcFile.getName()));
				destFile = LSAttachUtils.getConflictSafeFile(destFile);

				// renameTo can fail, for example across file systems. In that case the file is
				// copied and the source deleted.
				if (!srcFile.renameTo(destFile)) {
					copy(srcFile, destFile);
					srcFile.delete();
				}
			}
      	}
      	catch (LWException lwe) {
      		// LWException from copy is rethrown as is, so the next catch does not wrap it again.
      		throw lwe;
      	}
      	catch (Exception ex) {
			throw new LWException(ex);
      	}
	}

	/**
	 * 파일을 복사한다.
	 * 
	 * @param input input file
	 * @param output output file
	 * @exception LWException
	 */
	private void copy(File input, File output) throws LWException 
	{
		FileChannel in = null, out = null;
	
		try {
			in = new FileInputStream(input).getChannel();
			out = new FileOutputStream(output).getChannel();
			// One transfer may copy fewer bytes than asked, so it goes on until the whole source is
			// copied.
			for(long pos = 0, size = in.size(); pos < size; )
				pos += in.transferTo(pos, size - pos, out);
		}
		catch (IOException ioe) {
			throw new LWException(ioe);
		}
		finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			}
			catch (IOException ioe) {
				throw new LWException(ioe);
			}
			finally {
				in = null;
				out = null;
			}
		}
	}
}

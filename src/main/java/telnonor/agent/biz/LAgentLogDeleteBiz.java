/*
 * Deletes every entry in one log folder whose last-modified time is more than the configured
 * number of reserve days in the past. execute checks that the folder exists, is a directory, and
 * is readable and writable, and it stops with an error line at the first check that fails. It then
 * deletes the old entries and hands the paths that were and were not removed to writeLog, which
 * prints them to the debug log.
 */
package telnonor.agent.biz;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lafx.ws.core.log.LWLog;
import lafx.ws.core.log.LWLogUtils;

import telnonor.agent.support.config.LConfigUtil;

/**
 * LAgentLogDeleteBiz is an implementation class of Biz interface.<br>
 * This class deletes log files in a folder that are older than the configured reserve time (in days).<br>
 *
 */
public class LAgentLogDeleteBiz implements LBizIF {
	
	/**
	 * The folder to clean; only the one-argument constructor sets it.
	 */
	private String logPath;
	
	public LAgentLogDeleteBiz (){}
	
	public LAgentLogDeleteBiz (String _logPath){
		this.logPath = _logPath;
	}

	/* (non-Javadoc)
	 * @see telnonor.agent.biz.LBizIF#execute()
	 */
	public void execute() {
		File dir = new File(logPath);
		String path = dir.getAbsolutePath();
		if(!dir.exists()){
			err(new StringBuffer().append(path).append(" does not exist! Can't delete log files.").toString());
			return;
		}
		
		if(!dir.isDirectory()){
			err(new StringBuffer().append(path).append(" is not a directory. Please confirm again the physical path.").toString());
			return;
		}
		
		if(!dir.canRead()){
			err(new StringBuffer().append("Can't read ").append(path).append(". Please confirm again the file system authority.").toString());
			return;			
		}
		
		if(!dir.canWrite()){
			err(new StringBuffer().append("Can't write ").append(path).append(". Please confirm again the file system authority.").toString());
			return;			
		}
		
		File[] fileList = dir.listFiles();
		int count = fileList.length;
		
		long logReservedTime = LConfigUtil.getLogReserveTime();
		// Converts days to milliseconds in long arithmetic; a reserve of 7 days gives 7 ×
		// 86,400,000 = 604,800,000 ms.
		long reservedMilis = logReservedTime * 1000 * 60 * 60 * 24;
		
		// One timestamp is taken for the whole pass, so every entry is measured against the same
		// moment.
		long now = System.currentTimeMillis();
		
		File file = null;
		long lastModified = 0L;
		String absPath = "";
		
		List successList = new ArrayList();
		List failureList = new ArrayList();
		
		try {
		
			for(int inx = 0; inx < count; inx++){
				file = fileList[inx];
				lastModified = file.lastModified();
				
				// The comparison is strictly greater, so an entry exactly at the reserve age is
				// kept. listFiles also returns subfolders, and delete on a non-empty one returns
				// false, so such a folder lands in failureList.
				if((now - lastModified) > reservedMilis){
					absPath = file.getAbsolutePath();
					
					if(file.delete()){
						successList.add(absPath);
					}else{
						failureList.add(absPath);
					}
				}  	
			}
			writeLog(successList, failureList);
		} catch(Exception e){
			err(e.getMessage());
		}
	}
	
	/**
	 * Writes nothing when both lists are empty; otherwise it writes one debug entry per non-empty
	 * list, a count line followed by one path per line.
	 */
	private void writeLog(List successList, List failureList){
		int successCount = successList.size();
		int failureCount = failureList.size();
		
		StringBuffer buffer = null;
		
		if(successCount > 0){
			buffer = new StringBuffer(128);
			
			buffer.append(new StringBuffer().append("[LAgentLogDeleteBiz] Deleting ").append(successCount).append(" log files succeeded. \n").toString());
			
			for(int inx = 0; inx < successCount; inx++){
				buffer.append(new StringBuffer().append(successList.get(inx)).append("\n").toString());
			}
			
			LWLog.debug.println(buffer.toString());
		}
		
		if(failureCount > 0){
			buffer = new StringBuffer(128);
			
			buffer.append(new StringBuffer().append("[LAgentLogDeleteBiz] Deleting ").append(failureCount).append(" log files failed.\n").toString());
			
			for(int inx = 0; inx < failureCount; inx++){
				buffer.append(new StringBuffer().append(failureList.get(inx)).append("\n").toString());
			}
			
			LWLog.debug.println(buffer.toString());
		}
	}
	
	private void err(String message){
		LWLog.lafj.println(LWLogUtils.toDefaultLogForm(getClass().getName(), "execute()", message));
	}

}

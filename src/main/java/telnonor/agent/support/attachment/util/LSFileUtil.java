/*
 * Turns a configured directory path into a File, checking that an existing one is a directory and
 * creating it when it is missing. mkdir always creates a missing directory and also requires write
 * access to an existing one. getDirectory creates one only when mkdirByForce is true and does not
 * check write access. Each failure is an LWException whose message names the config parameter or
 * the path.
 */
package telnonor.agent.support.attachment.util;

import java.io.File;

import lafx.ws.core.exception.LWException;

/**
 * 
 * 파일 관련 유틸
 *
 */
public class LSFileUtil {
    /**
     * 요청받은 디렉토리를 생성
     * 
     * @param path
     * @param confParam 로컬 디렉토리 지정 파라메터 명
     * @return
     * @throws LWException
     */
    public final static File mkdir(String path, String confParam) throws LWException
	{
		// A null or empty path means the setting was not given, so the message names confParam
		// rather than the path.
		if ((path == null) || "".equals(path)) {
            throw new LWException("LAFS_AGT_012", new StringBuffer().append("'").append(confParam).append(
                "' parameter doesn't defined or value is empty.").toString());
        }
        
        File destPathDir = new File(path);
        if (destPathDir.exists()) {
            //Throw exception if not a directory or can't write 
            if (!destPathDir.isDirectory())
                throw new LWException("LAFS_AGT_013", new StringBuffer().append("'").append(path).append("' is exist but not a directory.").toString());
            // Write access is checked only for a directory that already exists; one made below is
            // returned without this check.
            if (!destPathDir.canWrite())
                throw new LWException("LAFS_AGT_014", new StringBuffer().append("Cannot be allowed to wrtie to the '").append(path).append("'.").toString());
        } else {
            // mkdirs also creates any missing parent directories; a false result means the
            // directory was not made.
            boolean mkdirResult = destPathDir.mkdirs();
            if (!mkdirResult) {
            	throw new LWException("LAFS_AGT_014", new StringBuffer().append("Cannot be allowed to make directory '").append(path).append("'.").toString());
            }
        }
        
        return destPathDir;
	}

    /**
     * 주어진 PATH 의 디렉토리를 돌려준다.
     * 있을때 디렉토리인지 아닌지를 체크하며, mkdirByForce가 true일 경우 없는 디렉토리일 경우
     * 디렉토리를 만들어서 준다.
     * 
     * @param path
     * @param confParam
     * @param mkdirByForce
     * @return
     * @throws LWException
     */
    public static File getDirectory(String path, String confParam, boolean mkdirByForce) throws LWException
    {
        // Unlike mkdir, only the empty string is rejected here.
        if ("".equals(path)) 
        {
            throw new LWException("LAFS_AGT_012", new StringBuffer().append("'").append(confParam).append(
                "' parameter doesn't defined or value is empty.").toString());
        }

        File lCompressDirectory = new File(path);
        if (lCompressDirectory.exists()) 
        {
            if (!lCompressDirectory.isDirectory())
                throw new LWException("LAFS_AGT_013", 
                    new StringBuffer().append("'").append(path).append("' is exist but is not a directory.").toString());
        } 
        else 
        {
            // Without mkdirByForce a missing directory is an error, LAFS_AGT_015, rather than
            // being created.
            if(mkdirByForce == false)
            {
                throw new LWException("LAFS_AGT_015", 	
                    new StringBuffer().append("'").append(path).append("' is not exist.").toString());
            }
            else
            {
                if (!lCompressDirectory.mkdirs())
                {
                    throw new LWException("LAFS_AGT_014", 
                        new StringBuffer().append("Cannot make a directory '").append(path).append("'").toString());
                }
            }
        }
        // An existing directory is returned whether or not it can be written to.
        return lCompressDirectory;
    }//getDirectory    
    
    
	    
}

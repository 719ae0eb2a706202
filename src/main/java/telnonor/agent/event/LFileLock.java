package telnonor.agent.event;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

/**
 * 중복기동 방지를 위한 Lock
 */
public class LFileLock {
	
	// Held for the life of the process: once the lock is unreachable, a GC would release it.
	private static FileLock heldLock;
	
	public static boolean lock() throws IOException{
		boolean result = false;
		FileOutputStream fos = null;
		
		// The lock file is named "lock" in the working directory. tryLock yields null while
		// another process holds it.
		fos = new FileOutputStream("lock");
		FileLock lock = fos.getChannel().tryLock();
		heldLock = lock;
		if(lock == null){
			// Another process holds the lock, so the stream is closed.
			fos.close();
			result = false;
		}else{
			result = true;
		}
		
		return result;
	}
	
}

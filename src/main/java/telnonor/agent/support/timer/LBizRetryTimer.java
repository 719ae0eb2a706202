package telnonor.agent.support.timer;

public class LBizRetryTimer extends Thread
{
	private long interval = 0;

	public LBizRetryTimer() {
		// Sleep takes milliseconds, so the default wait is 10 ms.
		this.interval = 10;
	}

	public LBizRetryTimer(long _interval) {
		this.interval = _interval;
	}

	// Blocks the calling thread for the interval instead of starting a new thread
	public void start() {
		try	{
			sleep(this.interval);
		} 
		catch(Exception ex) {
			// An interrupt is kept for the caller.
			if(ex instanceof InterruptedException) Thread.currentThread().interrupt();
		}   
	}
}

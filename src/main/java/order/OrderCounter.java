/*
 * Counts a remaining count down once per second on a background thread and reports the finished
 * and remaining counts through TimeCallback. The thread starts once via start2 and loops until
 * stop(). It decrements only while the paused flag is true, which pause() sets and resume()
 * clears.
 */
package order;

import android.os.SystemClock;

import app.util.Logger;
import callback.TimeCallback;

public class OrderCounter {

	private boolean paused;

	private boolean notStarted = true;

	private int remainingCount;

	/**
	 * Volatile so that the worker thread sees a stop() made from another thread.
	 */
	private volatile boolean running = true;

	private TimeCallback callback;

	private int finishedCount;

	public OrderCounter(TimeCallback callback) {
		this.callback = callback;
	}

	public void setRemainingCount(int remainingCount) {
		this.remainingCount = remainingCount;
		finishedCount = 0;
	}

	public void stop() {
		remainingCount = 0;
		paused = false;
		running = false;
	}

	class WorkerThread extends Thread {
		@Override
		public void run() {
			while (running) {
				// The flag is checked again after each sleep, so a stop() during the sleep ends
				// the loop without another tick.
				SystemClock.sleep(1000);
				if (!running) {
					continue;
				}
				if (paused) {
					Logger.logDebug("OrderThread", "订单开始跑" + remainingCount);
					// Nothing stops the count at zero, so it goes negative while the flag stays
					// set; hasRemaining reports whether any count is left.
					remainingCount--;
					finishedCount++;

					callback.updateFinishedCount(finishedCount);
					callback.updateRemainingCount(remainingCount);

				} else {
					Logger.logDebug("OrderThread", "---订单暂停了" + remainingCount);
				}
			}
		}
	}

	public void start2() {
		// notStarted is never reset, so once stop() has run this object cannot start a new worker.
		if (notStarted) {
			notStarted = false;
			new WorkerThread().start();
		}
	}

	public int getFinishedCount() {
		return finishedCount;
	}

	public int getRemainingCount() {
		return remainingCount;
	}

	public boolean hasRemaining() {
		return remainingCount > 0;
	}

	public void resetFinishedCount() {
		finishedCount = 0;
	}

	public void pause() {
		this.paused = true;
	}

	public void resume() {
		this.paused = false;
	}

}

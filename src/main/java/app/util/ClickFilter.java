/*
 * Returns true when a call comes less than 1000 ms after the previous one; every call, rapid or
 * not, restarts the timer.
 */
package app.util;

public class ClickFilter {

	private static long lastClickTime;
	private static boolean rapidClick;

	public synchronized static boolean isFastClick() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime < 1000) {
			rapidClick = true;
		} else {
			rapidClick = false;
		}
		lastClickTime = currentTime;
		return rapidClick;
	}
}

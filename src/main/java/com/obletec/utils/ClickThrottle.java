/*
 * Debounces repeated taps with static state shared by every caller: lastTime marks the last
 * accepted click, and a call inside the window after it counts as rapid. All three checks read and
 * write the same lastTime, so they throttle one another, and reset zeroes it so the next check
 * passes.
 */
package com.obletec.utils;

public final class ClickThrottle {
	private static Object lastObject = null;

	private static long lastTime = 0L;

	private static long currentTime = System.currentTimeMillis();

	public static boolean isRapidClick() {
		boolean isRapidClick = false;
		currentTime = System.currentTimeMillis();
		long interval = currentTime - lastTime;
		// A rapid click leaves lastTime alone, so the window runs from the last accepted click; an
		// interval of zero or less, as in the same millisecond, counts as accepted.
		if ((interval < 2500L) && ((currentTime - lastTime) > 0L)) {
			isRapidClick = true;
		} else {
			lastTime = currentTime;
		}
		return isRapidClick;
	}

	public static boolean isRapidClickWithin(long interval) {
		boolean isRapidClick = false;
		currentTime = System.currentTimeMillis();
		long duration = currentTime - lastTime;
		if ((duration < interval) && ((currentTime - lastTime) > 0L)) {
			isRapidClick = true;
		} else {
			lastTime = currentTime;
		}
		return isRapidClick;
	}

	public static boolean isRapidClickSame(Object source) {
		boolean isRapidClick = false;
		// A different source is never rapid and starts a new window in lastTime.
		if (source != lastObject) {
			lastObject = source;
			currentTime = System.currentTimeMillis();
			lastTime = currentTime;
		} else {
			lastObject = source;
			currentTime = System.currentTimeMillis();
			long duration = currentTime - lastTime;
			if ((duration < 2500L) && ((currentTime - lastTime) > 0L)) {
				isRapidClick = true;
			} else {
				lastTime = currentTime;
			}
		}
		return isRapidClick;
	}

	public static void reset() {
		lastTime = 0L;
	}
}

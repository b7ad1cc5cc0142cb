package javax.microedition.a;

import java.util.WeakHashMap;

/**
 * The display of a MIDlet of the J2ME bridge: one per MIDlet, and what it shows now (null while
 * it shows nothing).
 */
public class c {

	private static final WeakHashMap<javax.microedition.c.a_2, c> DISPLAYS = new WeakHashMap<javax.microedition.c.a_2, c>();

	private d current;

	/**
	 * The display of the MIDlet, made at the first call and the same one after.
	 */
	public static synchronized c a(javax.microedition.c.a_2 midlet) {
		c display = DISPLAYS.get(midlet);
		if (display == null) {
			display = new c();
			DISPLAYS.put(midlet, display);
		}
		return display;
	}

	/**
	 * What the display shows now.
	 */
	public d a() {
		return current;
	}
}

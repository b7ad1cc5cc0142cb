package j2ab.android.lcdui;

import android.os.Handler;
import android.view.View;

/**
 * The host of a MIDlet of the J2ME bridge on Android: the handler of the thread that runs its
 * user interface, the MIDlet, resource ids by dotted name, inflating a layout, and running a task
 * on that thread while the caller waits.
 */
public interface a_2 {

	Handler getHandler();

	javax.microedition.c.a_2 getMIDlet();

	int getResourceId(String name);

	View inflate(int layoutId);

	void invokeAndWait(Runnable task);
}

/*
 * Abstract base whose constructor copies the static fields c_3, b and d into instance fields and
 * stores itself in the static field a. Those statics must therefore be set before any subclass is
 * created, and a always holds the latest instance. The accessors return the copies, and b() gets a
 * Handler from the stored b.
 */
package javax.microedition.c;

import android.app.Activity;
import android.os.Handler;
import android.view.Menu;

import java.util.Properties;

import javax.microedition.a.c;
import javax.microedition.a.d;

public abstract class a_2 {

	public static a_2 a;

	public static Activity c_3;

	public static j2ab.android.lcdui.a_2 b;

	public static Properties d;

	private Activity f;

	private Menu e;

	private j2ab.android.lcdui.a_2 g;

	private Properties h;

	protected a_2() {
		f = c_3;
		g = b;
		h = d;
		a = this;
	}

	/**
	 * @return the menu
	 */
	public final Menu a() {
		return e;
	}

	/**
	 * @param menu
	 *            the menu to set
	 */
	public final void a(Menu menu) {
		this.e = menu;
		// After the menu is stored, a listener is looked up through c.a(this) and passed the
		// manager; a null listener is skipped.
		c manager = c.a(this);
		d listener = manager.a();
		if (listener != null) {
			listener.a(manager);
		}
	}

	public final Handler b() {
		return g.getHandler();
	}

	/**
	 * @return the activity
	 */
	public final Activity c() {
		return f;
	}

}

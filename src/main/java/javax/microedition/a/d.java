package javax.microedition.a;

/**
 * What a display shows and hears of its menu: told with the display when the MIDlet's menu is
 * set, so that it can put its commands into that menu.
 */
public interface d {

	void a(c display);
}

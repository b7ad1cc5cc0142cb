/*
 * Adapts a ComicLivePlayer to an Android activity. Most public methods forward straight to the
 * player. The wrapper also supplies a main-thread Handler, the screen size, resource ids looked up
 * by name, layout inflation and invokeAndWait. The constructor fills static fields of
 * javax.microedition.c.a_2, builds a PlayerMidlet and passes it to the new player. The navigation
 * methods pass fixed codes to player.navigate and return 1.
 */
package com.dalnobex.comicliveplayerwrapper;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import com.dalnobex.comicliveplayer.ComicLivePlayer;
import com.dalnobex.comicliveplayer.ComicLivePlayerListener;

import java.util.Properties;

public class ComicLivePlayerWrapper implements j2ab.android.lcdui.a_2 {
	/**
	 * Monitor shared with RunAndNotify. invokeAndWait waits on it, and the posted task notifies
	 * it.
	 */
	Object lock = new Object();
	private ComicLivePlayer player;
	private Handler handler;
	private Thread thread;

	private Menu menu;
	private boolean headerFlag = false;
	private javax.microedition.c.a_2 midlet;
	private Activity activity;
	private int screenWidth;
	private int screenHeight;

	public ComicLivePlayerWrapper(int height, int width,
			Activity currentActivity,
			ComicLivePlayerListener comicLivePlayerListener,
			boolean headerFlag) {
		activity = currentActivity;
		this.headerFlag = headerFlag;
		// The MIDlet's user interface runs on the activity's main thread.
		handler = new Handler(Looper.getMainLooper());
		// Compared with the caller's thread in invokeAndWait.
		thread = Looper.getMainLooper().getThread();
		Properties properties = new Properties();
		// These fields are static, so a second wrapper overwrites the values set by the first.
		javax.microedition.c.a_2.c_3 = currentActivity;
		javax.microedition.c.a_2.b = this;
		javax.microedition.c.a_2.d = properties;
		javax.microedition.c.a_2 playerMidlet = new PlayerMidlet();
		if (menu != null) {
			playerMidlet.a(menu);
			menu = null;
		}
		midlet = playerMidlet;
		screenHeight = height;
		screenWidth = width;

		// The player receives height before width.
		player = new ComicLivePlayer(height, width, midlet,
				comicLivePlayerListener, headerFlag);

	}

	public int getCurGroup() {
		return player.curGroup;
	}

	public void draw(Canvas canvas) {
		player.draw(canvas);
	}

	/**
	 * Synchronized on the wrapper object, not on lock, so concurrent fetchData calls run one at a
	 * time.
	 */
	public synchronized byte[] fetchData(int block) {
		return player.fetchData(block);
	}

	public int getBufferCount() {
		return player.getBufferCount();
	}

	public int getBufferSize() {
		return player.getBufferSize();
	}

	public int getGroupCount() {
		return player.getGroupCount();
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	public boolean getHeader() {
		return player.getHeader();
	}

	public javax.microedition.c.a_2 getMIDlet() {
		return this.midlet;
	}

	// Walks the nested classes of R along the dotted name, then reads the field.
	public int getResourceId(String name) {
		// For "layout.main", this finds the nested class of R whose name ends in "$layout" and
		// reads its static int field main. A name with no dot reads a field of R itself.
		String[] parts = name.split("\\.");
		Class clazz;
		try {
			clazz = Class.forName(activity.getPackageName() + ".R", true,
					activity.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("no class " + activity.getPackageName()
					+ ".R");
		}
		int i = 0;
		while (i < parts.length) {
			String part = parts[i];
			if (i < -1 + parts.length) {
				Class[] declaredClasses = clazz.getDeclaredClasses();
				Class nestedClass = null;
				for (int m = 0; m < declaredClasses.length; m++) {
					if (declaredClasses[m].getName().endsWith("$" + part)) {
						nestedClass = declaredClasses[m];
						break;
					}
				}
				if (nestedClass == null)
					throw new RuntimeException("no class "
							+ name + "(" + part + ") in "
							+ clazz.getName());
				i++;
				clazz = nestedClass;
				continue;
			}
			try {
				return clazz.getField(part).getInt(null);
			} catch (Exception e) {
				throw new RuntimeException("no field " + part + " in "
						+ clazz.getName());
			}
		}
		// Reached only when the split yields no parts, e.g. for the name ".".
		throw new RuntimeException("no resource " + name);
	}

	public int getScreenHeight() {
		return this.screenHeight;
	}

	public int getScreenWidth() {
		return this.screenWidth;
	}

	public boolean hasHotRect() {
		return player.hasHotRect();
	}

	public View inflate(int layoutId) {
		return activity.getLayoutInflater().inflate(layoutId, null, false);
	}

	// Runs the task on the handler's thread and blocks until it has finished.
	public void invokeAndWait(Runnable task) {
		// On the main thread the task runs directly. Posting and waiting there would block the
		// thread that must run it.
		if (Thread.currentThread() == thread) {
			task.run();
		} else {
			RunAndNotify runAndNotify = new RunAndNotify(this,
					task);
			synchronized (this.lock) {
				// Posting while holding lock means the task cannot notify before wait starts.
				// RunAndNotify needs lock, which wait releases.
				this.handler.post(runAndNotify);
				try {
					this.lock.wait();
				} catch (InterruptedException e) {
					// If interrupted, the method returns, possibly before the task has run.
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isStarted() {
		return player.isStarted();
	}

	public boolean isThreadAlive() {
		return player.isThreadAlive();
	}

	public int jumpGroup(int group) {
		return player.jumpGroup(group);
	}

	public int nextGroup() {
		// The codes used: 1 previous step, 2 next step, 3 previous group, 4 next group.
		player.navigate(4);
		return 1;
	}

	public int nextStep() {
		player.navigate(2);
		return 1;
	}

	public void pause() {
		player.pause();
	}

	public void playerUpdate(javax.microedition.b.a_2 player2, String event, Object data) {
		// Only the source and the event name are forwarded; data is dropped.
		player.playerUpdate(player2, event);
	}

	public int preGroup() {
		player.navigate(3);
		return 1;
	}

	public int preStep() {
		player.navigate(1);
		return 1;
	}

	public void restart() {
		player.restart();
	}

	public void restart(int group) {
		player.restart(group);
	}

	public void run() {
		player.run();
	}

	public void selectHotRect() {
		player.selectHotRect();
	}

	public void setBufferSize(int size) {
		player.setBufferSize(size);
	}

	public void setPlayerListener(ComicLivePlayerListener listener) {
		player.setPlayerListener(listener);
	}

	public void setSoundEnable(boolean enable) {
		player.setSoundEnable(enable);
	}

	public void setSoundVolume(int volume) {
		player.setSoundVolume(volume);
	}

	public void setVibrateEnable(boolean enable) {
		player.setVibrateEnable(enable);
	}

	public void start() {
		player.start();
	}

	public void stop() {
		player.stop();
	}

	public void update() {
	}
}

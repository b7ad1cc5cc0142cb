package com.obletec.common.audiofocus;

import com.obletec.common.audio.AudioFocusListener;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.widget.FrameLayout;

import com.obletec.utils.AppConfig;

/**
 * Process-wide audio focus owner. The two pause flags pick which pair of lost-focus listeners is
 * told when focus is requested.
 */
public final class AudioFocusManager {
	private final String logTag = "ListeningBook";
	private final String logPrefix = "AudioFocusManager ";
	private Context context;
	private AudioManager.OnAudioFocusChangeListener focusChangeListener;

	private boolean primaryPaused = false;
	private boolean secondaryPaused = false;

	/** Notified on lost focus unless primaryPaused is set */
	private LostFocusListener primaryListener;
	/** Notified on lost focus unless primaryPaused is set */
	private LostFocusListener secondaryListener;
	/** Notified on lost focus unless secondaryPaused is set */
	private LostFocusListener tertiaryListener;
	/** Notified on lost focus unless secondaryPaused is set */
	private LostFocusListener quaternaryListener;

	/** The broadcast that tells the app's other players to stop */
	private static final String ACTION_STOP_OTHER_MEDIA = "action_audiofucusnamager_getcom.ophone.reader.ui";

	/** Players registered with addListener or addObserver */
	private final java.util.List<AudioFocusListener> observers = new java.util.concurrent.CopyOnWriteArrayList<AudioFocusListener>();

	private static AudioFocusManager instance;
	private AudioManager audioManager;

	/**
	 * Built on first call with the context from AppConfig. If that context is null, requests on
	 * API 8 and above return false.
	 */
	public static AudioFocusManager getInstance() {
		if (null == instance) {
			instance = new AudioFocusManager(AppConfig.getContext());
		}
		return instance;
	}

	private AudioFocusManager(Context context) {
		this.context = context;
		// Audio focus exists from API 8 on, so below that no listener is built.
		if (Build.VERSION.SDK_INT > 7 && null != this.context) {
			focusChangeListener = new FocusChangeListener(new FocusHolder(this.context));
		}
	}

	public final boolean requestFocus() {
		// Without the focus API, callers are treated as holding focus.
		if (Build.VERSION.SDK_INT <= 7) {
			return true;
		} else {
			boolean hasFocus = false;
			// abandonFocus clears this, so the first request after an abandon looks the service up
			// again.
			if (null == audioManager && null != context) {
				audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			}
			FocusHolder fh = null;
			if (null != context) {
				fh = new FocusHolder(context);
				if (null != audioManager) {
					hasFocus = audioManager.requestAudioFocus(focusChangeListener,
							AudioManager.STREAM_MUSIC,
							AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
				}
			}
			return hasFocus;
		}
	}

	public final void abandonFocus() {
		if (Build.VERSION.SDK_INT > 7 && null != context) {
			FocusHolder fh = new FocusHolder(context);
			if (null != audioManager) {
				audioManager.abandonAudioFocus(focusChangeListener);
				audioManager = null;
			}
		}
	}

	public final void sendBroadcastAction(final String actionName) {
		Intent intent = new Intent(actionName);
		// Without a context, the broadcast is dropped without notice.
		if (null != context) {
			context.sendBroadcast(intent);
		}
	}

	/** Same as sendBroadcastAction */
	public final void sendAction(final String actionName) {
		sendBroadcastAction(actionName);
	}

	/**
	 * Requests focus; with stopOtherMedia the app's other players are first told to stop, by the
	 * broadcast they listen for.
	 */
	public final boolean requestFocus(boolean stopOtherMedia) {
		if (stopOtherMedia) {
			sendBroadcastAction(ACTION_STOP_OTHER_MEDIA);
		}
		return requestFocus();
	}

	/** A player that starts playing takes the focus; one that stops gives it back. */
	public final void setActive(boolean active) {
		if (active) {
			requestFocus();
		} else {
			abandonFocus();
		}
	}

	/** Registers a player told when the focus is lost and gained again. */
	public final void addListener(AudioFocusListener listener) {
		if (listener != null && !observers.contains(listener)) {
			observers.add(listener);
		}
	}

	public final void addObserver(AudioFocusListener listener) {
		addListener(listener);
	}

	public final void removeListener(AudioFocusListener listener) {
		observers.remove(listener);
	}

	final void notifyObservers(boolean gained) {
		for (AudioFocusListener listener : new java.util.ArrayList<AudioFocusListener>(observers)) {
			if (gained) {
				listener.onGetFocus();
			} else {
				listener.onLostFocus();
			}
		}
	}

	public final void setTertiaryListener(LostFocusListener tertiary) {
		this.tertiaryListener = tertiary;
	}

	public final void setQuaternaryListener(LostFocusListener quaternary) {
		this.quaternaryListener = quaternary;
	}

	public final void setSecondaryListener(LostFocusListener secondary) {
		this.secondaryListener = secondary;
	}

	public final void setPrimaryListener(LostFocusListener primary) {
		this.primaryListener = primary;
	}

	public final boolean setSecondaryPaused(boolean secondaryPaused) {
		this.secondaryPaused = secondaryPaused;
		// After either setter returns, the two flags are opposite.
		this.primaryPaused = !secondaryPaused;
		boolean result = false;
		// Passing false only flips the flags. It requests no focus, notifies no one and returns
		// false.
		if (secondaryPaused) {
			result = requestFocus();
			// Runs whatever the request returned. With secondaryPaused set, only the primary and
			// secondary listeners are told.
			notifyLostFocus();
		}
		return result;
	}

	public final boolean setPrimaryPaused(boolean primaryPaused) {
		this.primaryPaused = primaryPaused;
		this.secondaryPaused = !primaryPaused;
		boolean result = false;
		if (primaryPaused) {
			result = requestFocus();
			// With primaryPaused set, only the tertiary and quaternary listeners are told.
			notifyLostFocus();
		}
		return result;
	}

	/**
	 * Each pair is skipped as a whole when its flag is set, and unset listeners are passed over.
	 */
	private void notifyLostFocus() {
		if (null != primaryListener && !primaryPaused) {
			primaryListener.onLostFocus();
		}
		if (null != secondaryListener && !primaryPaused) {
			secondaryListener.onLostFocus();
		}
		if (null != tertiaryListener && !secondaryPaused) {
			tertiaryListener.onLostFocus();
		}
		if (null != quaternaryListener && !secondaryPaused) {
			quaternaryListener.onLostFocus();
		}
	}

	/** Ties the focus change listener to the manager that owns it */
	final class FocusHolder extends FrameLayout {
		public FocusHolder(Context context) {
			super(context);
		}

		AudioFocusManager getManager() {
			return AudioFocusManager.this;
		}
	}
}

/*
 * Turns a raw MotionEvent stream into scroll, fling, down, single-tap, double-tap and scale
 * callbacks on one ScrollGestureListener; tap callbacks happen only when that listener also
 * implements TapGestureListener. Each event first goes to a ScaleGestureDetector, and while it
 * reports a scale in progress the rest is skipped. Otherwise the focus point (the average of the
 * pointers still down) drives slop checks and scroll distances, and a VelocityTracker gathers
 * movement for fling speed. Delayed Handler messages later decide whether a press became a
 * confirmed tap or a long press. Boolean flags carry this state between events and messages, and
 * ACTION_UP and ACTION_CANCEL reset most of it.
 */
package com.mitemex.comicplayer.view.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ScaleGestureDetectorCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public final class GestureHelper {
  /**
   * Slops are stored squared so distances compare without a square root; a touch slop of 8 gives
   * 64.
   */
  private int touchSlopSquare;
  private int doubleTapTouchSlopSquare;
  private int doubleTapSlopSquare;
  private int minimumFlingVelocity;
  private int maximumFlingVelocity;

  /**
   * Read once when the class loads, from the static ViewConfiguration defaults.
   */
  private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
  private static final int tapTimeout = ViewConfiguration.getTapTimeout();
  private static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

  private final Handler handler;
  private final ScrollGestureListener listener;
  private TapGestureListener tapListener;
  private BaseGestureListener baseListener;

  /**
   * These are copies made with MotionEvent.obtain and recycled when replaced. The down event goes
   * to onScroll and to the delayed tap confirmation, and the previous up event is kept for the
   * next double-tap test.
   */
  private MotionEvent currentDownEvent;
  private MotionEvent previousUpEvent;

  /**
   * isTapPossible clears once the focus leaves the touch slop; isDoubleTapArmed clears once it
   * leaves the double-tap slop and is read by the next ACTION_DOWN.
   */
  private boolean isTapPossible;
  private boolean isDoubleTapArmed;
  private boolean isDown;
  private boolean isLongPress;
  /**
   * Set when the long-press message fires; later moves are then ignored and the following up ends
   * without a tap.
   */
  private boolean tapPending;
  private boolean ignoreMove;
  private boolean hasScrolled;
  /**
   * Set when the second down of a double tap is recognised; the moves and up of that gesture then
   * return false.
   */
  private boolean doubleTapDetected;
  /**
   * Only gates whether ACTION_DOWN schedules the long-press message.
   */
  private boolean enabled;

  /**
   * downFocus is the focus at the last down or pointer change, used for slop checks; lastFocus is
   * the point from which the last scroll was reported.
   */
  private float downFocusX;
  private float downFocusY;
  private float lastFocusX;
  private float lastFocusY;

  private ScaleGestureDetector scaleDetector;

  public GestureHelper(Context context, ScrollGestureListener listener) {
    this(context, listener, (byte) 0);
  }

  private GestureHelper(Context context, ScrollGestureListener listener, byte unused) {
    // A Handler made with no Looper argument binds to the calling thread's Looper, so this must be
    // built on a thread that has one, normally the UI thread.
    this.handler = new MessageHandler();
    this.listener = listener;

    // Without the tap interface, the tap and double-tap callbacks are never called.
    if (listener instanceof TapGestureListener) {
      tapListener = ((TapGestureListener) listener);
    }
    if (listener instanceof BaseGestureListener) {
      baseListener = ((BaseGestureListener) listener);
    }

    if (listener == null) {
      throw new NullPointerException("OnGestureListener must not be null");
    }
    enabled = true;
    ViewConfiguration configuration = ViewConfiguration.get(context);
    int touchSlop = configuration.getScaledTouchSlop();
    int doubleTapSlop = configuration.getScaledDoubleTapSlop();
    int doubleTapTouchSlop = configuration.getScaledDoubleTapSlop();
    minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    touchSlopSquare = touchSlop * touchSlop;
    doubleTapTouchSlopSquare = doubleTapSlop * doubleTapSlop;
    doubleTapSlopSquare = doubleTapTouchSlop * doubleTapTouchSlop;

    // The listener also serves as the scale listener, since ScrollGestureListener extends
    // OnScaleGestureListener.
    scaleDetector = new ScaleGestureDetector(context, this.listener);
    // With quick scale off, a double tap followed by a drag is not turned into a zoom.
    ScaleGestureDetectorCompat.setQuickScaleEnabled(scaleDetector, false);
    // setStylusScaleEnabled exists only from API 23.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      scaleDetector.setStylusScaleEnabled(true);
    }

  }

  /**
   * A long-press message already queued is not removed; only new ones stop being scheduled.
   */
  public final void disable() {
    enabled = false;
  }

  /**
   * Obtained on the first event of a gesture and recycled on ACTION_UP or ACTION_CANCEL, so each
   * gesture starts with fresh velocity data.
   */
  private VelocityTracker velocityTracker;

  public final boolean onTouchEvent(MotionEvent event) {
    boolean handled = false;
    // While a pinch is in progress the event counts as handled and skips velocity tracking and tap
    // state, so a pinch does not also scroll.
    scaleDetector.onTouchEvent(event);
    if (scaleDetector.isInProgress()) {
      return true;
    }
    int action = event.getAction();
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(event);

    // On ACTION_POINTER_UP the lifting pointer is left out of the focus average.
    boolean pointerUp = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
    int skipIndex = pointerUp ? event.getActionIndex() : -1;

    // focus point is the average of all pointers that stay down
    float sumX = 0, sumY = 0;
    int count = event.getPointerCount();
    for (int i = 0; i < count; i++) {
      if (skipIndex == i) continue;
      sumX += event.getX(i);
      sumY += event.getY(i);
    }
    // ACTION_POINTER_UP always has at least two pointers, so the divider stays at least 1.
    // Example: pointers at x 100, 200 and 300, with the one at 300 lifting, give a focus x of (100
    // + 200) / 2 = 150.
    int divider = pointerUp ? count - 1 : count;
    float focusX = sumX / divider;
    float focusY = sumY / divider;

    final int actionMask = event.getAction() & MotionEvent.ACTION_MASK;
    switch (actionMask) {
      // An added finger shifts the average focus, so both baselines move to it and that jump is
      // not counted as a scroll; pending tap and long-press messages and all tap state are
      // dropped.
      case MotionEvent.ACTION_POINTER_DOWN:
        lastFocusX = focusX;
        downFocusX = focusX;
        lastFocusY = focusY;
        downFocusY = focusY;
        handler.removeMessages(MessageHandler.SHOW_PRESS);
        handler.removeMessages(MessageHandler.LONG_PRESS);
        handler.removeMessages(MessageHandler.TAP);
        doubleTapDetected = false;
        isTapPossible = false;
        isDoubleTapArmed = false;
        isLongPress = false;
        tapPending = false;
        ignoreMove = false;
        hasScrolled = false;
        break;

      // Baselines move again when a finger leaves, for the same reason.
      case MotionEvent.ACTION_POINTER_UP:
        lastFocusX = focusX;
        downFocusX = focusX;
        lastFocusY = focusY;
        downFocusY = focusY;
        // Velocities in pixels per second, capped at the maximum fling speed.
        velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
        int upIndex = event.getActionIndex();
        int id1 = event.getPointerId(upIndex);
        float x1 = velocityTracker.getXVelocity(id1);
        float y1 = velocityTracker.getYVelocity(id1);
        // clear velocities when a remaining pointer moves against the lifted one
        for (int i = 0; i < count; i++) {
          if (i == upIndex) continue;
          int id = event.getPointerId(i);
          // A negative dot product means the two pointers move in opposite directions; for example
          // (100, 0) against (-50, 0) gives -5000, so the tracker is cleared.
          if (x1 * velocityTracker.getXVelocity(id) + y1 * velocityTracker.getYVelocity(id) < 0) {
            velocityTracker.clear();
            break;
          }
        }
        break;
      case MotionEvent.ACTION_DOWN:
        // A queued TAP message means the previous tap is not yet confirmed, so this down may be
        // the second tap of a double tap. The message is removed in every case, so the earlier tap
        // is not confirmed once this down arrives before it fires.
        if (tapListener != null) {
          boolean hadTapMessage = handler.hasMessages(MessageHandler.TAP);
          if (hadTapMessage) handler.removeMessages(MessageHandler.TAP);
          if ((currentDownEvent != null) && (previousUpEvent != null) && hadTapMessage) {
            MotionEvent firstDown = currentDownEvent;
            MotionEvent firstUp = previousUpEvent;
            MotionEvent secondDown = event;
            boolean isSameDoubleTap = false;
            // isDoubleTapArmed still holds the previous gesture's value here, because it is set
            // again further down.
            if (isDoubleTapArmed) {
              long deltaTime = secondDown.getEventTime() - firstUp.getEventTime();
              // The gap from the first up to this down must lie between 40 ms and the double-tap
              // timeout; a 30 ms gap is rejected even when both taps land on the same spot.
              if ((deltaTime <= doubleTapTimeout) && (deltaTime >= 40L)) {
                int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
                int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
                // The two down positions are truncated to whole pixels before the distance is
                // squared.
                isSameDoubleTap = deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquare;
              }
            }
            if (isSameDoubleTap) {
              doubleTapDetected = true;
              // The first down event is passed rather than the current one, and no new TAP message
              // is queued.
              handled |= tapListener.onDoubleTap(currentDownEvent);
              handled |= false;
            } else {
              // Not a double tap, so this down starts its own wait for tap confirmation.
              handler.sendEmptyMessageDelayed(MessageHandler.TAP, doubleTapTimeout);
            }
          } else {
            handler.sendEmptyMessageDelayed(MessageHandler.TAP, doubleTapTimeout);
          }
        }
        lastFocusX = focusX;
        downFocusX = focusX;
        lastFocusY = focusY;
        downFocusY = focusY;
        if (currentDownEvent != null) {
          currentDownEvent.recycle();
        }
        // A copy is kept because the passed event may be reused after dispatch.
        currentDownEvent = MotionEvent.obtain(event);
        isTapPossible = true;
        isDoubleTapArmed = true;
        isDown = true;
        tapPending = false;
        isLongPress = false;
        if (enabled) {
          handler.removeMessages(MessageHandler.LONG_PRESS);
          // The long press is timed from the down time, after the tap timeout plus the long-press
          // timeout, not from the moment of this call.
          handler.sendEmptyMessageAtTime(MessageHandler.LONG_PRESS, currentDownEvent.getDownTime() + tapTimeout + longPressTimeout);
        }
        handler.sendEmptyMessageAtTime(MessageHandler.SHOW_PRESS, currentDownEvent.getDownTime() + tapTimeout);
        handled |= listener.onDown(event);
        break;
      case MotionEvent.ACTION_MOVE:
        // Once a long press has fired, or moves are ignored, a move does nothing.
        if (tapPending || ignoreMove) break;
        // Distances are previous focus minus current focus, so moving the finger 10 px right gives
        // scrollX = -10.
        float scrollX = lastFocusX - focusX;
        float scrollY = lastFocusY - focusY;
        if (doubleTapDetected) {
          handled = false;
          break;
        }
        // No scroll is reported until the slop is passed. Example: with a squared slop of 64, an
        // offset of (5, 6) gives 61 and is still a tap, while (6, 6) gives 72 and starts a drag.
        if (isTapPossible) {
          int deltaX = (int) (focusX - downFocusX);
          int deltaY = (int) (focusY - downFocusY);
          int distance = deltaX * deltaX + deltaY * deltaY;
          if (distance > touchSlopSquare) {
            // Moving the baseline to the current focus keeps the slop distance out of the first
            // scroll delta.
            lastFocusX = focusX;
            lastFocusY = focusY;
            isTapPossible = false;
            handler.removeMessages(MessageHandler.TAP);
            handler.removeMessages(MessageHandler.SHOW_PRESS);
            handler.removeMessages(MessageHandler.LONG_PRESS);
            handled = true;
          }
          if (distance > doubleTapTouchSlopSquare) {
            isDoubleTapArmed = false;
          }
        } else if ((Math.abs(scrollX) >= 1.0f) || (Math.abs(scrollY) >= 1.0f)) {
          handled = listener.onScroll(currentDownEvent, event, scrollX, scrollY);
          lastFocusX = focusX;
          lastFocusY = focusY;
        }
        break;
      case MotionEvent.ACTION_UP:
        isDown = false;
        // Copied now so it can become previousUpEvent after the branches below.
        MotionEvent currentUpEvent = MotionEvent.obtain(event);
        if (doubleTapDetected) {
          handled = false;
        } else if (tapPending) {
          handler.removeMessages(MessageHandler.TAP);
          tapPending = false;
          handled = false;
        } else if (isTapPossible && !hasScrolled) {
          if (isLongPress) {
            if (tapListener != null) {
              tapListener.onSingleTapConfirmed(event);
            }
            handled = false;
          } else {
            handled = false;
          }
        } else if (!hasScrolled) {
          VelocityTracker velocityTracker = this.velocityTracker;
          int fingerId = event.getPointerId(0);
          velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
          float velocityY = velocityTracker.getYVelocity(fingerId);
          float velocityX = velocityTracker.getXVelocity(fingerId);
          handled = false;
          if ((Math.abs(velocityY) > minimumFlingVelocity) || (Math.abs(velocityX) > minimumFlingVelocity)) {
            handled = listener.onFling(velocityX, velocityY);
          }
          listener.onSingleTapUp(event);
        } else {
          handled = false;
        }
        // Kept for the double-tap test in the next ACTION_DOWN.
        if (previousUpEvent != null) {
          previousUpEvent.recycle();
        }
        previousUpEvent = currentUpEvent;
        if (velocityTracker != null) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        // isTapPossible, isDoubleTapArmed and tapPending are not reset here, so the next
        // ACTION_DOWN can read or reset them.
        doubleTapDetected = false;
        isLongPress = false;
        hasScrolled = false;
        handler.removeMessages(MessageHandler.SHOW_PRESS);
        handler.removeMessages(MessageHandler.LONG_PRESS);
        break;
      // Drops every queued message and all gesture state, so nothing from the cancelled touch is
      // delivered later.
      case MotionEvent.ACTION_CANCEL:
        handler.removeMessages(MessageHandler.SHOW_PRESS);
        handler.removeMessages(MessageHandler.LONG_PRESS);
        handler.removeMessages(MessageHandler.TAP);
        velocityTracker.recycle();
        velocityTracker = null;
        handled = false;
        doubleTapDetected = false;
        isDown = false;
        isTapPossible = false;
        isDoubleTapArmed = false;
        isLongPress = false;
        tapPending = false;
        ignoreMove = false;
        hasScrolled = false;
        break;
    }
    return handled;
  }

  /**
   * Delayed callbacks that update the same flags onTouchEvent reads.
   */
  private final class MessageHandler extends Handler {
    public static final int SHOW_PRESS = 1;
    public static final int LONG_PRESS = 2;
    public static final int TAP = 3;

    MessageHandler() {
    }

    @Override
    public final void handleMessage(Message msg) {
      switch (msg.what) {
        case SHOW_PRESS:
          break;
        case LONG_PRESS:
          // After a long press no tap can be confirmed for this press: the TAP message is dropped,
          // and tapPending makes the up end without a tap.
          handler.removeMessages(TAP);
          isLongPress = false;
          tapPending = true;
          break;
        case TAP:
          if (tapListener != null) {
            // If the finger is already up, the tap is confirmed with the stored down event; if it
            // is still down, isLongPress marks that the up must confirm it instead.
            if (!isDown) {
              tapListener.onSingleTapConfirmed(currentDownEvent);
            } else {
              isLongPress = true;
            }
          }
          break;
        default:
          throw new RuntimeException("Unknown message " + msg);
      }
    }
  }

  /**
   * Optional second interface on the constructor's listener, found with instanceof.
   */
  public interface TapGestureListener {
    boolean onSingleTapConfirmed(MotionEvent event);

    boolean onDoubleTap(MotionEvent event);
  }


  /**
   * The required listener; it also gets scale callbacks from the ScaleGestureDetector.
   */
  public interface ScrollGestureListener extends ScaleGestureDetector.OnScaleGestureListener {
    boolean onFling(float velocityX, float velocityY);

    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean onDown(MotionEvent event);

    boolean onSingleTapUp(MotionEvent event);

  }

  /**
   * Marker interface with no methods; the constructor keeps a reference when the listener
   * implements it.
   */
  public interface BaseGestureListener {

  }

  /**
   * Every callback is a no-op that returns false, so a subclass overrides only what it needs and
   * also gets tap callbacks, since it implements TapGestureListener.
   */
  public static class SimpleGestureListener
          implements TapGestureListener, ScrollGestureListener, BaseGestureListener {
    @Override
    public boolean onScroll(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX, float distanceY) {
      return false;
    }

    @Override
    public boolean onFling(float velocityX, float velocityY) {
      return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
      return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
      return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
      return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
      return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
      return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
  }
}

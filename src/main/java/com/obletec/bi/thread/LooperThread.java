/*
 * Thread that runs an Android message loop and hands its Looper to other threads. run prepares the
 * Looper, publishes it under the thread's own monitor and wakes a waiter before it starts looping.
 */
package com.obletec.bi.thread;

import android.os.Looper;

public class LooperThread extends Thread {

    private Looper looper = null;

    public LooperThread(String threadName) {
        super(threadName);
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            this.looper = Looper.myLooper();
            try {
                notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Looper.loop();
    }

    /**
     * Blocks until run has published the Looper. Returns null at once if the thread is not alive,
     * whether it has not started or has already ended. Interrupts are ignored and the wait
     * resumes.
     */
    public final Looper getLooper() {
        if (!isAlive()) {
            return null;
        }
        synchronized (this) {
            // isAlive is checked again on each pass so the loop stops if the thread ends without
            // ever publishing a Looper.
            while (isAlive()) {
                if (this.looper != null) {
                    break;
                }
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            return this.looper;
        }
    }

}

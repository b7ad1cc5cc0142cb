/*
 * Callback for events that carry an object and an int, and for errors.
 */
package com.renvilia.reader.meb.observer;

public interface MebObserver {
	
	 public void notifyRes(int event,Object args,int var);
	 
	 public void errorHandler(int event);
}

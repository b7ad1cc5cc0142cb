package com.obletec.uilib.activity;

import java.util.Stack;

public final class ActivityStack {
	
	/**
	 * Private instance, Only need one
	 */
	private static final ActivityStack instance = new ActivityStack();
	
	/**
	 * Assigned only by the private constructor while instance is built. The declaration must stay
	 * without an initializer: one would run after instance and overwrite the stack the constructor
	 * set. Index 0 is the bottom entry and size() - 1 the top, since push appends.
	 */
	private static Stack<CMActivity> stack;
	
	public static ActivityStack getInstance() {
		return instance;
	}
	
	private ActivityStack() {
		stack = new Stack<CMActivity>();
	}
	
	/**
	 * Get the CMActivity object which is on the top of the stack
	 * @return Returns the CMActivity object which is on the top of the stack
	 */
	public static CMActivity getTopActivity() {
		CMActivity result = null;
		synchronized (stack) {
			if (!stack.isEmpty()) {
				result = stack.peek();
			}
		}
		return result;
	}
	
	/**
	 * CMActivity in what position
	 * @param activity activity which we check its index
	 * @return Returns the 1-based position of the activity counted from the top of the stack; -1 if not found
	 */
	public static int indexOf(CMActivity activity) {
		// Example: for [A, B, C] with C on top, indexOf(C) is 1 and indexOf(A) is 3; an absent
		// activity also gives -1.
		int result = -1;
		synchronized (stack) {
			if (!stack.isEmpty()) {
				result = stack.search(activity);
			}
		}
		return result;
	}
	
	/**
	 * Check if stack, apart from its bottom entry, contains an instance of the specified class
	 * @param clazz type of the activity
	 * @return if the activity is in stack, returns true; otherwise returns false
	 */
	
	public static boolean hasActivityOf(Class <? extends CMActivity> clazz) {
		boolean result = false;
		synchronized (stack) {
			CMActivity a;
			// The loop stops at i == 1, so index 0, the bottom entry, is never checked.
			for (int i = ActivityStack.stack.size() - 1; i > 0; i--) {
				a = ActivityStack.getAt(i);
				if (a != null && ActivityStack.isInstanceOf(a, clazz)) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Find the topmost instance of specified type (the bottom entry excluded)
	 * and remove it from the stack and calls finish()
	 * @param clazz type of the activity
	 */
	public static void finishFirstOf(Class <? extends CMActivity> clazz) {
		synchronized (stack) {
			CMActivity a;
			// Only the topmost match is removed and finished; remove(int) removes by index here.
			for (int i = ActivityStack.stack.size() - 1; i > 0; i--) {
				a = ActivityStack.getAt(i);
				if (a != null) {
					if (ActivityStack.isInstanceOf(a, clazz)) {
						ActivityStack.stack.remove(i);
						a.finish();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Find the topmost instance of specified type (the bottom entry excluded) and remove it from
	 * the stack, without finishing it
	 * @param clazz type of the activity
	 */
	public static void remove(Class <? extends CMActivity> clazz) {
		synchronized (stack) {
			CMActivity a;
			for (int i = ActivityStack.stack.size() - 1; i > 0; i--) {
				a = ActivityStack.getAt(i);
				if (a != null && ActivityStack.isInstanceOf(a, clazz)) {
					ActivityStack.stack.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Remove the specified CMActivity object from the stack
	 * @param activity the CMActivity need to be removed
	 */
	public static void remove(CMActivity activity) {
		synchronized (stack) {
			if (activity != null && !stack.isEmpty()) {
				// remove(Object) drops only the first equal entry, so an activity pushed twice
				// stays in once.
				stack.remove(activity);
			}
		}
	}
	
	/**
	 * Add specified CMActivity object to the stack
	 * @param activity the CMActivity need to add to the stack
	 */
	public static void push(CMActivity activity) {
		// null is ignored; duplicates are not checked, so the same activity can be pushed twice.
		if (null != activity) {
			synchronized (stack) {
				stack.add(activity);
			}
		}
	}
	
	/**
	 * Check if the specified CMActivity object is the top of the stack
	 * @param activity the CMActivity need to check
	 * @return if it is the top of the stack return true; otherwiese return false
	 */
	public static boolean isTop(CMActivity activity) {
		synchronized (stack) {
			// Callers must ensure the stack is not empty: lastElement() throws
			// NoSuchElementException otherwise.
			return activity == stack.lastElement();
		}
	}
	
	/**
	 * Get the current CMActivity object
	 * @return Returns the current CMActivity object if there is no one left return null
	 */
	public static CMActivity getCurrentActivity() {
		CMActivity result = null;
		synchronized (stack) {
			if (!stack.isEmpty()) {
				result = stack.lastElement();
			}
		}
		return result;
	}
	
	/**
	 * End all instance in the stack, and clear the stack
	 */
	public static void finishAll() {
		synchronized (stack) {
			CMActivity a;
			while (!stack.isEmpty()) {
				// Removes from the bottom, so the root is finished first and the top last.
				a = stack.remove(0);
				if (a != null) {
					a.finish();
				}
			}
		}
	}
	
	/**
	 * End all activities that are not root activities, keeping the bottom entry
	 */
	public static void finishAllExceptRoot() {
		synchronized (stack) {
			CMActivity activity = null;
			// Walking down from the top keeps each removal at i from shifting indices still to be
			// visited. The bottom entry always survives, and so does any root activity above it.
			for (int i = stack.size() - 1; i > 0; i--) {
				activity = getAt(i);
				if (activity != null && !activity.isRootActivity()) {
					stack.remove(i);
					activity.finish();
				}
			}
		}
	}
	
	/**
	 * Check if stack contains specified CMActivity object
	 * @param that activity which we check if it's in stack
	 * @return if it is in stack, returns true, otherwise returns false
	 */
	public static boolean contains(CMActivity that) {
		synchronized (stack) {
			return stack.contains(that);
		}
	}
	
	/**
	 * Get current size in stack
	 * @return return current size in stack
	 */
	public static int size() {
		synchronized (stack) {
			return stack.size();
		}
	}
	
	/** Registers the activity on top of the stack (push). */
	public static void pushActivity(CMActivity activity) {
		push(activity);
	}

	/** Takes the activity off the stack (remove). */
	public static void removeActivity(CMActivity activity) {
		remove(activity);
	}

	/** Finishes every activity and empties the stack. */
	public static void clearStack() {
		finishAll();
	}

	/** Closes what was opened over the root screen (readers and other pages). */
	public static void popReaderActivities() {
		finishAllExceptRoot();
	}

	/** True when the activity was registered before and comes back to the front. */
	public static boolean isRecreating(CMActivity activity) {
		return contains(activity);
	}

	/** True when the activity is the one on top. */
	public static boolean isActivityResumed(CMActivity activity) {
		return activity != null && activity == getCurrentActivity();
	}

	/** The activity just below the top, or null. */
	public static CMActivity getSecondActivity() {
		synchronized (stack) {
			return getAt(stack.size() - 2);
		}
	}

	/** Where the activity stands: 1 on top, 2 below the top, 3 below that, 0 elsewhere or absent. */
	public static int getActivityType(CMActivity activity) {
		int position = indexOf(activity);
		return position >= 1 && position <= 3 ? position : 0;
	}

	/**
	 * Saved with an activity's state: 1 while activities are registered, so that an activity the
	 * system recreates after the process died (when the stack starts empty again) closes.
	 */
	public static int getKilledBySystemFlag() {
		synchronized (stack) {
			return stack.isEmpty() ? 0 : 1;
		}
	}

	private static boolean isInstanceOf(CMActivity activity, Class <? extends CMActivity> clazz) {
		return clazz.isInstance(activity);
	}
	
	private static CMActivity getAt(int i) {
		CMActivity a = null;
		// Out-of-range indices give null rather than throwing.
		if (i >= 0 && i < ActivityStack.stack.size()) {
			a = ActivityStack.stack.get(i);
		}
		return (a);
	}
	
}

/*
 * A process-wide singleton that tracks open activities in the order they were pushed, so the
 * newest can be read, popped, or all can be finished at once. Every instance method is
 * synchronized on the singleton. When remove leaves the stack empty, it invokes the thirdCallBack
 * held by the ResultJsonBuilder singleton; pop goes through remove, but finishAll clears the stack
 * directly.
 */
package app.pay.internal;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack
{
   /**
    * Created lazily on the first getInstance call.
    */
   private static ActivityStack instance = null;
      /**
       * Null until the first push; peek, pop and finishAll check for that.
       */
      private Stack<Activity> activities;

      private ActivityStack(){}

      public static ActivityStack getInstance()
      {
         // Double-checked: the outer test skips locking once the instance exists, and the inner
         // test stops two racing threads from each creating one.
         if(instance == null)
         {
            synchronized(ActivityStack.class)
            {
               if(instance == null)
               {
                  instance = new ActivityStack();
               }
            }
         }
         return instance;
      }

   public final synchronized void push(Activity activity)
      {
         if(activities == null)
         {
            activities = new Stack<Activity>();
         }
         activities.add(activity);
      }

   public final synchronized Activity peek()
         {
            if(activities != null && !activities.isEmpty())
            {
               return activities.lastElement();
            }
            return null;
         }

   public final synchronized void remove(final Activity activity)
   {
      if(activity != null)
      {
         // Removes the first matching entry. An activity not on the stack leaves it unchanged, but
         // the emptiness check still runs, so a remove on an already empty stack also fires the
         // callback.
         activities.remove(activity);
         // the last activity is gone: notify the third-party callback
         if(activities.isEmpty())
         {
            if(ResultJsonBuilder.getInstance().thirdCallBack != null)
            {
               ResultJsonBuilder.getInstance().thirdCallBack.callback();
            }
         }
      }
   }

   public final synchronized void pop()
   {
      if(activities != null && !activities.isEmpty())
      {
         final Activity lastElement = activities.lastElement();
         if(lastElement != null)
         {
            // The activity is finished before it is removed, so when the callback fires the last
            // activity is already finishing.
            lastElement.finish();
            remove(lastElement);
         }
      }
   }

   public final synchronized void finishAll()
   {
      if(activities != null)
      {
         for(int i = 0; i < activities.size(); ++i)
         {
            if(activities.get(i) != null)
            {
               activities.get(i).finish();
            }
         }
         // Clearing directly rather than through remove means the third-party callback does not
         // fire here.
         activities.clear();
      }
   }
}

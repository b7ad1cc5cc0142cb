/*
 * Base activity that records each created instance in one static list shared by all subclasses,
 * created as a Stack on the first onCreate, removes it again in onDestroy, and can finish every
 * listed activity at once.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.os.Bundle;

import com.renvilia.reader.midlayer.CM_Utility;

import java.util.List;
import java.util.Stack;

public abstract class SuperAbstractActivity extends Activity{

	protected static List<Activity> mainActivityList;
		 @Override
		protected void onCreate(Bundle savedInstanceState) {
			 super.onCreate(savedInstanceState);
				// Clears CM_Utility.isScreenOn only while mIsScreenOff is false.
				if(CM_Utility.isScreenOn && !CM_Utility.mIsScreenOff )
					CM_Utility.isScreenOn = false;
					if(mainActivityList == null){
						mainActivityList = new Stack<Activity>();
					}
					mainActivityList.add(this);
				}

		/**
		 * Needs an earlier onCreate to have created the list.
		 */
		protected void addActivity(Activity act){
				mainActivityList.add(act);
		}
		@Override
		protected void onDestroy() {
			if(this!=null){
				mainActivityList.remove(this);
				super.onDestroy();
			}
			
		}
		 public  static void popAllActivityExcept(){
			if(null == mainActivityList)
				return ;
			 for(int i=0,isize=mainActivityList.size();i<isize;i++){
				 Activity act = mainActivityList.get(i);
				 if(act!=null){
					 act.finish();
				 }
			 }
			
		
		 }
		 public  abstract void startContent(String act);
		 public  abstract void activityOnConfiguarationChanged();
		 
		 
		 public List<Activity> getList(){
			 return mainActivityList;
		 }
	}

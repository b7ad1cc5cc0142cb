/*
 * Main-thread handler for MyPagePresenter. A message with what 4 and a PersonalPageModel goes to
 * the presenter's PageDataListener; other what values and null payloads are ignored. Exceptions
 * thrown while handling, such as from an unset listener, are printed and swallowed.
 */
package com.obletec.mypage.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.mypage.model.PersonalPageModel;

final class PageHandler extends Handler{
	final private MyPagePresenter presenter;
	PageHandler(MyPagePresenter pagePresenter, Looper looper) {
		super(looper);
		presenter = pagePresenter;
	}
	public final void handleMessage(Message msg){
		super.handleMessage(msg);
        try{
            switch (msg.what){
            case 4:{
            	PersonalPageModel personPageData = (PersonalPageModel) msg.obj;
            	if(personPageData != null){
            		presenter.pageDataListener.onPageDataLoaded(personPageData);
            	}
            }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
	}
}

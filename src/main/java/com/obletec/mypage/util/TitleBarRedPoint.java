package com.obletec.mypage.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obletec.mypage.R;
import com.obletec.mypage.model.MessageInfoModel;
import com.obletec.mypage.provider.MineDataStore;
import com.obletec.uilib.view.CMTitleBar;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Picks the personal-center icon for the title bar and navigation button from unread messages and
 * red-point preferences. It also plays the unread-message shake.
 */
public final class TitleBarRedPoint {

    /**
     * Action sent through sendBroadcast when the red point has to be redrawn.
     */
    public static String redpointUpdateAction = "update_redpoint_ui";
	
    /**
     * Reads the count saved by MineDataStore and gives 0 when no message info is stored.
     */
    private static int getUnreadCount(Context context)
    {
    	int unreadCount = 0;
    	MineDataStore dataStore = new MineDataStore(context);
    	MessageInfoModel messageInfo = dataStore.getMessageInfo();
    	if(messageInfo != null)
    	{
	    	unreadCount = messageInfo.unreadMessageCount;
    	}
    	return unreadCount;
    }

    public static void updateTitleBar(CMTitleBar titleBar, ImageButton btnNavigation, ImageView imageView, Context context)
    {
        updateTitleBar(titleBar, btnNavigation, imageView, context, false);
    }

    /**
     * Unread messages take priority over every red-point flag. isListenBook picks the bookshelf
     * variants, and imageView is shown only on the non-listen message path. A null titleBar,
     * btnNavigation or imageView is skipped.
     */
    public static void updateTitleBar(CMTitleBar titleBar, ImageButton btnNavigation, ImageView imageView,
            Context context, boolean isListenBook) {
    	if(getUnreadCount(context) > 0 )
    	{
    		setTitleBarIcon(titleBar, R.drawable.title_bar_personal_message);
            if(btnNavigation != null) {
                if (isListenBook) {
                    btnNavigation.setImageResource(R.drawable.title_bar_personal_bookshelf_message);
                } else {
                    if(imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    // Here the dot comes from imageView, so the button keeps the plain icon.
                    btnNavigation.setImageResource(R.drawable.title_bar_myself);
                }

            }
    	}
    	else
    	{
    		if(imageView != null){
    			imageView.setVisibility(View.GONE);
    		}
    		StringBuilder sb = new StringBuilder("=====missionStatus= ");
    		sb.append(AppPreferences.getMineMissionStatus());
    		
    		// When logged out, only the five preference flags decide the red point. When logged
    		// in, the unread count is checked again along with the same flags.
    		if(!MainRouter.isUserLoggedIn(AppConfig.getContext()))
    		{
    			if (!AppPreferences.isShowRedpointMale() && !AppPreferences.isShowRedpointFemale()
                        && !AppPreferences.isShowRedpointClientVersion()
                        && !AppPreferences.isShowRedpointTts()
    					&& !LoginPreferences.hasShownAccountBindRedPoint())
    			{ //显示普通个人中心图标
    				setTitleBarIcon(titleBar, R.drawable.title_bar_myself);
					if(btnNavigation != null){
                        if (isListenBook) {
                            btnNavigation.setImageResource(R.drawable.title_bar_personal_bookshelf);
                        } else {
                            btnNavigation.setImageResource(R.drawable.title_bar_myself);
                        }
					}
    			}
    			else
    			{ //显示红点图标
    				setTitleBarIcon(titleBar, R.drawable.title_bar_myself_red);
					if(btnNavigation != null){
                        if (isListenBook) {
                            btnNavigation.setImageResource(R.drawable.title_bar_personal_red_bookshelf);
                        } else {
                            btnNavigation.setImageResource(R.drawable.title_bar_myself_red);
                        }
					}
    			}
    		}
    		else
    		{
    			sb = new StringBuilder("=====ReaderPreferences.getMineMissionStatus()= ");
        		sb.append(AppPreferences.getMineMissionStatus());
        		sb.append("   LoginPreferences.getIdentityId() + \"1\" =");
        		sb.append(LoginPreferences.getIdentityId() + "1");
    			
    			if(getUnreadCount(context) > 0 
    					|| AppPreferences.isShowRedpointMale() || AppPreferences.isShowRedpointFemale()
                        || AppPreferences.isShowRedpointClientVersion()
                        || AppPreferences.isShowRedpointTts()
    					|| LoginPreferences.hasShownAccountBindRedPoint())
    			{
    				//显示红点图标
    				setTitleBarIcon(titleBar, R.drawable.title_bar_myself_red);
					if(btnNavigation != null){
                        if (isListenBook) {
                            btnNavigation.setImageResource(R.drawable.title_bar_personal_red_bookshelf);
                        } else {
                            btnNavigation.setImageResource(R.drawable.title_bar_myself_red);
                        }
					}
    			}
    			else
    			{
    				//显示普通个人中心图标
    				setTitleBarIcon(titleBar, R.drawable.title_bar_myself);
					if(btnNavigation != null){
                        if (isListenBook) {
                            btnNavigation.setImageResource(R.drawable.title_bar_personal_bookshelf);
                        } else {
                            btnNavigation.setImageResource(R.drawable.title_bar_myself);
                        }
					}
    			}
    		}
    	}
    }

    /**
     * 个人中心图标晃动动画
     */
    public static void playShakeAnimation(Context context, ImageView imageView)
    {
		// Only a logged-in user with unread messages and a target view gets the shake.
		if(MainRouter.isUserLoggedIn(AppConfig.getContext()))
		{
	    	MineDataStore dataStore = new MineDataStore(context);
	    	MessageInfoModel messageInfo = dataStore.getMessageInfo();
			
		    if(imageView != null && messageInfo != null && messageInfo.unreadMessageCount > 0)
		    {
				Date oDate = new Date();
				
				String unreadMessageShakeTime = AppPreferences.getUnreadMessageShakeTime();
				if (unreadMessageShakeTime != "") 
				{
					String[] unreadMessageShakeTimes = unreadMessageShakeTime.split(",");
					// Only a saved value that splits into exactly two parts is evaluated; any
					// other shape plays no animation.
					if (unreadMessageShakeTimes.length == 2) 
					{
						// The first part is compared with the current identity. If it matches, the
						// shake plays only when the second part is not today. If it differs, the
						// shake plays at once.
						if ((unreadMessageShakeTimes[0] != null)
								&& (LoginPreferences.getIdentityId().equals(unreadMessageShakeTimes[0]))) 
						{
							if ((unreadMessageShakeTimes[1] != null) && isNotToday(unreadMessageShakeTimes[1])) 
							{
								try 
								{
									// The animation and the time record share one try block, so a
									// failure to load the animation also skips the record.
									imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_main_shake));
									// 晃动记录
									AppPreferences.setUnreadMessageShakeTime((oDate.getTime() + ""));
								} 
								catch (Exception e) 
								{
									e.printStackTrace();
								}
								
							}
						} 
						else 
						{
							try 
							{
								imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_main_shake));
								// 晃动记录
								AppPreferences.setUnreadMessageShakeTime((oDate.getTime() + ""));
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					}
				} else 
				{
					try 
					{
						imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_main_shake));
						// 晃动记录
						AppPreferences.setUnreadMessageShakeTime((oDate.getTime() + ""));
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
		    }
		}
    }
    
    /**
     * 设置标题条头像图标
     * 
     * @param drawableId
     */
    private static void setTitleBarIcon(CMTitleBar titleBar, int drawableId)
    {
    	if(titleBar != null)
    	{
    		titleBar.setBackButtonImage(drawableId);
    	}
    }
    
    /**
     * Compares year, month and day of month in the default time zone. An unparsable value leaves
     * the calendar at the current time, so it counts as today. "0" parses to the epoch start, so
     * it gives true.
     */
    private static boolean isNotToday(String savedTimeMillis) {
        //设置你的时间到objCalendar中
        Calendar objCalendar = new GregorianCalendar();
        try {
        	// 获取日历记录时间
        	objCalendar.setTimeInMillis(Long.parseLong(savedTimeMillis));
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        Calendar objToday = Calendar.getInstance();
        return !(objToday.get(Calendar.YEAR) == objCalendar.get(Calendar.YEAR)
                && objToday.get(Calendar.MONTH) == objCalendar.get(Calendar.MONTH)
                && objToday.get(Calendar.DATE) == objCalendar.get(Calendar.DATE));
    }
    
    /**
     * Has the title bars redraw their red point, unless a popup of the shelf covers them.
     */
    public static void updateRedPoint(Context context, boolean popupShowing)
    {
        if (!popupShowing)
        {
            sendBroadcast(context, redpointUpdateAction);
        }
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process.
     */
    public static void sendBroadcast(Context context, String action)
	{
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent();
		intent.setAction(action);
		broadcastManager.sendBroadcast(intent);
	}
}

/*
 * Drives the reader's home screen widget from the static lists in WidgetDataCache, showing either
 * one recommended book or one message at a time. viewMode chooses the list and recommendIndex or
 * messageIndex picks the item. fillViews turns that state into RemoteViews, which initAppWidget or
 * updateAppWidget2 push, together with click PendingIntents, to every widget instance. The clicks
 * come back through onStartCommand as a widget_action_type number that switches mode, steps
 * through items or opens one. Static loggedIn, dataLoaded and refreshHandler are shared with the
 * static onSettingChanged and clearCache, which the widget provider calls when the last widget is
 * removed.
 */
package com.renvilia.reader.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.RemoteViews;

import com.renvilia.reader.service.cache.ReaderPreferences;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.ui.R;

import java.util.List;

/**
 * Service that fills and updates the reader's home screen widget.
 */
public class ReaderWidgetService  extends  Service{
	
	static String serviceTag = "ReaderWidgetService";
	
	private WidgetServiceConnection serviceConnection;
	
	/** 1:display recommend 2:display message */
    private int viewMode = 1;
    
    /**
     * Chooses between the user-icon look and the plain recommend image in recommend mode, and also
     * gates the switch into message mode.
     */
    public static boolean loggedIn = false;
    /**
     * Stays false until onSettingChanged runs; while it is false, initAppWidget shows the loading
     * prompt instead of the lists.
     */
    private static boolean dataLoaded = false;

    private int recommendIndex = 0;
    private int messageIndex = 0;

    /**
     * Static so onSettingChanged can post to it; ensureRefreshHandler creates it lazily and
     * onDestroy drops it, and while it is null no rotation message or settings redraw is sent.
     */
    private static Handler refreshHandler;
    
    private BroadcastReceiver dateChangeReceiver = null;
    
    /**
     * Empties both lists and resets the login and loaded flags, so the next initAppWidget shows
     * the loading prompt again.
     */
    public static void clearCache() {
    	WidgetDataCache.recommendItems.clear();
        WidgetDataCache.messageItems.clear();
        loggedIn = false;
        dataLoaded = false;
    }
    
    /**
     * Renders the current item of the active list, or the empty prompt when that list is null or
     * empty, and colours the active tab; it only fills the views and does not publish them.
     */
    private void fillViews(RemoteViews remoteViews) {

        if (viewMode == 1) {
            List<RecommendItem> list = WidgetDataCache.recommendItems;
            if (list == null || list.size() <= 0) {
                showEmptyState(remoteViews);
            } else {
                // Clamps an index left stale by a shrunken list: index 4 with 3 items becomes 0.
                if (recommendIndex >= list.size()) {
                    recommendIndex = 0;
                }
                RecommendItem recommend = list.get(recommendIndex);
                if (loggedIn) {
                	remoteViews.setViewVisibility(R.id.widget_user_icon_layout, View.VISIBLE);
	                remoteViews.setViewVisibility(R.id.widget_image_recommend, View.GONE);
                	remoteViews.setTextColor(R.id.widget_text_recommend, getResources().getColor(R.color.widget_color_green));
                	remoteViews.setTextColor(R.id.widget_text_message_lable, getResources().getColor(R.color.widget_color_gray));
                	remoteViews.setTextColor(R.id.widget_text_message_number, getResources().getColor(R.color.widget_color_gray));
                } else {
                	remoteViews.setViewVisibility(R.id.widget_image_recommend, View.VISIBLE);
	                remoteViews.setViewVisibility(R.id.widget_user_icon_layout, View.GONE);
                }
                remoteViews.setViewVisibility(R.id.widget_button_recommend, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_recommend_layout, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_button_message, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_message_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_prompt_text, View.GONE);
                remoteViews.setTextViewText(R.id.widget_book_name, recommend.bookName);
                remoteViews.setTextViewText(R.id.widget_book_author, recommend.author);
                remoteViews.setTextViewText(R.id.widget_book_description, recommend.description);
                // Replaces any pending rotation message and, only when there is more than one
                // item, queues message 0 again 5000 ms later.
                if (refreshHandler != null) {
                    refreshHandler.removeMessages(0);
                    if (list.size() > 1) {
                        refreshHandler.sendEmptyMessageDelayed(0, 5 * 1000);
                    }
                }
            }
        } else {
            List<MessageItem> list = WidgetDataCache.messageItems;
            if (list == null || list.size() <= 0) {
                showEmptyState(remoteViews);
            } else {
                if (messageIndex >= list.size()) {
                    messageIndex = 0;
                }
                MessageItem message = list.get(messageIndex);
                remoteViews.setViewVisibility(R.id.widget_user_icon_layout, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_image_recommend, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_button_message, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_message_layout, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_button_recommend, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_recommend_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_prompt_text, View.GONE);
                remoteViews.setTextColor(R.id.widget_text_recommend, getResources().getColor(R.color.widget_color_gray));
                remoteViews.setTextColor(R.id.widget_text_message_lable, getResources().getColor(R.color.widget_color_green));
                remoteViews.setTextColor(R.id.widget_text_message_number, getResources().getColor(R.color.widget_color_green));
                // Types 1, 2 and 9 have fixed labels; any other type shows the sender as "name:",
                // using nickName when fromUserName is empty.
                int messageType = message.messageType;
                String type = null;
                if (messageType == 1) {
                    type = getString(R.string.widget_message_type_1);
                } else if (messageType == 2) {
                    type = getString(R.string.widget_message_type_2);
                } else if (messageType == 9) {
                    type = getString(R.string.widget_message_type_9);
                } else {
                    String name = StringUtil.isEmpty(message.fromUserName) ? message.nickName : message.fromUserName;
                    type = name + ":";
                }
                remoteViews.setTextViewText(R.id.widget_message_type, type);
                remoteViews.setTextViewText(R.id.widget_message_content, message.content);
                if (refreshHandler != null) {
                    refreshHandler.removeMessages(0);
                    if (list.size() > 1) {
                        refreshHandler.sendEmptyMessageDelayed(0, 5 * 1000);
                    }
                }
            }
        }
        // The message count label is filled in both modes, so it stays current while
        // recommendations are shown.
        if (WidgetDataCache.messageItems != null) {
            remoteViews.setTextViewText(R.id.widget_text_message_lable, getString(R.string.widget_text_message));
            remoteViews.setTextViewText(R.id.widget_text_message_number, String.valueOf(WidgetDataCache.messageItems.size()));
        }
    }

    /**
     * Marks data as loaded and asks the handler for a redraw through message 1; without a handler
     * nothing is redrawn, though dataLoaded stays set. Only the key "0" updates loggedIn.
     */
    public static void onSettingChanged(String prefKey, boolean value) {
        dataLoaded = true;
        if (refreshHandler != null) {
            if ("0".equals(prefKey)) {
                loggedIn = value;
            }
            refreshHandler.sendEmptyMessage(1);
        }
    }
    
    /**
     * Shows the prompt text in place of both item panels, with tab buttons, colours and prompt
     * wording matching the current mode.
     */
    private void showEmptyState(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.widget_recommend_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_message_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_prompt_text, View.VISIBLE);
        if (viewMode == 1) {
        	if(loggedIn) {
	        	remoteViews.setViewVisibility(R.id.widget_user_icon_layout, View.VISIBLE);
	        	remoteViews.setViewVisibility(R.id.widget_image_recommend, View.GONE);
	        	remoteViews.setViewVisibility(R.id.widget_button_recommend, View.VISIBLE);
	        	remoteViews.setViewVisibility(R.id.widget_button_message, View.GONE);
	        	remoteViews.setTextColor(R.id.widget_text_recommend, getResources().getColor(R.color.widget_color_green));
	        	remoteViews.setTextColor(R.id.widget_text_message_lable, getResources().getColor(R.color.widget_color_gray));
	        	remoteViews.setTextColor(R.id.widget_text_message_number, getResources().getColor(R.color.widget_color_gray));
	        }else {
	        	remoteViews.setViewVisibility(R.id.widget_image_recommend, View.VISIBLE);
	        	remoteViews.setViewVisibility(R.id.widget_user_icon_layout, View.GONE);
        	}
        	remoteViews.setTextViewText(R.id.widget_prompt_text, getString(R.string.widget_text_exception));
        } else {
            remoteViews.setViewVisibility(R.id.widget_user_icon_layout, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_image_recommend, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_button_message, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_button_recommend, View.GONE);
            remoteViews.setTextColor(R.id.widget_text_recommend, getResources().getColor(R.color.widget_color_gray));
            remoteViews.setTextColor(R.id.widget_text_message_lable, getResources().getColor(R.color.widget_color_green));
        	remoteViews.setTextColor(R.id.widget_text_message_number, getResources().getColor(R.color.widget_color_green));
        	remoteViews.setTextViewText(R.id.widget_prompt_text, getString(R.string.widget_text_message_empty));
        }
    }
    
    /**
     * Returns to recommend mode at the first item of each list.
     */
    final void resetState() {
        viewMode = 1;
        recommendIndex = 0;
        messageIndex = 0;
        ensureRefreshHandler();
    }
    
    /**
     * Each button gets its own PendingIntent. The request codes 1 to 6 equal the action numbers
     * because PendingIntents whose intents differ only in extras would otherwise count as one and
     * all carry the same action.
     */
    private void registerClickListeners(RemoteViews remoteViews) {
        Intent intent;
        NLog.debug(serviceTag, "registerOnClickListener begin");
        
        // The logo opens the reader through the SMS_wakeup activity with a viewbook path marked as
        // coming from the widget.
        ComponentName component = new ComponentName("com.renvilia.reader.ui", "com.renvilia.reader.ui.SMS_wakeup");
		Uri uri = Uri.parse("/viewbook.a?fromWidget=true");
		intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setComponent(component);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // 主屏
		remoteViews.setOnClickPendingIntent(R.id.widget_logo,PendingIntent.getActivity(this, 0, intent, 0));

		// 上一
		intent = new Intent(this, ReaderWidgetService.class);
		intent.putExtra("widget_action_type", 3);
		remoteViews.setOnClickPendingIntent(R.id.widget_button_prev, PendingIntent
				.getService(this, 3, intent, 0));

		// 下一
		intent = new Intent(this, ReaderWidgetService.class);
		intent.putExtra("widget_action_type", 4);
		remoteViews.setOnClickPendingIntent(R.id.widget_button_next, PendingIntent
				.getService(this, 4, intent, 0));

		// 消息
		intent = new Intent(this, ReaderWidgetService.class);
		intent.putExtra("widget_action_type", 2);
		remoteViews.setOnClickPendingIntent(R.id.widget_button_message, PendingIntent
				.getService(this, 2, intent, 0));

		// 推荐
		intent = new Intent(this, ReaderWidgetService.class);
		intent.putExtra("widget_action_type", 1);
		remoteViews.setOnClickPendingIntent(R.id.widget_button_recommend, PendingIntent
				.getService(this, 1, intent, 0));

		// 推荐单元
		intent = new Intent(this, ReaderWidgetService.class);
		intent.putExtra("widget_action_type", 5);
		remoteViews.setOnClickPendingIntent(R.id.widget_recommend_layout, PendingIntent
				.getService(this, 5, intent, 0));

		// 消息单元
		intent = new Intent(this, ReaderWidgetService.class);
		intent.putExtra("widget_action_type", 6);
		remoteViews.setOnClickPendingIntent(R.id.widget_message_layout, PendingIntent
				.getService(this, 6, intent, 0));
		NLog.debug(serviceTag, "registerOnClickListener end");
    }
    
    /**
     * Builds the full widget, showing the loading prompt until data has arrived, and publishes it
     * to every instance of the provider component.
     */
    private void initAppWidget() {
    	NLog.debug(serviceTag, "initAppWidget begin");
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_layout);
        if (!dataLoaded) {
            remoteViews.setViewVisibility(R.id.widget_image_recommend, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_user_icon_layout, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_recommend_layout, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_message_layout, View.GONE);
            remoteViews.setTextViewText(R.id.widget_prompt_text, getString(R.string.widget_text_loading));
        } else {
            fillViews(remoteViews);
        }
        registerClickListeners(remoteViews);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetManager.updateAppWidget(ReaderWidgetProvider.widgetComponent, remoteViews);
        ensureRefreshHandler();
        NLog.debug(serviceTag, "initAppWidget end");
    }

    /**
     * Like initAppWidget after loading, but it always renders the lists even when dataLoaded is
     * false.
     */
    final void updateAppWidget2() {
    	NLog.debug(serviceTag, "updateAppWidget begin");
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_layout);
        fillViews(remoteViews);
        registerClickListeners(remoteViews);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetManager.updateAppWidget(ReaderWidgetProvider.widgetComponent, remoteViews);
        
        ensureRefreshHandler();
        NLog.debug(serviceTag, "updateAppWidget end");
    }

    /**
     * Advances and wraps the index of the active list, then redraws; with 0 or 1 items nothing
     * changes and no redraw happens. With 3 items, index 2 goes to 0.
     */
    final void showNextItem() {
        if (viewMode == 1) {
            int count = WidgetDataCache.recommendItems.size();
            if (count <= 1) {
                return;
            }
            recommendIndex++;
            if (recommendIndex >= count) {
                recommendIndex = 0;
            }
        } else {
            int count = WidgetDataCache.messageItems.size();
            if (count <= 1) {
                return;
            }
            messageIndex++;
            if (messageIndex >= count) {
                messageIndex = 0;
            }
        }
        updateAppWidget2();
    }
    
    private void ensureRefreshHandler() {
        if (refreshHandler == null) {
            refreshHandler = new WidgetHandler(this);
        }
    }
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing extra gives -1, which falls to the final branch and rebuilds the widget,
			// as does any start without a recognised action, such as the provider's onUpdate.
			int actionId = intent.getIntExtra("widget_action_type", -1);
			NLog.debug(serviceTag, "onStart intent.getAction()=" + actionId);
			// Restarts account sync and asks the bound connection to refresh; a RemoteException
			// from either call is printed and otherwise ignored.
			if(actionId == 0) {
				try {
					AccountSync.start(this);
					if (serviceConnection != null) {
						serviceConnection.refreshData();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else if (actionId == 1) { // click recommend ui button
				// fillViews shows the recommend button in recommend mode, so a tap switches to
				// messages; without login nothing happens.
				if (loggedIn) {
					viewMode = 2;
					updateAppWidget2();
				}
			} else if (actionId == 2) { // click message ui button
				// A tap on the message button returns to recommend mode.
				viewMode = 1;
				updateAppWidget2();
			} else if (actionId == 3) { // click previous button
				if (viewMode == 1) {
					int count = WidgetDataCache.recommendItems.size();
					if (count <= 1) {
						// With 0 or 1 items there is nothing to step to, so the widget is left
						// untouched.
						return super.onStartCommand(intent, flags, startId);
					}
					// Steps back with wrap-around: with 3 items, index 0 becomes 2.
					recommendIndex--;
					if (recommendIndex < 0) {
						recommendIndex = count - 1;
					}
				} else {
					int count = WidgetDataCache.messageItems.size();
					if (count <= 1) {
						return super.onStartCommand(intent, flags, startId);
					}
					messageIndex--;
					if (messageIndex < 0) {
						messageIndex = count - 1;
					}
				}
				updateAppWidget2();
			} else if (actionId == 4) { // click next button
				showNextItem();
			} else if (actionId == 5) { // 单击图书信息，转入图书摘要
				// The index check covers a list that shrank since the view was drawn; the activity
				// gets the book id in the bid query parameter.
				if (WidgetDataCache.recommendItems.size() > recommendIndex) {
					ComponentName component = new ComponentName("com.renvilia.reader.ui",
							"com.renvilia.reader.ui.SMS_wakeup");
					Uri uri = Uri.parse("/viewbook.a?fromWidget=true&type=1&bid="
							+ WidgetDataCache.recommendItems.get(recommendIndex).bookId);
					Intent newIntent = new Intent(Intent.ACTION_VIEW, uri);
					newIntent.setComponent(component);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startActivity(newIntent);
				}
			} else if (actionId == 6) { // 单击消息，转入消息详细信息
				// The same index check applies here, and the message details travel as extras
				// rather than in the URI.
				if (WidgetDataCache.messageItems.size() > messageIndex) {
					MessageItem item = WidgetDataCache.messageItems
							.get(messageIndex);
					ComponentName component = new ComponentName("com.renvilia.reader.ui",
							"com.renvilia.reader.ui.SMS_wakeup");
					Uri uri = Uri.parse("/viewbook.a");
					Intent newIntent = new Intent(Intent.ACTION_VIEW, uri);
					newIntent.setComponent(component);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					Bundle bundle = new Bundle();
					bundle.putString("messageID", item.messageId);
					bundle.putInt("messageType", item.messageType);
					bundle.putString("content", item.content);
					bundle.putString("time", item.time);
					bundle.putString("fromUserName", item.fromUserName);
					bundle.putString("bookName", item.bookName);
					bundle.putString("contentId", item.contentId);
					bundle.putString("leaveWords", item.leaveWords);
					newIntent.putExtras(bundle);
					startActivity(newIntent);
				}
			}else {
				// Rebuilds the whole widget, including the loading prompt if no data has arrived
				// yet.
				initAppWidget(); 
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds everything so layouts and strings resolve for the new configuration.
		initAppWidget();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		NLog.debug(serviceTag, "ReaderWidgetService onCreate");
		super.onCreate();
		// Preferences are initialised before the binding, receiver and sync set up below.
		ReaderPreferences.init(this);
		serviceConnection = new WidgetServiceConnection();
		
		// Binds the main service by its action name; BIND_AUTO_CREATE creates it if needed, and
		// onDestroy releases the connection.
		Intent bindIntent = new Intent("com.renvilia.reader.service.service.MainService");
		bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		IntentFilter filter = new IntentFilter();
	    filter.addAction(Intent.ACTION_DATE_CHANGED);
	    filter.addAction(Intent.ACTION_TIME_CHANGED);
	    // Date and time changes go to DateChangeReceiver for as long as the service lives.
	    dateChangeReceiver = new DateChangeReceiver(this);
	    registerReceiver(dateChangeReceiver, filter);
	    
		// The handler exists before sync starts, so later onSettingChanged calls can post to it.
		resetState();
		AccountSync.start(this);
	}

	@Override
	public void onDestroy() {
		NLog.debug(serviceTag, "ReaderWidgetService onDestroy");
		// Teardown mirrors onCreate: unbind, cancel the pending rotation message, drop the static
		// handler and unregister the receiver.
		unbindService(serviceConnection);
		serviceConnection = null;
		if (refreshHandler != null) {
			refreshHandler.removeMessages(0);
			refreshHandler = null;
		}
		unregisterReceiver(dateChangeReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null so no client can bind; the service is only started with intents.
		return null;
	}
}

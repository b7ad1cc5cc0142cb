/*
 * Shows a web channel page chosen by a channel tag from the launching intent. onCreate picks the
 * title bar style and page URL from the tag, adds a MainWebPageFragment, and posts a delayed
 * message carrying the tags; handleChannelMessage reads the same bundle keys to move the bottom
 * navigation and mini player inside webpageView. refreshWeather and parseWeatherFile each replace
 * downloadPresenter with one wired to presenterHandler, and parseWeatherFile fills the weather
 * text and weatherUrl used by onWeatherClickListener. The static channelTag and currentInstance
 * are shared state, and onDestroy must run clear before unregistering the receiver and releasing
 * the mini player and presenter messages.
 */
package com.obletec.bplusc.reader.ui.discovery;

import com.obletec.utils.text.StringUtils2;

import com.obletec.utils.DownloadTypes;

import com.obletec.utils.preferences.AppPreferences;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.obletec.bplusc.reader.listeningbook.MiniPlayerView;
import com.obletec.bplusc.reader.listeningbook.PlayerManager;
import com.obletec.bplusc.reader.ui.mainscreen.BottomNavigationView;
import com.obletec.bplusc.reader.ui.mainscreen.listener.MainScreenListener;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.fragment.MainWebPageFragment;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.obletec.config.AppConfig;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.uilib.utils.CookieHelper;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.utils.sms.SystemInfo;
import com.obletec.utils.account.TokenHelper;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.web.activity.WebBaseActivity;
import com.renvilia.reader.ui.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Also acts as a ChannelUrlLoader: loadUrl forwards to the web page fragment once it exists.
 */
public class ChannelMainActivity extends WebBaseActivity implements ChannelUrlLoader
{

    /** log tag */
    public final String logTag = "ChannelMainActivity";

    /** the default delay to send a message to handler*/
    private final int defaultDelay = 300;

    /** the delay to send a message to handler*/
    private int messageDelay = 300;

    /** the base url */
    private final String baseUrl = "http://wap.reader.example";

    /** root layout */
    private RelativeLayout rootLayout;

    /** content view */
    private FrameLayout contentLayout;

    /** the web page view fragment, include WebView */
    MainWebPageFragment webPageFragment;

    /** the web page view */
    LinearLayout webpageView;

    /**the title bar*/
    ChannelMainPageTitle titleBar;

    /** the bottom navigation view */
    BottomNavigationView bottomNavigationView;

    /** mini player*/
    MiniPlayerView miniPlayerView;

    /** the url of weather */
    String weatherUrl;

    /**
     * Static, so it is shared by every instance and outlives the activity; onCreate overwrites it
     * only when the intent carries the extra, so a launch without it keeps the previous tag, and
     * it is null until some launch sets it.
     */
    static String channelTag;

    /** the url requested when refreshing the weather */
    String channelUrl;

    /** the presenter downloading the weather data */
    ImageDownloadPresenter downloadPresenter;
    
    /**
     * Set as the last step of onCreate and reset to null in clear.
     */
    private static ChannelMainActivity currentInstance;

    /** the handler used to execute tasks on UI thread delayed*/
    Handler delayedHandler = new ChannelDelayHandler(this);

    /**
     * Built with this activity at field initialisation, before onCreate runs.
     */
    private MainScreenListener titleBarListener = new ChannelMainScreenListener(this);

    /**
     * life cycle of activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        window.setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.channel_main_layout);
        // get the channel tag
        Intent intent = getIntent();
        // When the intent or its extra is missing, channelTag keeps whatever value an earlier
        // launch stored.
        if (intent != null)
        {
            if (intent.getStringExtra("CHANNEL_TAG_KEY") != null)
            {
                channelTag = intent.getStringExtra("CHANNEL_TAG_KEY");
            }
        }
        
        titleBar = (ChannelMainPageTitle) findViewById(com.obletec.meb.R.id.title);
        // Tag "3" gets the consultation style; every other value, including null, gets the default
        // style.
        if("3".equals(channelTag))
        {
        	titleBar.showConsultationStyle();
        }
        else
        {
        	titleBar.showDefaultStyle(); 
        }
        
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_view);
        // Starts hidden; handleChannelMessage later removes and re-adds it in webpageView with a
        // tag-specific height.
        bottomNavigationView.setVisibility(View.GONE);
        // add the web view fragment
        webPageFragment = new MainWebPageFragment();
        // set webViewFragment attributes
        webPageFragment.setChannelTag(channelTag);
        webPageFragment.setIsChannelMainActivity(true);
        webPageFragment.setOnTitleBarTextListener(new ChannelTitleBarTextListener(this));
        // Only tags "5", "2" and "3" set a URL here; any other tag leaves the fragment URL unset.
        if("5".equals(channelTag))
        {
            webPageFragment.setUrl(AppConfig.LISTENING_CHANNEL_URL);
        }
        else if ("2".equals(channelTag))
        {
        	webPageFragment.setUrl(AppConfig.FEATURE_CHANNEL_URL);
        }
        else if("3".equals(channelTag))
        {
        	   webPageFragment.setUrl(AppConfig.CONSULTATION_CHANNEL_URL);
        }

        // A failing transaction is only printed, so the activity keeps running without the
        // fragment and getWebView and loadUrl then depend on webPageFragment alone.
        try
        {
            FragmentTransaction ft = getSupportFragmentManager().a();
            ft.b(R.id.content_view, webPageFragment);
            ft.d();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

         // add miniplayer && container
         miniPlayerView = (MiniPlayerView)findViewById(R.id.mini_player);
         // The mini player is shown only for tag "5"; handleChannelMessage also re-adds it to
         // webpageView only for that tag.
         webpageView = (LinearLayout)findViewById(R.id.webpage_view);
         // only listing books support play in minibar banner
         if ((!"5".equals(
         channelTag))) {
         miniPlayerView.setVisibility(View.GONE);
         }else {
         miniPlayerView.setVisibility(View.VISIBLE);
         }

        // make a message to send to handler
        String channalTag = ChannelMainActivity.channelTag;
        // The bundle keys match those read back in handleChannelMessage; missing extras are stored
        // as null.
        String bottomTabTag = getIntent().getStringExtra("BOTTOM_TAB_TAG_KEY");
        String topTabTag = getIntent().getStringExtra("TOP_TAB_TAG_KEY");
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_TAG_KEY", channalTag);
        bundle.putString("BOTTOM_TAB_TAG_KEY", bottomTabTag);
        bundle.putString("TOP_TAB_TAG_KEY", topTabTag);

        Message msg = Message.obtain();
        msg.setData(bundle);

        // Sending with a delay makes the layout work run after onCreate has returned, once the
        // views found above are in place; messageDelay is 300 ms.
        delayedHandler.sendMessageDelayed(msg, messageDelay);
        titleBar.initView();
        // register the receiver for city change and web view refresh broadcasts
        IntentFilter filter = new IntentFilter();
        // Both action strings must match what the senders broadcast, or the receiver never fires.
        filter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui");
        filter.addAction("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
        registerReceiver(receiver, filter);
        currentInstance = ChannelMainActivity.this;
    }
    

    /**
     * get webview
     * @return webview
     */
    @Override
    public AdvancedWebView getWebView()
    {
        // Returns null when no fragment has been created.
        AdvancedWebView webView = null;
        if (webPageFragment != null)
        {
            webView = webPageFragment.getWebView();
        }
        return webView;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // clear nulls the layouts, title bar, bottom navigation and delayedHandler but not
        // miniPlayerView, so the release call after it still has a view to act on.
        clear();
        // unregister receiver
        unregisterReceiver(receiver);
        miniPlayerView.release();
        if (downloadPresenter != null)
        {
            downloadPresenter.destroy();
            downloadPresenter = null;
        }
        // Drops pending presenter results so none is handled after the activity is gone.
        presenterHandler.removeCallbacksAndMessages(null);
    }

    /**
     * clear 
     * <p>
     */
    @Override
    public void clear()
    {
        // Each view is released only if still set and then nulled, so a second call to clear does
        // nothing for it.
        if (null != contentLayout)
        {
            contentLayout.removeAllViews();
            contentLayout.setBackgroundDrawable(null);
            contentLayout = null;
        }

        if (null != rootLayout)
        {
            rootLayout.setBackgroundDrawable(null);
            rootLayout = null;
        }

        if (null != bottomNavigationView)
        {
            bottomNavigationView.release();
            bottomNavigationView = null;
        }

        if (null != titleBar)
        {
            titleBar.removeAllViews();
            titleBar = null;
        }

        webpageView = null;
        delayedHandler = null;
        currentInstance = null;
        super.clear();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // The back key is consumed on both down and up, and finish runs only on up, so one press
        // finishes the activity once; all other keys go to the base class.
        boolean result = true;
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                finish();
            }
        }
        else
        {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * show weather
     * <p>
     */
    @Override
    public void onWeatherClickListener()
    {
        // weatherUrl is null until parseWeatherFile has read one, and again right after
        // refreshWeather.
        Intent intent = new Intent(ChannelMainActivity.this, CommonWebPage.class);
        intent.putExtra("URL", weatherUrl);
        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        startActivity(intent);
    }

    /**
     * search web content listener
     * <p>
     */
    @Override
    public void onSearchClickListener()
    {
        startTrackOnEvent("booktown_clickSearc", "");
        Intent webIntent = new Intent(ChannelMainActivity.this, WebSearchActivity.class);
        webIntent.putExtra("channel", channelTag);
        startActivity(webIntent);
        overridePendingTransition(R.anim.websearch_in_from_right, R.anim.websearch_out_to_left);
    }

    /**
     * The boolean passed to the fragment is always false from this entry point.
     */
    @Override
    public final void loadUrl(String strUrl)
    {
        if (webPageFragment != null)
        {
            webPageFragment.loadUrl(strUrl, false);
        }
    }

    /**
     * The receiver of the city change and web view refresh broadcasts.
     */
    private BroadcastReceiver receiver = new ChannelRefreshReceiver(this);

    /**
     * The handler receiving the results of the weather download.
     */
    Handler presenterHandler = new WeatherImageHandler(this);

    /**
     * update the title bar with the given tags
     */
    void updateTitleBar(String tag, String bottomTabTag, String topTabTag)
    {
        titleBar.updateTitle(tag, bottomTabTag, topTabTag);
    }

    /**
     * clear the weather shown on the title bar and request it again
     */
    void refreshWeather()
    {
        // Clears the old weather first so stale values do not show while the new request is
        // pending.
        weatherUrl = null;
        setTitleBarWeatherDescriptionArea(null);
        setTitleBarWeatherDescriptionInfo(null);
        setTitleBarWeatherImage(null);
        // Only one presenter is kept; the previous one is destroyed before a new one is made.
        if (downloadPresenter != null)
        {
            downloadPresenter.destroy();
            downloadPresenter = null;
        }
        downloadPresenter = new ImageDownloadPresenter(presenterHandler, DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);
        Bundle bundle = new Bundle();
        bundle.putString("url", channelUrl);
        try
        {
            // Both exceptions and errors are caught, so a failure here does not stop the request
            // from being prepared.
            CookieSyncManager.createInstance(this);
        }
        catch (Exception | Error e)
        {
            e.printStackTrace();
        }
        String cookie = CookieHelper.getInstance().getCookie(channelUrl);
        HashMap<String, String> headers = new HashMap<>();
        // the request headers are only sent along with a cookie
        if (cookie != null && !cookie.equals(""))
        {
            headers.put("User-Agent", SystemInfo.getUserAgent());
            headers.put("client_version", com.obletec.bplusc.appcore.AppConfig.getClientVersion());
            DeviceInfo.getInstance();
            headers.put("terminalUniqueId", DeviceInfo.getDeviceId());
            headers.put("Cookie", cookie);
            // Math.random() lies in [0, 1), so the cast gives 0 to 8999 and the result is always a
            // four-digit value from 1000 to 9999; for 0.5 it is 4500 + 1000 = 5500.
            String random = String.valueOf((int) (Math.random() * 9000.0) + 1000);
            // The token is built twice from the same random value; the three token headers are
            // added only when it is not empty.
            if (!StringUtils2.isEmpty(TokenHelper.createToken(random)))
            {
                headers.put("cltk", TokenHelper.createToken(random));
                headers.put("x-random", random);
                headers.put("x-user-id", AppPreferences.getUserId());
            }
        }
        bundle.putSerializable("headers", headers);
        downloadPresenter.prepareRequest(bundle);
    }

    /**
     * arrange the bottom navigation and mini player for the channel of the message
     */
    void handleChannelMessage(Message message)
    {
        // A message without data leaves both tags null, which makes the method do nothing.
        Bundle data = message.getData();
        String tag;
        String bottomTabTag;
        if (data != null)
        {
            tag = data.getString("CHANNEL_TAG_KEY");
            bottomTabTag = data.getString("BOTTOM_TAB_TAG_KEY");
            data.getString("TOP_TAB_TAG_KEY");
        }
        else
        {
            bottomTabTag = null;
            tag = null;
        }
        // Nothing happens when the tag is null or when clear has already nulled the views.
        if (tag != null && bottomNavigationView != null && webpageView != null)
        {
            ViewGroup.LayoutParams layoutParams = bottomNavigationView.getLayoutParams();
            // Both views are removed before being re-added, because adding a view that already has
            // a parent throws; the indices count the remaining children of webpageView, so tag "5"
            // puts the bottom navigation first with the mini player at index 2, while other tags
            // put the bottom navigation at index 1 and leave the mini player detached.
            if ("5".equals(tag))
            {
                webpageView.removeView(miniPlayerView);
                webpageView.removeView(bottomNavigationView);
                layoutParams.height = (int) getResources()
                        .getDimension(com.obletec.web.R.dimen.listeningbook_bottom_navigation_img_size);
                bottomNavigationView.setLayoutParams(layoutParams);
                webpageView.addView(bottomNavigationView, 0);
                webpageView.addView(miniPlayerView, 2);
                if (miniPlayerView != null)
                {
                    miniPlayerView.updateView();
                }
            }
            else
            {
                webpageView.removeView(miniPlayerView);
                webpageView.removeView(bottomNavigationView);
                layoutParams.height = (int) getResources()
                        .getDimension(com.obletec.web.R.dimen.bottom_navigation_view_height);
                bottomNavigationView.setLayoutParams(layoutParams);
                webpageView.addView(bottomNavigationView, 1);
            }
            // Tags "2", "3" and "5" hide the weather and show the search entry; tag "3" also
            // updates the title with no top tab tag, and other tags leave the title bar as it is.
            if ("2".equals(tag))
            {
                setTitleBarWeatherVisibility(View.GONE);
                setTitleBarSearchVisibility(View.VISIBLE);
            }
            else if ("3".equals(tag))
            {
                titleBar.updateTitle(tag, bottomTabTag, null);
                setTitleBarWeatherVisibility(View.GONE);
                setTitleBarSearchVisibility(View.VISIBLE);
            }
            else if ("5".equals(tag))
            {
                setTitleBarWeatherVisibility(View.GONE);
                setTitleBarSearchVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * read the weather from the JSON text of the "div" elements in the given file
     */
    void parseWeatherFile(String path)
    {
        FileInputStream stream = null;
        // The file is read as XML; only the text of each "div" start tag is used, parsed as JSON.
        XmlPullParser parser = Xml.newPullParser();
        InputStreamReader reader = null;
        try
        {
            stream = new FileInputStream(path);
            reader = new InputStreamReader(stream);
            parser.setInput(reader);
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        // Every "div" is handled in order, so a later one overwrites the area,
                        // info and weatherUrl of an earlier one and destroys its presenter; for an
                        // "image" value of "/a.png" the request URL is the base address followed
                        // by "/a.png".
                        if (parser.getName().equals("div"))
                        {
                            String text = parser.nextText();
                            try
                            {
                                JSONObject object = new JSONObject(text);
                                setTitleBarWeatherDescriptionArea(object.getString("area"));
                                setTitleBarWeatherDescriptionInfo(object.getString("info"));
                                if (downloadPresenter != null)
                                {
                                    downloadPresenter.destroy();
                                    downloadPresenter = null;
                                }
                                downloadPresenter = new ImageDownloadPresenter(presenterHandler,
                                        DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);
                                Bundle bundle = new Bundle();
                                bundle.putString("url", "http://wap.reader.example" + object.getString("image"));
                                downloadPresenter.prepareRequest(bundle);
                                weatherUrl = "http://wap.reader.example" + object.getString("URL");
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (stream != null)
                {
                    stream.close();
                }
                if (reader != null)
                {
                    reader.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected void onResume()
    {
        // Only tag "5" resumes the mini player; the page-visible flag is set here and cleared in
        // onPause for every tag.
        if ((!"5".equals(channelTag)))
        {
            //only listing books support play in minibar banner
        }
        else
        {
            miniPlayerView.resume();
        }
        PlayerManager.getInstance().setPageVisible(true);
        super.onResume();
        // The web view is resumed after the base class resume and paused before the base class
        // pause.
        if (webPageFragment != null)
        {
            final AdvancedWebView advanceWebView = webPageFragment.getWebView();
            if (advanceWebView != null)
            {
                advanceWebView.onResume();
            }
        }
    }
    
    @Override
    protected void onPause()
    {
        if (webPageFragment != null)
        {
            final AdvancedWebView webView = webPageFragment.getWebView();
            if (webView != null)
            {
                webView.onPause();
            }
        }
        PlayerManager.getInstance().setPageVisible(false);
        super.onPause();
    }
    
    /**
     * Returns the tag stored by the most recent launch that carried one, or null if none has.
     */
    public static String getChannelTag()
    {
        return channelTag;
    }
    
}

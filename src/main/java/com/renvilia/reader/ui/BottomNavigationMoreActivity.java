/*
 * Shows the "more" list of navigation entries, where the user either puts a channel into the
 * bottom bar's exchanged slot or opens a plain activity. Entry order comes from
 * BottomNavigationMoreData. A local copy of its activity names is reordered so the current
 * exchanged channel sits first, and the list is built from every name but the first, which hides
 * the channel already on the bar. Picking a channel tells the main screen to exchange it, saves it
 * to ReaderPreferences and rebuilds the list; picking any other entry starts the activity it names
 * through reflection. onResume re-sorts when the main screen raises its flag.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renvilia.reader.data.ReaderPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BottomNavigationMoreActivity extends Activity{
    private ListView mListView;
    private ArrayList<Map<String, Object>> mItems = new ArrayList<Map<String, Object>>();
    private SimpleAdapter adapter;
    /**
     * Activity name of the channel in the exchanged slot; an empty string means none is saved.
     */
    private String mExchannedChannelName;
    /**
     * Working copy of the data object's names, reordered in place so the source array keeps its
     * default order.
     */
    private String[] mActivityNames;
    private BottomNavigationMoreData mMavigationMoreData;
    private Map<String, BottomNavigationMoreData.ItemData> mListData;
    private final String PACKAGE_NAME = "com.renvilia.reader.ui.";
    private final String MORE_ICON = "more_icon";
    private final String MORE_NAME = "more_name";
    private final String CHANNEL_FLAG ="channel_flage";
    private final String ACTIVITY_NAME = "activity_name";
    private final String CHANNEL_ICON = "channel_icon";
    private final String TAB_TAG = "tab_tag";
    /**
     * Compared as text against the channel flag, which is stored as an int and turned into a
     * string with toString.
     */
    private final String IS_CHANNEL = "1";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);     
        setContentView(R.layout.bottom_navigation_more);
        mListView = (CMListView) findViewById(R.id.bottom_navigation_more_list);
        
        ReaderPreferences.loadNavigationMore(this);
        mExchannedChannelName = ReaderPreferences.getExchangedChannelName();
        mMavigationMoreData = new BottomNavigationMoreData();
        int size = mMavigationMoreData.getActivityNames().length;
        mActivityNames = new String[size];
        initActivityNames(mMavigationMoreData.getActivityNames());
        // Example: with "RankListActivity" saved, the names become RankListActivity,
        // MagazineActivity, ListenBookChannelActivity, BookstoreActivity, BoutiquesActivity and
        // the rest, so the list shows nine entries starting at MagazineActivity.
        if (!"".equals(mExchannedChannelName)) {          
            sortActivityNames(mActivityNames,mExchannedChannelName);  
             
        }  
        mListData = mMavigationMoreData.getListData();
        setAdpaterData(mActivityNames);
        // Only the icon and name keys are bound to views; the click handler reads the activity
        // name, channel flag and tab tag keys back from the same map.
        adapter = new SimpleAdapter(this,mItems,R.layout.bottom_navigation_more_view,new String[]{
            MORE_ICON,MORE_NAME},new int[]{R.id.bottom_navigation_more_view_item_icon,R.id.bottom_navigation_more_veiw_item_label});
        mListView.setAdapter(adapter);    
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
               Map<String,Object> map = mItems.get(position);
               String activityName = map.get(ACTIVITY_NAME).toString();
               if (IS_CHANNEL.equals(map.get(CHANNEL_FLAG).toString())) {
                   //save exchanged channel
                   String tabTag = map.get(TAB_TAG).toString();
                   // The channel is exchanged and saved first. The names are then reset to default
                   // order and the picked channel moves to the top, so it drops out of the list
                   // and the channel it replaced reappears.
                   NewMainScreen.Instance_2().startExchangeChannel(BottomNavigationMoreData.EXCHANGED_CHANNEL_POSITION, tabTag );
                   save (activityName,tabTag);                
                   
                   initActivityNames(mMavigationMoreData.getActivityNames());
                   adapterUpdate(mActivityNames,activityName); 
               } else if(!IS_CHANNEL.equals(map.get(CHANNEL_FLAG).toString())) {   
                try {
                 // Entry names are simple class names in this package; a missing class is only
                 // logged.
                 Class classItem = Class.forName(PACKAGE_NAME   + activityName);
                 Intent intent = new Intent(BottomNavigationMoreActivity.this,classItem);
                 if (activityName.equals("Loading")) {
                     intent.putExtra("firstLogin",false);  
                 }
                 // REORDER_TO_FRONT brings an existing instance of the activity in this task to
                 // the front instead of stacking a new one.
                 intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                 startActivity(intent);
               } catch (ClassNotFoundException e) {
                e.printStackTrace();
               }
              }
               
            }
        });

    }
    
    /**
     * Moves the first entry equal to channel to index 0 and shifts the entries before it down by
     * one, keeping their order; with no match the array is unchanged.
     */
    private void sortActivityNames(String[] activityName,String channel) {
        for (int i = 0; i < activityName.length ; i++) {
            if (channel.equals(activityName[i])) {
                String toTopString = activityName[i];
                for (int j = i ;j > 0 ; j --) {
                    activityName[j] = activityName[j-1];
                }
                activityName[0] = toTopString;
                break;
            }
        }
    }
    /**
     * Rebuilds mItems in place from index 1, so the first name is never listed. The adapter was
     * given this same list, so it is refilled rather than replaced. Every name must be a key of
     * mListData.
     */
    private void setAdpaterData(String[] activityNames){
        if (!mItems.isEmpty()) {
            mItems.clear();
        }
        String name;
        for (int i = 1; i < activityNames.length ; i ++) {
            name = activityNames[i];
            Map<String ,Object> map = new HashMap<String,Object >();
            map.put(MORE_ICON, mListData.get(name).iconId);
            map.put(MORE_NAME, getString(mListData.get(name).nameId));
            map.put(CHANNEL_FLAG, mListData.get(name).flag);
            map.put(ACTIVITY_NAME, mListData.get(name).channelActivityName);
            map.put(CHANNEL_ICON, mListData.get(name).channelIconId);
            map.put(TAB_TAG, mListData.get(name).tabTag);
            mItems.add(map);
        }
    }
    
    /**
     * Copies element by element into mActivityNames, which must be at least as long, and so
     * restores default order before each sort.
     */
    private void initActivityNames(String[] realTimeNames) {        
        for (int i = 0; i < realTimeNames.length; i ++) {
            mActivityNames[i] = realTimeNames[i];            
        }        
    }
    
    private void adapterUpdate(String[] activityNames,String activityName) {        
        sortActivityNames(activityNames,activityName);
        setAdpaterData(activityNames);
        adapter.notifyDataSetChanged();
    }    
    
    private void save(String channelActivityName,String tag) {
        ReaderPreferences.setExchangedChannelName(channelActivityName);
        ReaderPreferences.setExchangedChannelTag(tag);
        ReaderPreferences.saveNavigationMore();
    }
    
    @Override
    protected void onResume() {        
        super.onResume();
        // The main screen raises this flag; clearing it after the re-sort makes later resumes skip
        // the rebuild.
        if (NewMainScreen.Instance_2() != null && NewMainScreen.Instance_2().getIsToNavigationMore()) {
            mExchannedChannelName = ReaderPreferences.getExchangedChannelName();
            initActivityNames(mMavigationMoreData.getActivityNames());    
            adapterUpdate(mActivityNames,mExchannedChannelName);
            NewMainScreen.Instance_2().setIsToNavigationMore(false);
        } 
        
    }
    
    @Override
    public void onDestroy() {        
        super.onDestroy();
        mListView = null;
        mExchannedChannelName = null;
        mActivityNames = null;
        mListView = null;
        // mListData is the data object's own map, so clearing it empties that map too.
        if (!mListData.isEmpty()) {
            mListData.clear();            
        }
        mListData = null;
        if (!mItems.isEmpty()) {
            mItems.clear();            
        }
        mItems = null;        
        mMavigationMoreData = null;        
    }
        
}

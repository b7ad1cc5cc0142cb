/*
 * Header tab strip built on CMPageTabView. setupTabs creates a fixed set of tabs for one of two
 * page names: three for "myspace_order" and two for "bookstore". For each tab it derives a width
 * from character count, text-size dimension and letter spacing, then gives every tab the widest of
 * those widths and a fixed height. It selects the first tab and then the optional default. Clicks
 * go through TabClickListener, which records the tag and calls NavigatorListener.onTabChange. As a
 * NavigatorItemHost it reports the selected tag to SuperAbstractActivity.getTabStates only while
 * visible.
 */
package com.renvilia.reader.ui.mainscreen;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.component.CMPageTabView;
import com.renvilia.reader.ui.component.SpacingTextView;
import com.renvilia.reader.ui.component.TabItem;

import java.util.ArrayList;

public class TopNavigator extends CMPageTabView implements NavigatorItemHost {
	String selectedTab;
	NavigatorListener tabListener;

	/**
	 *  一级页面,头布局tab控件
	 * @param context
	 */
	public TopNavigator(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}


	public TopNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Stores the tag, then calls the index-based selectTab for each tab view whose tag equals it.
	 * If none match, only the selectedTab field changes.
	 */
	private void selectTab(String tag) {
		this.selectedTab = tag;
		ArrayList tabViews = getTabViews();
		for (int i = 0; i < tabViews.size(); i++) {
			View tv = (View)tabViews.get(i);
			if (tv.getTag().equals(tag)) {
				selectTab(i);
			}
		}
	}

	public final void setTabListener(NavigatorListener tabListener) {
		this.tabListener = tabListener;
	}

	/**
	 * Reused between setupTabs calls and cleared before each tab set is built.
	 */
	private ArrayList tabs = new ArrayList();

	/**
	 * A null page name does nothing. An unknown non-null name builds no tabs but still applies
	 * defTab to the existing views.
	 */
	public final void setupTabs(String contentPage, String defTab) {
		if(contentPage!=null){
			// One listener instance serves every tab in the set.
			TabClickListener tabItemListener = new TabClickListener();
			if (contentPage.equals("myspace_order")) {
				tabs.clear();
				tabs.add(new TabItem(this, getResources().getString(R.string.topnavigator_tab_reserver), "myspace_order_subscription"));
				tabs.add(new TabItem(this, getResources().getString(R.string.topnavigator_tab_purchase), "myspace_order_more"));
				tabs.add(new TabItem(this, getResources().getString(R.string.topnavigator_tab_month), "myspace_order_month"));
				setTabItems(3, tabs);
				ArrayList tabViews = this.getTabViews();
				int tabsWidth[] = new int[tabViews.size()];
				for (int i = 0;i<tabViews.size();i++) {
					//首先获取当前Tab
					SpacingTextView currentTab = (SpacingTextView)tabViews.get(i);
					CharSequence txt = currentTab.getText();
					// Character count without spaces; it decides the spacing and extra width,
					// while the width formula uses the full length including spaces.
					int stringLength = txt.toString().replaceAll(" ", "").length();
					int tabTextSize = (int) getResources().getDimension(R.dimen.topnavigator_Tab_Text_Size);
					//three or more chars: spacing is a tenth of the text size, else the spacing from dimens.xml
					int spacing =  stringLength >= 3 ? tabTextSize/10 : (int) getResources().getDimension(R.dimen.topnavigator_Tab_Text_spacing);
					currentTab.setSpacing(spacing);
					currentTab.setOnClickListener(tabItemListener);

					//calculate final width
					int length = txt.length();
					TextPaint textpaint = currentTab.getPaint();
					for (int j = 0; j < length; j++) {
						Rect bounds = new Rect();
						textpaint.getTextBounds(txt.toString(), j, j + 1, bounds);
					}
					// Example: text size 20 px, a 4-character label and spacing 20/10 = 2 give
					// 4×20 + 3×2 = 86 px before padding.
					int oneItemWidth = length*tabTextSize + (length-1)*spacing + 0;

					//Tab1左边的Padding设成跟文字左边一样
					//末尾一个Tab右边的Padding设成跟文字右边一样
					if(i == 0){
						// The first tab adds the side padding plus an extra width. That extra
						// width is the morethan3 dimension only when the count exceeds 3, so a
						// 3-character label gets tenth-size spacing but the lessthan3 extra width.
						oneItemWidth = stringLength > 3 ? oneItemWidth  + (int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding) + (int) getResources().getDimension(R.dimen.topnavigator_tab_morethan3_extra_width) : oneItemWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding) + (int) getResources().getDimension(R.dimen.topnavigator_tab_lessthan3_extra_width);
						// The first tab passes the padding as its first offset, the last tab as
						// its second, and every tab passes the bottom-adjust dimension as its
						// third.
						currentTab.setOffsets((int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding), 0, (int) getResources().getDimension(R.dimen.topnavigator_Tabtext_adjust_padding_bottom));
					}else if(i == tabViews.size() - 1){
						oneItemWidth = stringLength > 3 ? oneItemWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding) + (int) getResources().getDimension(R.dimen.topnavigator_tab_morethan3_extra_width) : oneItemWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding) + (int) getResources().getDimension(R.dimen.topnavigator_tab_lessthan3_extra_width);
						currentTab.setOffsets(0,(int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding), (int) getResources().getDimension(R.dimen.topnavigator_Tabtext_adjust_padding_bottom));
					}else{
						// Middle tabs add only the extra width, without side padding.
						oneItemWidth = stringLength > 3 ? oneItemWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_morethan3_extra_width) : oneItemWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_lessthan3_extra_width);
						currentTab.setOffsets(0, 0 ,(int) getResources().getDimension(R.dimen.topnavigator_Tabtext_adjust_padding_bottom));
					}
					
					tabsWidth[i] = oneItemWidth;
				}
				
				// Example: computed widths of 86, 100 and 90 px give 100 px for every tab.
				int finalTabWidth = 0;  
		        for(int m = 0; m < tabsWidth.length; m++){  
		            finalTabWidth = Math.max(finalTabWidth, tabsWidth[m]);  
		        }  
		        
		        // Every tab gets the same width and height and a shared top margin, so the strip
		        // is uniform.
		        for(int n = 0; n < tabViews.size(); n++){  
		        	SpacingTextView currentTab = (SpacingTextView)tabViews.get(n);
		        	LinearLayout.LayoutParams iconParam_up = new LinearLayout.LayoutParams(  
		        			finalTabWidth, (int) getResources().getDimension(R.dimen.topnavigator_tab_button_height)); 
		        	iconParam_up.topMargin = (int) getResources().getDimension(R.dimen.topnavigator_Tab_adjust_margintop);
		        	currentTab.setLayoutParams(iconParam_up); 
		        }  

				// The default is the first tag, matching the index 0 selection.
				selectedTab = "myspace_order_subscription";
				this.selectTab(0);
			} else if (contentPage.equals("bookstore")) {
				tabs.clear();
				tabs.add(new TabItem(this, getResources().getString(R.string.physicalbook_cart), "shopping_cart"));
				tabs.add(new TabItem(this, getResources().getString(R.string.physicalbook_order), "physicalbook_order"));
				setTabItems(2, tabs);
				ArrayList tabViews = this.getTabViews();
				int tabsWidth[] = new int[tabViews.size()];
				for (int i = 0;i<tabViews.size();i++) {
					//首先获取当前Tab
					SpacingTextView currentTab = (SpacingTextView)tabViews.get(i);
					CharSequence txt = currentTab.getText();
					int stringLength = txt.toString().replaceAll(" ", "").length();
					int tabTextSize = (int) getResources().getDimension(R.dimen.topnavigator_Tab_Text_Size);
					//three or more chars: spacing is a tenth of the text size, else the spacing from dimens.xml
					int spacing =  stringLength >= 3 ? tabTextSize/10 : (int) getResources().getDimension(R.dimen.topnavigator_Tab_Text_spacing);
					currentTab.setSpacing(spacing);
					currentTab.setOnClickListener(tabItemListener);

					//calculate final width
					int length = txt.length();
					TextPaint textpaint = currentTab.getPaint();
					for (int j = 0; j < length; j++) {
						Rect bounds = new Rect();
						textpaint.getTextBounds(txt.toString(), j, j + 1, bounds);
					}
					int oneItemWidth = length*tabTextSize + (length-1)*spacing + 0;

					//Tab1左边的Padding设成跟文字左边一样
					//末尾一个Tab右边的Padding设成跟文字右边一样
					if(i == 0){
						oneItemWidth = stringLength > 3 ? oneItemWidth  + (int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding) + (int) getResources().getDimension(R.dimen.topnavigator_tab_morethan3_extra_width) : oneItemWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding) + (int) getResources().getDimension(R.dimen.topnavigator_tab_lessthan3_extra_width);
						currentTab.setOffsets((int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding), 0, (int) getResources().getDimension(R.dimen.topnavigator_Tabtext_adjust_padding_bottom));
					}else if(i == tabViews.size() - 1){
						oneItemWidth = stringLength > 3 ? oneItemWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding) + (int) getResources().getDimension(R.dimen.topnavigator_tab_morethan3_extra_width) : oneItemWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding) + (int) getResources().getDimension(R.dimen.topnavigator_tab_lessthan3_extra_width);
						currentTab.setOffsets(0,(int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding), (int) getResources().getDimension(R.dimen.topnavigator_Tabtext_adjust_padding_bottom));
					}else{
						oneItemWidth = stringLength > 3 ? oneItemWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_morethan3_extra_width) : oneItemWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_lessthan3_extra_width);
						currentTab.setOffsets(0, 0 ,(int) getResources().getDimension(R.dimen.topnavigator_Tabtext_adjust_padding_bottom));
					}
					
					tabsWidth[i] = oneItemWidth;
				}
				
				int finalTabWidth = 0;  
		        for(int m = 0; m < tabsWidth.length; m++){  
		            finalTabWidth = Math.max(finalTabWidth, tabsWidth[m]);  
		        }  
		        
		        for(int n = 0; n < tabViews.size(); n++){  
		        	SpacingTextView currentTab = (SpacingTextView)tabViews.get(n);
		        	LinearLayout.LayoutParams iconParam_up = new LinearLayout.LayoutParams(  
		        			finalTabWidth, (int) getResources().getDimension(R.dimen.topnavigator_tab_button_height)); 
		        	iconParam_up.topMargin = (int) getResources().getDimension(R.dimen.topnavigator_Tab_adjust_margintop);
		        	currentTab.setLayoutParams(iconParam_up); 
		        }  

				selectedTab = "shopping_cart";
				this.selectTab(0);
			}
			// A given default tab replaces the first-tab selection made above.
			if(defTab!=null){
				selectTab(defTab);
			}
		}

	}


	private class TabClickListener implements OnClickListener {

		public void onClick(View v) {
			// The cast requires each clicked view's tag to be a TabItem.
			TabItem clickedItem = (TabItem)v.getTag();
			String newTabTag = clickedItem.tag;
			// Clicking a different tab clears isTouchable before notifying the listener, and this
			// listener never sets it back, so later clicks are ignored until something else does.
			// Re-clicking the current tab, or clicking while no tab is recorded, notifies without
			// clearing it.
			if(isTouchable && selectedTab!=null && !selectedTab.equals(newTabTag)){
				isTouchable = false;
				selectedTab = clickedItem.tag;
				if (tabListener != null) {
					tabListener.onTabChange(clickedItem.station, clickedItem.tag);
				}
			}else if(isTouchable){
				selectedTab = clickedItem.tag;
				if (tabListener != null) {
					tabListener.onTabChange(clickedItem.station, clickedItem.tag);
				}
			}
		}
	}

	@Override
	public final String getSelectedTab() {
		// INVISIBLE or GONE both yield null, so a hidden navigator reports no selection.
		return this.getVisibility() == View.VISIBLE ? this.selectedTab : null;
	}
}

/*
 * Shows a horizontal row of equal-width text tabs and marks one as selected through its
 * background. setTabItems or setTabTitles throws away the old tabs and builds new
 * SpacingTextViews, keeping tabViews in the same order as the child views. selectTab then paints
 * every tab with its normal edge or middle background and gives the chosen one the matching
 * pressed background. A rebuild leaves all tabs unpressed, so callers select a tab again
 * afterwards.
 */
package com.renvilia.reader.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class CMPageTabView extends LinearLayout {
    private Context context;

    /**
     * Number of tabs built by the last rebuild; selectTab accepts indices only below it.
     */
    private int tabCount = 0;
    /**
     * -1 means nothing is selected; a rebuild clamps it to the new last index but does not repaint
     * the pressed state.
     */
    private int selectedIndex = -1;
    private ArrayList tabViews = new ArrayList();
    /**
     * False from a click that asks for another tab until the activity has switched
     * (TabComponents.onTabSwitch); clicks meanwhile are ignored.
     */
    protected static boolean isTouchable = true;
    /**
     * Made once and shared by every tab; weight 1 with MATCH_PARENT gives each tab an equal share
     * of the row.
     */
    private LinearLayout.LayoutParams tabLayoutParams;

    public CMPageTabView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

    }

    public CMPageTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Returns the internal list itself, so changes made through it affect which views selectTab
     * paints.
     */
    public final ArrayList getTabViews() {
        return tabViews;
    }

    /**
     * Indices outside 0..tabCount-1 are ignored with no change. Example with three tabs and i = 2:
     * the tabs get left, middle and right normal backgrounds, then tab 2 gets the right pressed
     * background.
     */
    public final void selectTab(int i) {
        if (i >= 0 && i < tabCount) {
            if (selectedIndex != i) {
                selectedIndex = i;
            }
            int j = 0;
            do {
                if (j >= tabViews.size())
                    break;
                SpacingTextView spacingtextview1 = (SpacingTextView) tabViews
                        .get(j);
                // A single tab counts as the left edge, since index 0 is checked first.
                if (j == 0)
                    spacingtextview1
                            .setBackgroundResource(R.drawable.button_nav_left_normal);
                else if (j == -1 + tabViews.size())
                    spacingtextview1
                            .setBackgroundResource(R.drawable.button_nav_right_normal);
                else
                    spacingtextview1
                            .setBackgroundResource(R.drawable.button_nav_normal);
                j++;
            } while (true);
            SpacingTextView spacingtextview = (SpacingTextView) tabViews
                    .get(selectedIndex);
            if (selectedIndex == 0)
                spacingtextview
                        .setBackgroundResource(R.drawable.button_nav_left_pressed);
            else if (selectedIndex == -1 + tabViews.size())
                spacingtextview
                        .setBackgroundResource(R.drawable.button_nav_right_pressed);
            else
                spacingtextview
                        .setBackgroundResource(R.drawable.button_nav_pressed);
            invalidate();
        }
    }

    /**
     * Builds tabCount tabs even when tabItems is shorter; a tab with no matching item gets no text
     * and no tag.
     */
    public final void setTabItems(int tabCount, ArrayList tabItems) {
        tabViews.clear();
        removeAllViews();
        this.tabCount = tabCount;
        if (tabLayoutParams == null)
            tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1F);
        // Example: a selected index of 4 with a new count of 3 becomes 2; a count of 0 gives -1.
        if (selectedIndex >= this.tabCount)
            selectedIndex = -1 + this.tabCount;
        for (int i = 0; i < this.tabCount; i++) {
            SpacingTextView spacingtextview = new SpacingTextView(context);
            spacingtextview.setLayoutParams(tabLayoutParams);
            // The dimension is read in pixels and truncated to a whole number before setTextSize.
            int k = (int) getResources().getDimension(R.dimen.topnavigator_Tab_Text_Size);
            spacingtextview.setTextSize((float) k);
            spacingtextview.setGravityCenter();
            spacingtextview.useWhiteColor();
            if (i < tabItems.size()) {
                spacingtextview.setText(((TabItem) tabItems.get(i)).title);
                spacingtextview.setTag(((TabItem) tabItems.get(i)).tag);
            }
            tabViews.add(spacingtextview);
            addView(spacingtextview);
        }

        updateTabBackgrounds();
    }

    /**
     * A view that is not one of the tabs selects the first tab, which does nothing when there are
     * no tabs.
     */
    public final void selectTabView(View view) {
        if (tabViews != null)
            if (tabViews.contains(view))
                selectTab(tabViews.indexOf(view));
            else
                selectTab(0);
    }

    /**
     * Always builds exactly two tabs: titles after the second are not shown, and a missing title
     * leaves its tab blank.
     */
    public final void setTabTitles(ArrayList tabTitles) {
        tabViews.clear();
        removeAllViews();
        tabCount = 2;
        if (tabLayoutParams == null)
            tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1F);
        if (selectedIndex >= tabCount)
            selectedIndex = -1 + tabCount;
        for (int i = 0; i < tabCount; i++) {
            SpacingTextView spacingtextview = new SpacingTextView(context);
            spacingtextview.setLayoutParams(tabLayoutParams);
            int l = (int) getResources().getDimension(R.dimen.topnavigator_Tab_Text_Size);
            spacingtextview.setTextSize((float) l);
            spacingtextview.setGravityCenter();
            spacingtextview.useWhiteColor();
            if (i < tabTitles.size())
                spacingtextview.setText((CharSequence) tabTitles.get(i));
            tabViews.add(spacingtextview);
            addView(spacingtextview);
        }
        updateTabBackgrounds();
    }

    /**
     * Same edge rule as the first pass in selectTab; after a rebuild it leaves no tab looking
     * pressed.
     */
    private void updateTabBackgrounds() {
        for (int i = 0; i < tabViews.size(); i++) {
            // get the i-th tab view
            SpacingTextView tab = (SpacingTextView) tabViews.get(i);
            if (i == 0) {
                // set left edge button background
                tab.setBackgroundResource(R.drawable.button_nav_left_normal);
            } else if (i == tabViews.size() - 1) {
                // set right edge button background
                tab.setBackgroundResource(R.drawable.button_nav_right_normal);
            } else {
                // set other buttons' background
                tab.setBackgroundResource(R.drawable.button_nav_normal);
            }
        }

    }
}

/*
 * Bookmark screen that places one BookMarkController inside a title-bar layout. onCreate inflates
 * single_title, sets the bookmark title, keeps its activity_content frame as the content container
 * and calls switchTab with an empty map. loadContent creates the controller, stores it under that
 * map in contentByTab and makes it the current content. Pause, resume, destroy and context menus
 * are forwarded to the controller when it exists.
 */
package com.renvilia.reader.ui;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvilia.reader.data.DataManager;
import com.renvilia.reader.ui.common.ConfigStore;
import com.renvilia.reader.ui.mainscreen.SuperAbstractActivity;

import java.util.HashMap;

public class BookMarkActivity extends SuperAbstractActivity {

    //Global View(s)
    //The one view to cover the entire activity
    private View titleBar;
    private LayoutInflater inflater;
    private TextView titleText;

    /**
     * The current instance of the bookmark activity
     *
     */
    public static BookMarkActivity INSTANCES = null;

    public static BookMarkActivity getInstance() {
        return INSTANCES;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        inflater = (LayoutInflater)LayoutInflater.from(this);
        titleBar = inflater.inflate(R.layout.single_title,null);
        titleText = (TextView)titleBar.findViewById(R.id.title_text);
        titleText.setText(getResources().getText(R.string.bookmark));
        // Assigned before switchTab runs, so getContentContainer already returns the frame during
        // it.
        contentFrame = (FrameLayout)titleBar.findViewById(R.id.activity_content);
        setContentView(titleBar);
        INSTANCES = this;
        // An empty map serves as the tab key; loadContent stores the controller under the same map
        // object.
        HashMap tabSpecMap = new HashMap();
        switchTab(tabSpecMap);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // Menu items come from the controller first, then the superclass adds its own.
        if (bookMarkController != null) {
            bookMarkController.onCreateContextMenu(menu, v, menuInfo);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bookMarkController != null) {
			bookMarkController.destroy();
		}
		bookMarkController = null;

		inflater = null;

		titleBar = null;

		titleText = null;

		// The static is cleared only while it still points at this activity, so a newer instance
		// is kept.
		if (INSTANCES == this) {
			INSTANCES = null;
		}

    }

    @Override
    protected final void loadContent(HashMap param) {

        // A new controller replaces the field on each call, and the same object becomes both the
        // tab entry and the current content.
        bookMarkController = new BookMarkController(this);
        contentByTab.put(param, bookMarkController);
        currentContent = bookMarkController;
    }

    @Override
    protected final ViewGroup getContentContainer() {
        return contentFrame;
    }

    private FrameLayout contentFrame;


    private BookMarkController bookMarkController;

    @Override
    protected void onPause() {
        super.onPause();
        if (bookMarkController != null)
        {
            bookMarkController.pause();
        }

   }

	@Override
	protected void onResume() {
		// When the stored config reads 0, it is refilled from DataManager before the controller
		// resumes.
		if (0 == ConfigStore.getConfig(this)) {
			ConfigStore.setConfig(this, DataManager.getConfigValue());
		}

		if (this.bookMarkController != null) {
			this.bookMarkController.resume();
		}
		super.onResume();

	}

}

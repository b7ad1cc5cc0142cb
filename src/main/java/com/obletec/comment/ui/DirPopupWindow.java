/*
 * Popup listing image folders. The base constructor calls initViews, which attaches a
 * DirListAdapter to the list in the content view, then initListeners, which installs
 * DirItemClickListener. selectedDirName and listener are package fields read by that adapter and
 * listener.
 */
package com.obletec.comment.ui;

import android.view.View;
import android.widget.ListView;

import com.obletec.comment.bean.ImageFolder;

import java.util.List;

/**
 * popup window with original folder
 * 
 */
public final class DirPopupWindow extends BasePopupWindow<ImageFolder> {

    /**
     * list view
     */
    private ListView listView;
    
    /**
     * folder has been selected
     */
    String selectedDirName;
    
    /**
     * listener
     */
    DirChosenListener listener;
    
    
    public DirPopupWindow(final int height, final List<ImageFolder> dirs, final View view) {
        // initViews and initListeners have run once this returns; listener stays null until
        // setListener is called, and taps are ignored until then.
        super(view, height, dirs);
    }
    
    @Override
    public void initViews() {
        listView = (ListView) getListView();
        // The popup and adapter hold the same items list object.
        listView.setAdapter(new DirListAdapter(this, context, items));
    }
    
    public void setListener(final DirChosenListener chosenListener) {
        this.listener = chosenListener;
    }
    
    @Override
    public void initListeners() {
        listView.setOnItemClickListener(new DirItemClickListener(this));
    }
    
    /**
     * 回调接口
     * 
     */
    public interface DirChosenListener {
        /**
         * Called with the tapped folder before its name is stored as the selection.
         */
        void onChosen(ImageFolder folder);
    }

}

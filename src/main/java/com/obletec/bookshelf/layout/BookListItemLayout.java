/*
 * Builds one shelf row that fills the list width and holds three book item views, placed at the
 * left, centre and right of an inner RelativeLayout. The inner layout is inset by the shelf gap on
 * both sides. The three views are kept in bookItemLayouts in that order. Each view gets the
 * BookShelfCallback passed to the two-argument constructor, so rows built through the XML
 * constructors give their items a null callback.
 */
package com.obletec.bookshelf.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obletec.bookshelf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架 book item layout
 */
public class BookListItemLayout extends FrameLayout {
    /**
     * Set only by the two-argument constructor; it stays null when the row is built from XML.
     */
    private BookShelfCallback itemCallback;
    /**
     * Index 0 is the left slot, 1 the centre and 2 the right. A slot holds null when inflating its
     * view threw.
     */
    public List<BookItemLayout> bookItemLayouts;
    public BookListItemLayout(Context context, BookShelfCallback itemCallback) {
        super(context);
        this.itemCallback = itemCallback;
        initLayout();
    }
    
    public BookListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public BookListItemLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initLayout();
    }
    
    private void initLayout(){
        // AbsListView.LayoutParams let the row be returned from a list adapter: width fills the
        // list and height wraps the tallest item.
        setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
        addItemViews();
    }
    
    private void addItemViews() {
        RelativeLayout listItemLayout = new RelativeLayout(getContext());
        FrameLayout.LayoutParams listLayoutParams = 
                new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.MATCH_PARENT);     
        listLayoutParams.leftMargin = ShelfDimens.InstanceHolder.instance.getGap();
        listLayoutParams.rightMargin = ShelfDimens.InstanceHolder.instance.getGap();
        addView(listItemLayout, listLayoutParams);
        
        bookItemLayouts = new ArrayList<BookItemLayout>();
        // Every slot gets the same width, getShelfWidth(), and only its horizontal rule differs,
        // chosen by i in the switch below.
        for (int i = 0; i < 3; i ++) {
            BookItemLayout itemLayout = null;
            // An inflation failure is only printed, and itemLayout stays null for that slot.
            try {
                itemLayout = (BookItemLayout) LayoutInflater.from(
                		getContext()).inflate(R.layout.local_book_item_layout, null);
            } catch (Exception e) {
            	e.printStackTrace();
            }
            
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ShelfDimens.InstanceHolder.instance.getShelfWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            
            switch (i) {
                case 0:
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 1:
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case 2:
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                    
                default:
                    break;
            }
            
            // The listener is set only on views that were actually inflated.
            if (itemLayout != null) {
                itemLayout.setListener(itemCallback);
            }
            this.bookItemLayouts.add(itemLayout);
            listItemLayout.addView(itemLayout, params);
        }
    }
    
}

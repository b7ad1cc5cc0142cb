/*
 * Builds a reader title bar by inflating a layout into this LinearLayout, hiding its share, more
 * and bookmark parts, and wiring only the back button to a shared click listener. That click
 * handler is created with this bar, and the listener and flag set from outside sit on fields
 * beside it; hideAddToBookshelf can later collapse the bookshelf area.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderListener;
import com.renvilia.reader.ui.R;

public class TitleBar extends LinearLayout {
    private Context context;

    private View rootView;

    
    boolean flag = false;


    ReaderListener listener;
    
    private ImageView bookmarkIcon;
    private Button backButton;
	private RelativeLayout shareLayout;
	private RelativeLayout moreLayout;
	private Button addToBookshelfButton;

    /**
     * Field initializers run after the super constructor and before either constructor body, so
     * this listener is already set when setupViews attaches it to the back button.
     */
    private OnClickListener clickListener = new TitleBarClickListener(this);

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setupViews(context);
    }


    public TitleBar(Context context) {
        super(context);
        this.context = context;
        this.setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout's root layout params; addView at the end
        // then gives the inflated view default LinearLayout params.
        rootView = inflater.inflate(R.layout.title_bar, null);
        addToBookshelfButton = (Button) rootView.findViewById(R.id.addtoBookshelf_btn);
        backButton = (Button) rootView.findViewById(R.id.list_go_back);
        shareLayout = (RelativeLayout) rootView.findViewById(R.id.share_layout);
        shareLayout.setVisibility(View.INVISIBLE);
        moreLayout = (RelativeLayout) rootView.findViewById(R.id.more_layout);
        moreLayout.setVisibility(View.INVISIBLE);
        bookmarkIcon = (ImageView) rootView.findViewById(R.id.bookmark);
        bookmarkIcon.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(clickListener);
        // The tag puts the ReaderAction on the view itself, where a handler that receives the
        // clicked view can read which action it stands for.
        backButton.setTag(ReaderAction.LEAVEREADERPAGE);
        addView(rootView);
    }
    
	public final void hideAddToBookshelf() {
		if (rootView != null) {
	        // GONE, unlike the INVISIBLE used above, also frees the space; the two null checks
	        // make this a no-op when the layout has no such view.
	        View layout = rootView.findViewById(R.id.addtoBookshelf_layout);
			if (layout != null) {
				layout.setVisibility(View.GONE);
			}
		}
	}
    
    
    public final void setListener(ReaderListener clcik) {
    	listener = clcik;
    }
    
	public final void setFlag(boolean b) {
		flag = b;
	}

}

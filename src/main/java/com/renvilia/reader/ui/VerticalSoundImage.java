/*
 * Shows a sound icon in the bottom-right corner that, when tapped, asks the current
 * ListeningBookActivity to run initVolume.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class VerticalSoundImage extends FrameLayout{

	private ImageView mSoundImage; 
	
	public FrameLayout.LayoutParams DEFAULT_PARAMS = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
	
	/**
	 * This constructor inflates nothing and sets no click listener; only the attribute-set
	 * constructor builds the icon.
	 */
	public VerticalSoundImage(Context context) {
		super(context);
	}
	public VerticalSoundImage(Context context, AttributeSet attr) {
		super(context, attr);
		setLayoutParams(DEFAULT_PARAMS );
  
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
		final View view = inflater.inflate( R.layout.listen_sound_image, this, true );
		mSoundImage = (ImageView)view.findViewById( R.id.soundimage );
		mSoundImage.setOnClickListener(soundListener);
	}

	private View.OnClickListener soundListener = new View.OnClickListener() {
		  public void onClick(View v) {
			  // Does nothing when no ListeningBookActivity instance exists.
			  if(ListeningBookActivity.Instance() != null)
			  {
				  ListeningBookActivity.Instance().initVolume();
			  }
		  }
	};
	
}

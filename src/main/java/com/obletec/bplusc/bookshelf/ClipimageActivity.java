/*
 * Lets the user clip a picture and upload it as the account avatar. onCreate finishes any earlier
 * instance held in activeInstance and reads the request code, bootType and picPath from the
 * intent. It then loads the picture, turned to match its EXIF orientation, into ClipImageView,
 * disabling the upload button when there is no picture or it cannot be loaded. By bootType, the
 * second button finishes, asks ImagePicker to recapture or asks it to crop. Results come back
 * through onActivityResult with code 20 or 21 and take the same load-and-rotate path.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obletec.mypage.net.model.UploadUserHeadIconRsp;
import com.obletec.bplusc.presenter.request.RequestSender;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.ToastUtils;
import com.renvilia.reader.ui.R;

import java.io.IOException;

public class ClipimageActivity extends SupportActivity implements View.OnClickListener{
	private int requestCode;
	private Button pickPicButton;
	private Button pickOthersButton;
	private ClipImageView clipImageView;
	private int bootType = 0;
	private ImagePicker imagePicker;
    private int cropValue;
	
	/**
	 * Keeps at most one live instance: onCreate finishes the previous one before taking its place.
	 */
	public static ClipimageActivity activeInstance= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(activeInstance != null)
		{
			activeInstance.finish();
			activeInstance = null;
		}

		setContentView(R.layout.clipimageactivity_main);
		
		activeInstance = this;
		
		requestCode = this.getIntent().getIntExtra("intent_key_request_code", 0);
		bootType = this.getIntent().getIntExtra("bootType", 0);
		clipImageView = (ClipImageView)findViewById(R.id.src_pic);
				
		pickPicButton = (Button) this.findViewById(R.id.pick_pic);
		pickPicButton.setOnClickListener(this);
		
		pickOthersButton = (Button)this.findViewById(R.id.pick_others);
		if (bootType == 1) {
			// bootType 1 relabels the button to match the recapture action onClick runs for it.
			pickOthersButton.setText(com.obletec.web.R.string.recapture_btn);
		}
		pickOthersButton.setOnClickListener(this);
		
		imagePicker = new ImagePicker(this);
		String picPath = getIntent().getStringExtra("picPath");
		
		// Path-less launches skip the EXIF read and use 0 degrees.
		int degree = picPath == null ? 0 : getImageRotation(picPath);
		if (picPath != null) {
			Bitmap bmp = imagePicker.loadBitmap(picPath);
			if (bmp != null) {
				// rotateBitmap may recycle bmp, so only the returned bitmap is used afterwards.
				Bitmap r = rotateBitmap(degree, bmp);
				if (r != null) {
					clipImageView.setImageBitmap(r);
				}
			} else {
				clipImageView.setImageBitmap(null);
				ToastUtils.showToast(this, this.getString(com.obletec.web.R.string.image_format_error));
				pickPicButton.setEnabled(false);
			}
		} else {
			// Without a picture there is nothing to clip: the upload button waits for a pick.
			pickPicButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pick_pic: {
			Bitmap head = clipImageView.getClippedBitmap();
			RequestCallback listener = PersonalDataActivity.getUserInfoListener();
			// Without a listener from PersonalDataActivity nothing is sent and the activity stays
			// open.
			if (listener != null) {
				PersonalDataActivity.setCachedAvatar(head);
				Bundle params = new Bundle();
				params.putParcelable("bitmap", head);

				RequestSender sender = new RequestSender(listener, UploadUserHeadIconRsp.class);
				sender.sendRequest(params);
				
				Intent intent = new Intent();
				intent.putExtra("isUploading", true);
				// The caller receives RESULT_FIRST_USER with isUploading set to true, because the
				// upload is still running when this activity finishes.
				setResult(Activity.RESULT_FIRST_USER, intent);
				this.finish();
			}
		}
			break;
			
		case R.id.pick_others:
			
		    // 0 closes the screen, 1 recaptures, 2 crops, and any other value is ignored.
		    switch (bootType) {
			case 0:
				this.finish();
				break;
				
			case 1:
				imagePicker.recaptureImage(cropValue);
				break;
				
			case 2:
				imagePicker.cropImage(cropValue);
				break;
			default:
				break;
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes 20 and 21 are handled; a null path leaves the current picture and button
        // state unchanged.
        if (20 == requestCode
                || 21 == requestCode) {
            String picPath = imagePicker.getPickedPath(requestCode, data);
            if (picPath != null) {
    			int degree = getImageRotation(picPath);

                Bitmap bmp = imagePicker.loadBitmap(picPath);
                if (bmp != null) {
    				Bitmap r = rotateBitmap(degree, bmp);
    				if (r != null) {
    	                // Upload is re-enabled only once a rotated or fallback bitmap is shown.
    	                pickPicButton.setEnabled(true);
    					clipImageView.setImageBitmap(r);
    				}
                } else {
                	clipImageView.setImageBitmap(null);
    				ToastUtils.showToast(this, this.getString(com.obletec.web.R.string.image_format_error));
    				pickPicButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Maps the EXIF orientation to a clockwise angle. Rotations of 90, 180 and 270 give those
     * values, while normal, flipped or missing tags, and any IOException, give 0.
     */
    private static int getImageRotation(String filePath) {
    	int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
    }
    
    /**
     * Returns a new bitmap turned by degree. For example, a 400x300 source at 90 degrees gives
     * 300x400. After an OutOfMemoryError the source is returned unrotated. The source is recycled
     * only when a different bitmap comes back, and createBitmap can hand back origin itself for a
     * 0-degree matrix.
     */
    private static Bitmap rotateBitmap(int degree, Bitmap origin) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		int width = origin.getWidth();
		int height = origin.getHeight();
		Bitmap r = null;
		try {
			r = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
		} catch (OutOfMemoryError e) {
			;
		}
		if (r == null) {
			r = origin;
		}
		if (origin != r) {
			origin.recycle();
		}
		return r;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pickPicButton = null;
		pickOthersButton = null;
		if (imagePicker != null) {
			imagePicker = null;
		}
		clipImageView = null;
		
		// A newer instance may already own the static slot, so it is cleared only when it still
		// holds this one.
		if (activeInstance == this) {
			activeInstance = null;
		}
	}

}

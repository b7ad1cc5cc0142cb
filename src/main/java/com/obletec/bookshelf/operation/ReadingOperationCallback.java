/*
 * Routes presenter results back to the controller's layout: id 186 carries read-duration data and
 * id 187 carries operation-slot data. A success only updates the view when resultCode is "0" and
 * the object has the expected type. Any other success, and every failure, hides the matching
 * section, and other ids are ignored.
 */
package com.obletec.bookshelf.operation;

import android.os.Bundle;
import android.view.View;

import com.obletec.bookshelf.presenter.model.GetOperationContentResp;
import com.obletec.bookshelf.presenter.model.GetUserReadDurationResp;
import com.obletec.utils.net.RequestCallback;

final class  ReadingOperationCallback extends RequestCallback {
	final ReadingOperationController layout;
	ReadingOperationCallback(ReadingOperationController l) {
		layout = l;
	}
	
	@Override
	public final void onSuccess(int id, String resultCode, Object object, Bundle bundle) {
		if (186 == id) { // 阅读时长
            if ("0".equals(resultCode) && object != null
                    && object instanceof GetUserReadDurationResp) {
                boolean isBookshelfForeground = false;
                // The foreground flag travels in the request bundle under "isStartAination";
                // without a bundle it defaults to false, so no animation starts.
                if(bundle!=null){
                    isBookshelfForeground = bundle.getBoolean("isStartAination");
                }
                
                layout.layout.updateReadTime((GetUserReadDurationResp) object, isBookshelfForeground);

            } else {
            	layout.layout.setReadTimeVisibility(View.GONE);
            }

        } else if (187 == id) { // 运营位
            if ("0".equals(resultCode) && object != null
                    && object instanceof GetOperationContentResp) {
            	layout.layout.updateOperation((GetOperationContentResp) object);
            } else {
            	layout.layout.setOperationVisibility(View.GONE);
            }
        }
	}

	@Override
	public final void onFailure(int id, String resultCode, Object object, Bundle bundle) {
	    // A failure carries no usable data, so the matching section is simply hidden.
	    if (186 == id) {
	    	layout.layout.setReadTimeVisibility(View.GONE);
        } else if (187 == id) {
        	layout.layout.setOperationVisibility(View.GONE);
        }
	}
}

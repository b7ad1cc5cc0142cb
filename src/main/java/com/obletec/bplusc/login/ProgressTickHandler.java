/*
 * Handler callback that advances the login dialog's loading progress on each message, rotates the
 * welcome text and decides when the wait ends. Each call bumps the owner's shared progress counter
 * and updates the bar; below 55 it queues a what-0 message on the owner's timeout handler, and at
 * 55 or above it reports to the callback handler and closes the dialog. Once the owner is marked
 * dismissed, progress moves faster and the next message is queued without delay.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Message;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.sms.NetworkType;
import com.obletec.web.R;

final class ProgressTickHandler implements Handler.Callback {
	
	final AlertDialogForLogin owner;
	
	ProgressTickHandler(AlertDialogForLogin owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean handleMessage(Message msg) {
        boolean handled = false;
        
    	// A dismissed owner advances 4 per message instead of 1, so from 0 it passes 55 after 14
    	// messages instead of 55.
    	if (this.owner.dismissed) {
    		this.owner.progress = this.owner.progress + 4;
    	} else {
    		this.owner.progress = this.owner.progress + 1;
    	}
    	this.owner.progressBar.setProgress(this.owner.progress);
    	
    	// The text cycle length is step times numInterval. For example, not dismissed on a non-WAP
    	// network gives a cycle of 3: progress 1 and 2 pick text1 and text2, and 3 falls to the
    	// zero branch, which shows text3. When dismissed, step is 10 and progress moves by 4, so
    	// text changes only when progress lands exactly on a checked value, e.g. 20 shows text2 in
    	// a 30 cycle.
    	int step = (this.owner.dismissed ? 10 : 1);
    	int numInterval = (NetworkManager.getInstance().getNetworkType() == NetworkType.MOBILE_WAP ? 4 : 3);
    	if ((this.owner.progress % (step * numInterval)) == (step * 1)) {
            this.owner.welcomeText.setText(R.string.loading_welcome_text1);
        } else if ((this.owner.progress % (step * numInterval)) == (step * 2)) {
        	this.owner.welcomeText.setText(R.string.loading_welcome_text2);
        } else if ((this.owner.progress % (step * numInterval)) == (step * 3)) {
        	this.owner.welcomeText.setText(R.string.loading_welcome_text3);
        } else if ((this.owner.progress % (step * numInterval)) == 0) {
        	if (NetworkManager.getInstance().getNetworkType() == NetworkType.MOBILE_WAP) {
        		this.owner.welcomeText.setText(R.string.loading_welcome_text4);
        	} else {
        		this.owner.welcomeText.setText(R.string.loading_welcome_text3);
        	}
        }

    	// At 55 without dismissal, every pending timeout-handler message and callback is cleared,
    	// 201 is reported and the dialog closes; only this branch returns true.
    	if ((this.owner.progress >= 55) && !this.owner.dismissed) {
    		this.owner.timeoutHandler.removeCallbacksAndMessages(null);
    		if (this.owner.callbackHandler != null) {
    			this.owner.callbackHandler.sendEmptyMessage(201);
    		}
    		this.owner.cancelAndDismiss();
    		handled = true;
    	} else if ((this.owner.progress >= 55) && this.owner.dismissed) {
    		this.owner.timeoutHandler.removeMessages(0);
    		if (this.owner.callbackHandler != null) {
    			if (NetworkManager.getInstance().isConnected()) {
    				this.owner.callbackHandler.sendEmptyMessage(200);
    			} else {
    				this.owner.callbackHandler.sendEmptyMessage(201);
    			}
    		}
    		this.owner.cancelAndDismiss();
    		handled = false;
    	} else if ((this.owner.progress < 55) && this.owner.dismissed) {
    		this.owner.timeoutHandler.sendEmptyMessageDelayed(0, 0);
    		handled = false;
    	} else if ((this.owner.progress < 55) && !this.owner.dismissed) {
    		this.owner.timeoutHandler.sendEmptyMessageDelayed(0, 1000);
    		handled = false;
    	}
    	
        return handled;
    }
	
}

package com.obletec.bplusc.reader.mag;

import com.obletec.utils.ResendListener;

/**是否重新发送 - 连网的监听类
 */
final class MagazineResendListener implements ResendListener{
final MagazineReader magazineReader;

final int requestCode;


MagazineResendListener(MagazineReader magazineReader, int requestCode) {
	super();
	this.magazineReader = magazineReader;
	this.requestCode = requestCode;
}

	@Override
	public void resendRequest(boolean isRetry) {
		
		// Retry sends again the request matching requestCode: 2 the chapter info, 10 the content
		// and 8 the subscription; other codes do nothing. Declining closes the reader.
		if (isRetry) {
            
            // 重新请求数据
            switch (requestCode) {
            case 2:
            	magazineReader.sendPageStateRequest();
                break;
            case 10:
                magazineReader.sendContentRequest();
                break;
            case 8:
                magazineReader.sendSubscribeRequest();
                break;
            default:
                break;
            }
        } else {
        	magazineReader.finish();
        }
	}

}

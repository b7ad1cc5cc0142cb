/*
 * Shows a QR code that other people can scan to get a share link. onCreate reads the share
 * parameters from the launching intent and then takes one of three paths. A non-empty transfer URL
 * is encoded at once. When there is no network, share type "5" encodes the default app URL and
 * every other type closes with a toast. Otherwise requestShareLink opens a modal dialog and sends
 * a ShareLinkRequest, whose reply goes to a QRCodeShareResponseHandler built around this activity.
 * The static previousActivity field keeps at most one instance open at a time.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.utils.ToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.presenter.model.share.GetShareLinkResponse;
import com.obletec.bplusc.presenter.share.ShareLinkRequest;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.AppConfig;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.bplusc.view.ProgressDialogUtil;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.IntentExtraKeys;
import com.obletec.utils.bitmap.BitmapUtil;
import com.obletec.utils.net.RequestCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.renvilia.reader.ui.R;

import java.util.Hashtable;

public class ShareQRCodeActivity extends SupportActivity
{
    /**
     * Holds the most recently created instance. onCreate finishes any older instance stored here,
     * and onDestroy clears the field only while it still points to itself, so a late destroy of an
     * old screen cannot erase the newer reference.
     */
    static ShareQRCodeActivity previousActivity = null;

    String shareType = null;
    private String contentId = null;
    private String chapterId = null;
    private String resourceTypeId = null;
    private String productPackageId = null;
    private String standard = null;
    private String type = null;
    private String extend = null;
    private String code = null;
    private String transferUrl = null;

    /**
     * Stays non-null only while the share-link request is pending; hideLoading and onDestroy set
     * it back to null so neither dismisses it twice.
     */
    Dialog progressDialog = null;

    private LinearLayout qrCodeLayout = null;
    private TextView descText = null;
    ImageView qrCodeImage = null;
    TextView loadingTips = null;
    
    public final String TAG = "ShareQRCodeActivity";
    String defaultUrl = AppConfig.APP_SHARE_URL;
    /**
     * Set to 1 in onCreate and back to 0 in onDestroy.
     */
    private int liveState = 0;

    final int defaultSize = 100;
    
    int status = 0;
    private boolean fromWeb = false;
    private String scene;

    /**
     * 关闭加载对话框并隐藏加载提示。
     */
    static void hideLoading(ShareQRCodeActivity activity)
    {
        // A finishing activity skips this block and keeps its dialog reference; onDestroy
        // dismisses the dialog later.
        if (activity.progressDialog != null && !activity.isFinishing())
        {
            if (activity.progressDialog.isShowing())
            {
                activity.progressDialog.dismiss();
            }
            activity.progressDialog = null;
        }
        if (activity.loadingTips != null)
        {
            activity.loadingTips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Finishing the earlier screen leaves only this one open.
        if (previousActivity != null && previousActivity != this)
        {
            previousActivity.finish();
            previousActivity = null;
        }
        previousActivity = this;
        liveState = 1;
        Intent intent = getIntent();
        if(intent!=null){
            shareType = intent.getStringExtra(IntentExtraKeys.SHARE_TYPE);
            contentId = intent.getStringExtra("contentID");
            chapterId = intent.getStringExtra("chapterID");

            resourceTypeId = intent.getStringExtra(IntentExtraKeys.RESOURCE_TYPE_ID);
            productPackageId = intent.getStringExtra(IntentExtraKeys.PRODUCT_PACKAGE_ID);
            standard = intent.getStringExtra(IntentExtraKeys.STANDARD);
            type = intent.getStringExtra(IntentExtraKeys.TYPE);
            transferUrl = intent.getStringExtra(IntentExtraKeys.TRANSFER_URL);
            extend = intent.getStringExtra(IntentExtraKeys.EXTEND);
            code = intent.getStringExtra(IntentExtraKeys.CODE);
            fromWeb = intent.getBooleanExtra(IntentExtraKeys.IS_FROM_WEB, false);
            scene = intent.getStringExtra("scene");
        }

        new StringBuilder("ShareQRCodeActivity mShareType = ").append(shareType).append(", mContentID=").append(contentId);
        setContentView(R.layout.share_qr_code);

        qrCodeLayout = (LinearLayout) findViewById(R.id.layout_qrcode);
        // previousActivity was assigned this instance just above, so these are this activity's own
        // resources.
        qrCodeLayout.setBackgroundColor(previousActivity.getResources().getColor(
        com.obletec.uilib.R.color.background_color_oct));

        descText = (TextView) findViewById(R.id.share_qrcode_desc);
        descText.setTextColor(previousActivity.getResources().getColor(
        	com.obletec.web.R.color.Unite_Black_Text));
        // Needs the SHARE_TYPE extra to be present, or this call fails on null; type "5" picks the
        // app description and any other value picks the book description.
        if (shareType.equalsIgnoreCase("5")) {
            descText.setText(this.getString(com.obletec.web.R.string.share_app_qrcode_desc));
        } else {
            descText.setText(this.getString(com.obletec.web.R.string.share_book_qrcode_desc));
        }

        qrCodeImage = (ImageView) findViewById(R.id.share_qrcode_image);

        loadingTips = (TextView) findViewById(R.id.share_qrcode_loading_tips);

        // A non-empty transfer URL makes the server request unnecessary, so the code is drawn
        // straight away and the loading tip is hidden.
        if(transferUrl != null && transferUrl.length() > 0){
            new StringBuilder("transfer url:").append(transferUrl);
            Bitmap bmp = createQRCodeBitmap(transferUrl);
            qrCodeImage.setBackgroundDrawable(new BitmapDrawable(bmp));
            if (loadingTips != null) {
                loadingTips.setVisibility(View.INVISIBLE);
            }
        }else if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            // Offline, only the app share (type "5") has a fallback in the bundled default URL;
            // other types depend on a server link, so the screen reports the error and closes.
            if (shareType.equalsIgnoreCase("5"))
            {
                Bitmap bmp = createQRCodeBitmap(defaultUrl);
                qrCodeImage.setBackgroundDrawable(new BitmapDrawable(bmp));
                if (loadingTips != null) {
                    loadingTips.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                ToastUtil.showToastWithDuration(this, getResources().getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_LONG);
                finish();
            }
        }
        else
        {
            requestShareLink();
        }
        // Runs after whichever branch was taken, including the one that has just called finish,
        // and always reports "5" to the web page.
        if (CommonWebPage.getInstance() != null && fromWeb) {
            CommonWebPage.getInstance().notifyShareResult("5");
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Dismissing before super.onDestroy keeps the dialog from outliving its window.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
        liveState = 0;
        if (previousActivity == this)
        {
            previousActivity = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Back finishes the screen directly and consumes the key event.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求分享链接
     */
    final void requestShareLink()
    {
        // The dialog is skipped for a finishing activity, but the request below is still sent.
        if (!isFinishing())
        {
            progressDialog = ProgressDialogUtil.show(this, this.getString(com.obletec.web.R.string.boutique_reserve_progress_info), true, false);
            if(progressDialog != null)
            {
                progressDialog.setCancelable(false); // 模态对话框，点击对话框外不关闭。
            }
        }
        Bundle para = new Bundle();
        // shareCallback is a field initializer, so it already exists when onCreate calls this
        // method.
        ShareLinkRequest shareRequest = new ShareLinkRequest(shareCallback, GetShareLinkResponse.class);
        para.putString("shareObj", shareType);
        // Any type except "5" also sends the content identifiers; for example, shareType "1" with
        // type "7" additionally gets the chapter ID as cid below.
        if (!"5".equalsIgnoreCase(shareType))
        {
            para.putString("bid", contentId);
            para.putString("rtid", resourceTypeId);
            para.putString("ppid", productPackageId);
            para.putString("std", standard);
            para.putString("type", type);
        }
        if ("1".equalsIgnoreCase(shareType)
                && type != null
                && type.equalsIgnoreCase("7"))
        {
            // 为章节编号
            para.putString("cid", chapterId);
        }

        para.putString("shareType", "2");
        // Types "6", "8" and "14" send actionType "2", and every other type sends "1"; for
        // example, "1" gives actionType "1". This line needs a non-null shareType.
        if (shareType.equalsIgnoreCase("6")
                || shareType.equals("8")
                || "14".equals(shareType) )
        {
            para.putString("actionType", "2");
        }else{
            para.putString("actionType", "1");
        }
        para.putString("extend", extend);
        para.putString("code", code);
        para.putString("scene", scene);
        shareRequest.sendRequest(para);
    }

    /*
     * 分享结果请求回调
     */
    private RequestCallback shareCallback = new QRCodeShareResponseHandler(this);
    
    /**
     * 生产二维码图片。
     *
     * @param url 要编码的内容。
     * @return 生产的二维码图片。
     */
    public final Bitmap createQRCodeBitmap(final String url)
    {
        // UTF-8 keeps non-ASCII URLs intact, margin 0 drops the blank border around the code, and
        // level H lets the code survive about 30% damage at the cost of density.
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        
        Bitmap result = null;
         try
         {
             // Both sides use the same height dimension, so the requested code is square; the
             // actual size is read back from the matrix below.
             BitMatrix bitMatrix = new MultiFormatWriter().encode(url,
                     BarcodeFormat.QR_CODE,
                     (int) getResources().getDimension(com.obletec.web.R.dimen.qrcode_icon_height),
                     (int) getResources().getDimension(com.obletec.web.R.dimen.qrcode_icon_height), hints);
             int width = bitMatrix.getWidth();
             int height = bitMatrix.getHeight();
             // Row-major ARGB pixels at index y * width + x; for example, with width 300 the
             // module at x=5, y=2 lands at index 605.
             int[] pixels = new int[width * height];
             for (int y = 0; y < height; y++)
             {
                 for (int x = 0; x < width; x++)
                 {
                     if (bitMatrix.get(x, y))
                     {
                         // Set modules become opaque black and unset ones opaque white.
                         pixels[y * width + x] = 0xff000000;
                     }
                     else
                     {
                         pixels[y * width + x] = 0xffffffff;
                     }
                 }
             }
             // RGB_565 is enough because the image has only black and white and no transparency.
             result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
             result.setPixels(pixels, 0, width, 0, 0, width, height);
             
             // Each generated bitmap is passed to BitmapUtil.store together with this activity
             // before it is returned.
             BitmapUtil.store(result, this);
         }
         catch (Exception|Error e)
         {
             e.printStackTrace();
             // Catching Error as well covers an OutOfMemoryError from allocating the pixel array,
             // so callers receive null instead of a crash.
             result = null;
         }
        return result;
    }

	@Override
	public void onBackClickListener() {
		// The toolbar back action behaves the same as the hardware back key.
		this.finish();
	}

}

/*
 * Activity that shows one external URL, taken from intent extras, inside an ExternalWebFragment,
 * and sets up the title bar from entry flags. onCreate sets the static instance, reads the extras,
 * registers a refresh broadcast receiver and commits the fragment; onDestroy undoes each of these.
 * A CallTypeJSHandler from HybridHandlerManager links the page to JavaScript: it gets this
 * activity as observer for the unified pay call, and it supplies the callback name for picture
 * results. Image results are decoded, rotated and compressed on a worker thread, and the outcome
 * is handed to mHandler, which calls into the WebView or shows a toast on the main thread.
 */
package com.obletec.bplusc.web;

import com.obletec.utils.text.StringUtils2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.obletec.bplusc.login.LoginController;
import com.obletec.bplusc.unifypay.UnifyPayManager;
import com.obletec.bplusc.web.fragment.ExternalWebFragment;
import com.obletec.bplusc.web.hybrideimp.CallTypeJSHandler;
import com.obletec.bplusc.web.hybrideimp.HybridHandlerManager;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtils;
import com.obletec.web.activity.WebBaseActivity;
import com.obletec.web.fragment.BaseWebFragment;
import com.obletec.web.hybride.HybridHandler;
import com.obletec.web.view.JSBridgeWebView;
import com.obletec.web.view.JSWebView;
import com.neusoft.track.util.Logger;
import com.renvilia.reader.ui.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 *  外部链接页面
 */
public class ExternalWebPage extends WebBaseActivity
                          implements BaseWebFragment.JsObserver {
    private static final String TAG = "ExternalWebPage";
    /**
     * Set in onCreate and reset to null in onDestroy; Instance() returns it, so callers get null
     * when no page is alive.
     */
    private static ExternalWebPage mSelf;
    ExternalWebFragment mWebFragment;
    private FrameLayout mPageContentLayout;
    private boolean misFromSettingPage;//判断是否从设置页面点过来的 

    public static final int CONTINUE_SUBSCRIBE_FROM_EXWEB = 3;

    /**
     * Set as the result in onCreate, so the caller receives it unless a later setResult replaces
     * it.
     */
    public static final int EXTERNAL_WEBPAGE_FINISHED = 2;

    /**
     * Message codes for mHandler: SEND_IMAGE carries a javascript: string to run, and SHOW_TOAST
     * carries the text to show.
     */
    private static final int SEND_IMAGE = 111;
    private static final int SHOW_TOAST = 222;
    
    /** 加载的URL */
    private String mUrl;
    /**
     * initData overwrites this default with the extra, which is null if the intent lacks it.
     */
    private String mIsNeedCache = "false";

    /**
     * Set on a BACK press and required on the BACK release, so a release with no matching press in
     * this activity goes to super.
     */
    private boolean mIsKeyDown = false;
    private boolean mSupprotPullRefresh = true;
    /** 从充值页面过来的标志 */
    private boolean mIsFromRechargeWebPage = false;

    /** 是否从欢迎页面进入，为了欢迎页面从不同入口进入引导页面区分**/
    private boolean mIsFromWelComePage = false;
    /** 是否从个人中心过来标识**/
    private boolean mIsFromPersonalPage =  false;
    private boolean mLoadNointernetHtml = false;
    private boolean mHideTitleBar = false;
    
    ///用于拍照在适当的时候加载Jscript
    HybridHandler mHybridHandler;
    
    /**
     * Only acts when the action matches and the fragment holds a JSWebView; the three branches
     * below use its flags as one-shot markers.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && mWebFragment != null
            		&& "WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui".equals(intent.getAction())
            		&& mWebFragment.getWebView() != null 
                    && mWebFragment.getWebView() instanceof JSWebView) {
                JSWebView webView = (JSWebView) mWebFragment.getWebView();
                // The flag is cleared so that only the first refresh after login is skipped.
                if (webView.mLoginB) {
                    /* 从登录页面过来的flag值 */
                    webView.mLoginB = false;
                } else {
                    if (webView.sessionOut) {
                        /* 从session 过期页面过来的flag值 */
                        webView.sessionOut = false;
                        // A null or empty success URL makes the session-timeout case do nothing.
                        if ((JSWebView.getSuccessUrl() != null)
                                && (!JSWebView
                                        .getSuccessUrl()
                                        .equalsIgnoreCase(""))) {
                            loadUrl(JSWebView.getSuccessUrl(), true);
                        }
                    } else {
        				webView.reload();
        			}
        		}
        	}
        }
    };
	/**
	 * Built on the thread that creates the activity, which is the main thread, so the worker
	 * thread in onActivityResult can reach the WebView and toasts only through these messages.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SEND_IMAGE) {
				if (msg.obj != null) {
					// The network is checked when the message is handled, not when the image was
					// prepared.
					if (NetworkManager.getInstance().isNetworkAvailable()
							&& mWebFragment != null) {
						mWebFragment.loadJavaScript(msg.obj.toString());
					} else {
						ToastUtils.show(ExternalWebPage.this, getString(R.string.network_error_hint));
					}
				}
			} else if (msg.what == SHOW_TOAST) {
				ToastUtils.show(ExternalWebPage.this, msg.obj.toString());
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSelf is set first, and initView must follow initData because the title bar and fragment
        // setup read the flags initData stores.
        mSelf = this;
        initData();
        initView();
        setResult(EXTERNAL_WEBPAGE_FINISHED);
    }

    /**
     * 加载数据
     */
    private void initData() {
        mUrl = getIntent().getStringExtra("LOADING_URL_TAG");
        mIsFromRechargeWebPage = getIntent().getBooleanExtra(
                "COME_FROM_OFFLINE", false);
        mIsNeedCache = getIntent().getStringExtra(
                "LOADING_URL_NEEDCACHE_TAG");
        mSupprotPullRefresh = getIntent().getBooleanExtra("supportRefresh",
                true);
        mLoadNointernetHtml = getIntent().getBooleanExtra(
                "load_nointernethtml", false);

        mHideTitleBar = getIntent().getBooleanExtra("hide_title_bar", false);
        misFromSettingPage = getIntent().getBooleanExtra("isFromSettingPage", false);
        mIsFromWelComePage =getIntent().getBooleanExtra("isFromWelcomePage",false);
        mIsFromPersonalPage = getIntent().getBooleanExtra("is_from_personal_page", false);

        // Registered here and unregistered in onDestroy; the same action string is checked again
        // inside onReceive.
        IntentFilter refreshFilter = new IntentFilter(
        		"WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
        registerReceiver(mReceiver, refreshFilter);
        
    }

    /**
     * 初始化页面
     */
    private void initView() {
        /** 设置基础布局 */
        setContentView(R.layout.common_simple_page_layout);

        /** 设置TitleBar */
        if (mHideTitleBar) {
        	// Precedence: hiding the whole bar wins; otherwise the settings, welcome and personal
        	// flags are tested in that order and only the first true one applies.
        	setTitleBarVisibility(View.GONE);
        } else {
            
            if(misFromSettingPage) {
                /** 去除书城*/
            	setTitleBarBookStoreVisibility(View.GONE);
            } else if(mIsFromWelComePage) {
                setCloseVisibility(View.VISIBLE);
                setTitleBarBookStoreVisibility(View.GONE);
            } else if (mIsFromPersonalPage) {
                setTitleBarBookStoreVisibility(View.GONE);
                setTitleBarPersonalCloseVisibility(View.VISIBLE);
            } else {
            	setTitleBarBookStoreVisibility(View.VISIBLE);
            }
            setTitleBarSearchVisibility(View.GONE);
        }

        /** 获得页面内容主布局 */
        mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
        /*********************************** 插入混合开发新框架 ********************************************/
        setWebFragment();
        /*********************************** 插入混合开发新框架 ********************************************/
    }

    /**
     * 设置Fragment的实例
     */
    private void setWebFragment() {
        // Every setting is given to the fragment before the transaction is committed.
        mWebFragment = new ExternalWebFragment();
        mWebFragment.setUrl(mUrl);
        mWebFragment.setIsNeedCache(mIsNeedCache);
        // This handler gets this activity as observer; onDestroy sets the observer back to null.
        mHybridHandler = new HybridHandlerManager(this).
			createHybridHandler("call_type_task");
        if ((mHybridHandler != null) && (mHybridHandler instanceof CallTypeJSHandler)) {
            CallTypeJSHandler typeHandler = (CallTypeJSHandler) mHybridHandler;
            typeHandler.setBPlusCJSObserver(this);
        }
        mWebFragment.setSupprotPullRefresh(mSupprotPullRefresh);
        mWebFragment.setIsLoadNointernetHtml(mLoadNointernetHtml);
        mWebFragment.setIsFromRechargeWebPage(mIsFromRechargeWebPage);
        mWebFragment.setOnTitleBarTextListener(new BaseWebFragment.OnTitleBarTextListener() {

            @Override
            public void onTitleBarText(String text) {
                setTitleBarText(text);
            }
        });
        // If the commit throws, the error is only printed and no fragment is attached, leaving the
        // page without web content.
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.common_web_content_layout, mWebFragment);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }    
    }

    @Override
    public void onCloseClickListener() {
        finish();
    }
    
    /**
     * load URL
     * 
     * @param url
     *            需要加载的URL链接
     */
    public void loadUrl(String url, boolean addRequestParam) {
        // Calls before the fragment exists are ignored.
        if (mWebFragment != null) {
            mWebFragment.loadUrl(url, addRequestParam);
        }
    }
    
    /**
     * refresh the html data
     */
    public void refresh() {
        if (mWebFragment != null) {
            mWebFragment.onRefresh();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Unregistering is attempted once, with errors swallowed, and the field is nulled so the
        // receiver is not unregistered twice.
        if(null != mReceiver){
            try {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
            }
            
        }

        if (null != mPageContentLayout) {
            mPageContentLayout.removeAllViews();
            mPageContentLayout = null;
        }

        LoginController.release();
        if ((mHybridHandler != null) && (mHybridHandler instanceof CallTypeJSHandler)) {
            CallTypeJSHandler typeHandler = (CallTypeJSHandler) mHybridHandler;
            typeHandler.setBPlusCJSObserver(null);
            mHybridHandler = null;
        }

        mSelf = null;
    }

    /**
     * 获取该类的实例
     * 
     * @return 返回该类的实例
     */
    public static ExternalWebPage Instance() {
        return mSelf;
    }
    
    /**
     * 处理对应的JSAPI的回调
     */
    @Override
	public void handleJSCallback(JSBridgeWebView.Actions actions, Bundle data) {
        // Only c_startmiguunionpay is handled; any other action is ignored.
        switch (actions) {
        case c_startmiguunionpay:
            // Kept in a field so the callback stays referenced while the payment runs.
            mPayCallback = new PayCallback() {
                
                @Override
                public void payCallback(JSONObject payresult) {
                   // Backslashes are escaped before single quotes so the result fits inside a
                   // single-quoted JS literal; for example a\b becomes a\\b and it's becomes
                   // it\'s, while the reverse order would double the backslash added for the
                   // quote.
                   String result = payresult.toString().replace("\\", "\\\\").replace("'", "\\'");
                    Logger.info(TAG, "----asmith----c_startmiguunionpay payresult: "+result);
                    if(null != mWebFragment) {
                        String callback = "javascript:setClientValue(\'miguUnionPayResult\',\'"+result+"\')";
                        mWebFragment.loadJavaScriptByPost(callback);
                    }

                }
            };
            // The parameters come from the bundle entry UnifyPayParamsFromB, cast to HashMap; if
            // the entry is missing, null is passed.
            UnifyPayManager.pay(this, 
                    (HashMap) data.getSerializable("UnifyPayParamsFromB"),mPayCallback);
            break;
        default:
            break;
        }
    }
	private PayCallback mPayCallback;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the key as consumed.
        boolean isPropagation = true; // Whether to hand over to the system further
        switch (keyCode) {
            // BACK is consumed on press and handled in onKeyUp.
            case KeyEvent.KEYCODE_BACK:
                /* 按键按下标志 */
                mIsKeyDown = true;
                break;

            // MENU is consumed with no action.
            case KeyEvent.KEYCODE_MENU:
                break;

            default:
                isPropagation = super.onKeyDown(keyCode, event);
                break;
        }

        return isPropagation;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isPropagation = true; // Whether to hand over to the system further

        // Each check below is independent, so more than one of them may call finish.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mIsKeyDown) {
            mIsKeyDown = false;
            /* 按键抬起 */
            /*
             * 当没有网的时候，点击了重新加载或者发起无网请求后点击返回键，应该回到上一级
             */
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                finish();
            }
            if (mWebFragment != null && !mWebFragment.getHasPageSucceeded()) {
                finish();
            }
            // On API 17, JELLY_BEAN_MR1, BACK always finishes; on other versions it finishes only
            // when the fragment's onBackPressed returns true.
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                finish();
            } else {
                if (mWebFragment != null && mWebFragment.onBackPressed()) {
                    finish();
                }
            }

        } else {
            // Every other key, and a BACK release with no recorded press, goes to the base class.
            isPropagation = super.onKeyUp(keyCode, event);
        }
        return isPropagation;
    }

    /**
     * Title-bar back button; it runs the same checks as the BACK release in onKeyUp.
     */
    @Override
    public void onBackClickListener() {
        /*
         * 当没有网的时候，点击了重新加载或者发起无网请求后点击返回键，应该回到上一级
         */
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            finish();
        }
        if (mWebFragment != null && !mWebFragment.getHasPageSucceeded()) {
            finish();
        }
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            finish();
        } else {
            if (mWebFragment != null && mWebFragment.onBackPressed()) {
                finish();
            }
        }

    }

    /**
     * Returns the lower-cased text after the last dot, for example /x/a.b.JPG gives jpg; an empty
     * path, a path with no dot or a trailing dot gives "".
     */
    final String getFileType(String filePath) {
		String result = "";
		if(StringUtils2.isEmpty(filePath)){
			return result;
		}
		int type = filePath.lastIndexOf(".");
		if(type!=-1){
			result = filePath.substring(type+1, filePath.length());
			result = result.toLowerCase();
		}
        return result;
	}

	/**
	 * Compresses the bitmap to PNG at 70; while the output is over 1048576 bytes (1024 × 1024) it
	 * lowers the value by 10 and compresses again. After 60, 50 and so on down to 0, it compresses
	 * a last time at 5 and stops, so at most seven extra passes are made. Any Throwable gives
	 * null.
	 */
	final byte[] getRowByte(Bitmap inutBitmap) {
		byte[] rowByte = null;
		ByteArrayOutputStream bos = null;
		int options = 70;
		try {
			bos = new ByteArrayOutputStream();
			inutBitmap.compress(Bitmap.CompressFormat.PNG, 70, bos);
			Logger.info("jdoe", "ExternalWebPage[getRowByte]+ bufferLength:"
					+ bos.toByteArray().length);
			while (bos.toByteArray().length > 1048576) {
				options -= 10;
				Logger.info("jdoe", "ExternalWebPage[getRowByte]+options:"
						+ options);
				bos.reset();
				inutBitmap.compress(Bitmap.CompressFormat.PNG, options, bos);
				if (options <= 0) {
					bos.reset();
					inutBitmap.compress(Bitmap.CompressFormat.PNG, 5, bos);
					// 超过1M就不能在转小了
					break;
				}
			}
			rowByte = bos.toByteArray();
		} catch (Throwable e) {
			// The finally block still closes the stream before this null is returned.
			return rowByte;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Throwable e) {

				}
			}
		}
		Logger.debug(TAG, "getRowByte, options = " + options);
		return rowByte;
	}

	/**
	 * Two-pass decode: the first pass reads only the size, the second decodes with the computed
	 * sample size. Null is returned if the file cannot be decoded.
	 */
	final Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filePath, options);
	    
	    options.inSampleSize = calculateSimpleSize(options, 480, 800);
	    options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

    /**
     * Returns 1 when the image fits within 480 × 800; otherwise the larger of the two integer
     * ratios. For 2000 × 3000: 2000/480 = 4 and 3000/800 = 3, so 4. For 1000 × 600: 2 and 0, so 2.
     */
    private int calculateSimpleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int simpleSize = 1;
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
		if (imageWidth > reqWidth || imageHeight > reqHeight) {
			// Both operands are int, so the division truncates before Math.round sees the value.
			simpleSize = Math.round(imageWidth / reqWidth);
			final int hSizeSimple = Math
					.round(imageHeight / reqHeight);
			if(simpleSize <= hSizeSimple){
				simpleSize = hSizeSimple;
			}
		}
		return simpleSize;
	}
    
    /**
     * 回调拍照，拿到图片的绝对路径
     */
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		// Only request codes 20 and 21 are turned into images; every code still reaches super at
		// the end.
		if(20 == requestCode || 21 == requestCode){
			// With no fragment, or below with no bitmap factory or an empty path, the result goes
			// only to super.
			if (null == mWebFragment) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			mHybridHandler = new HybridHandlerManager(this).
					createHybridHandler("call_type_task");
			if((mHybridHandler != null) && (mHybridHandler instanceof CallTypeJSHandler)){
				CallTypeJSHandler typeHandler = (CallTypeJSHandler) mHybridHandler;
				if (typeHandler.getCreateBmpFactory() == null) {
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				final String picPath = typeHandler.getCreateBmpFactory().getImagePathFromResult(requestCode, data);
				if (TextUtils.isEmpty(picPath)) {
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				// Decoding, rotation and compression run off the main thread; every outcome is
				// sent back through mHandler as SEND_IMAGE or SHOW_TOAST.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap mSrcBitmap = getSmallBitmap(picPath);
						if (null == mSrcBitmap) {
							Message msg = new Message();
							msg.obj = "图片格式不支持";
							msg.what = SHOW_TOAST;
							mHandler.sendMessage(msg);

						} else {
							// The EXIF rotation is applied before compressing, so the page gets
							// the picture upright.
							int oritation = readPictureDegree(picPath);
							mSrcBitmap = rotaingImageView(oritation, mSrcBitmap);
							byte[] mSrcRowByte = getRowByte(mSrcBitmap);
							if (mSrcRowByte == null || mSrcRowByte.length == 0) {
								Message msg = new Message();
								msg.obj = "图片格式不支持";
								msg.what = SHOW_TOAST;
								mHandler.sendMessage(msg);
							} else {
								// The type is taken from the source file's extension, yet the data
								// URI always says png because getRowByte produces PNG bytes.
								String type = getFileType(picPath);
								if ("png".equalsIgnoreCase(type) 
										|| "jpeg".equalsIgnoreCase(type)
										|| "jpg".equalsIgnoreCase(type)) {
									String srcBase64Data = "data:image/png;base64,"
											+ Base64.encodeToString(
													mSrcRowByte, Base64.NO_WRAP);
									// A new handler is created on the worker thread; if it is not
									// a CallTypeJSHandler, nothing is sent and no toast is shown.
									mHybridHandler = new HybridHandlerManager(
											ExternalWebPage.this).createHybridHandler("call_type_task");
									if((mHybridHandler == null) || (!(mHybridHandler instanceof CallTypeJSHandler))){
										return ;
									}
									CallTypeJSHandler typeHandler = (CallTypeJSHandler) mHybridHandler;
									// Produces javascript:name('data:image/png;base64,...');
									// NO_WRAP keeps line breaks out, and Base64 output contains no
									// quotes, so the literal stays whole.
									String callBack = "javascript:"
											+ typeHandler.getSuccessName() + "('"
											+ srcBase64Data + "')";
									Message msg = new Message();
									msg.what = SEND_IMAGE;
									msg.obj = callBack;
									mHandler.sendMessage(msg);
									Logger
									.info("jdoe",
											"ExternalWebPage[onActivityResult] end webview loadurl");
								} else {
									Message msg = new Message();
									msg.obj = "图片格式不支持";
									msg.what = SHOW_TOAST;
									mHandler.sendMessage(msg);
								}
							}
						}
					}
				}).start();
			}
		}
        // Also reached right after the worker thread starts, so super sees the result before the
        // image is ready.
        super.onActivityResult(requestCode, resultCode, data);
    }
	/**
	 * Maps the EXIF orientation to 90, 180 or 270 degrees; any other value, or an IOException
	 * while reading, gives 0.
	 */
	final int readPictureDegree(String path) { 
     int degree  = 0; 
     try { 
              ExifInterface exifInterface = new ExifInterface(path); 
              int orientation = exifInterface.getAttributeInt(  ExifInterface.TAG_ORIENTATION ,  ExifInterface.ORIENTATION_NORMAL ); 
              switch (orientation) { 
              case  ExifInterface.ORIENTATION_ROTATE_90 : 
                      degree = 90; 
                      break ; 
              case  ExifInterface.ORIENTATION_ROTATE_180 : 
                      degree = 180; 
                      break ; 
              case  ExifInterface.ORIENTATION_ROTATE_270 : 
                      degree = 270; 
                      break ; 
              } 
     } catch (IOException e) { 
              e.printStackTrace(); 
     } 
     return degree; 
}


	/**
	 * Returns a copy rotated by angle and filtered. On OutOfMemoryError the input is returned
	 * unchanged. If a new bitmap is made, the input is recycled, so callers must use only the
	 * returned bitmap.
	 */
	final Bitmap  rotaingImageView(int angle ,  Bitmap bitmap) { 

    // 旋转图片 动作 
    Matrix  matrix = new  Matrix();; 
    matrix.postRotate(angle); 
    // 创建新的图片 
    Bitmap resizedBitmap = null;
     try {
           resizedBitmap =  Bitmap.createBitmap(bitmap,  0,  0, bitmap.getWidth(), bitmap. getHeight(), matrix,  true ); 
    } catch (OutOfMemoryError e) { 
// 防止内存出错
    }
     if (resizedBitmap == null) {
         resizedBitmap = bitmap;
     }
    if (bitmap != resizedBitmap) {
           bitmap.recycle(); 
   }
    return resizedBitmap; 
}
}

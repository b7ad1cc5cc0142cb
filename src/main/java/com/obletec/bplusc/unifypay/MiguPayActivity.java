/*
 * Base activity for pay screens that reacts to a pay result handed back in a bundle. Both onCreate
 * and onNewIntent pass their bundle to handlePayResult, which reads the "payresult" XML string,
 * parses it, stores its extra, and branches on the result code. A cancel code reports stats and,
 * when configured, sends a pay-result request through a lazily created presenter. A success code
 * closes payDialog and notifies sunshinePay. Any other code shows the message. Subclasses are
 * expected to set sunshinePay and payDialog, and onDestroy destroys the presenter and sunshinePay.
 */
package com.obletec.bplusc.unifypay;

import com.obletec.utils.text.StringUtils2;

import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.presenter.pay.PayRequestPresenter;
import com.obletec.bplusc.sunshinepay.SunshinePay;
import com.obletec.common.reader.PayConfig;
import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ToastUtils;

/**
 * Base Activity for pay business
 */

public abstract class MiguPayActivity extends SupportActivity
{
    /**
     * sunshine pay object
     */
    protected SunshinePay sunshinePay;
    
    public SunshinePay.PaymentType paymentType;
    
    /**
     * pay dialog
     */
    protected ReaderAlertDialog payDialog;
    
    /**
     * payPresenter
     */
    private PayRequestPresenter payPresenter;
    
    /**
     * pay result
     */
    private PayResult payResult;
    
    private String tag = "MiguPayActivity";
    
    @Override
    protected void onDestroy()
    {
    	// Each object is nulled after destroy so it cannot be destroyed twice.
    	super.onDestroy();
        if (payPresenter != null)
        {
            payPresenter.destroy();
            payPresenter = null;
        }
        
        if (sunshinePay != null)
        {
        	sunshinePay.destroy();
            sunshinePay = null;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // On a first launch the bundle is null and nothing is handled; a restored bundle holding
        // "payresult" is processed again here.
        handlePayResult(savedInstanceState);
    }
    
    private void handlePayResult(Bundle savedInstanceState)
    {
    	   // A null bundle, a missing key or an unparsable result all end with no action.
    	   if (savedInstanceState != null)
           {
               String xml = savedInstanceState.getString("payresult");
               
               if (xml != null)
               {
                   
                   // 解析payResult
                   payResult = PayResultParser.parse(xml);
                   if (payResult != null)
                   {

                       // The extra is stored before the code is checked, so every parsed result
                       // updates it, whatever its outcome.
                       com.obletec.utils.settings.SettingsStore.setPayExtra(payResult.extra);

                       // S001表示支付取消
                       if ("S001".equals(payResult.code))
                       {    
                           com.obletec.network.stats.EventStats.report("unifypaycancel", true, payResult.message);
                           
                           String paymentID = SunshinePay.getPaymentId();
                           String unifypayPayType = PayConfig.PayType.UNIFYPAY.servicePayType;
                           // The request is sent only when the config flag is on and a payment id
                           // exists. For example, with the flag true and an empty id, only the
                           // stats report runs.
                           if (PayConfig.reportPayResult && !StringUtils2.isEmpty(paymentID))
                           {
                               // The presenter is created on the first cancel report and reused
                               // afterwards; onDestroy releases it.
                               if (null == payPresenter)
                               {
                                   payPresenter =
                                       new PayRequestPresenter(new PayCallback(MiguPayActivity.this));
                                   
                               }
                               Bundle extras = new Bundle();
                               extras.putString("paymentID", paymentID);
                               // The cancel path always sends payResult "1" along with the
                               // unified-pay service type.
                               extras.putString("payResult", "1");
                               extras.putString("servicePayType", unifypayPayType);
                               payPresenter.sendRequest(extras);
                           }
                           
                       }
                       else if ("0000".equals(payResult.code))
                       {
                    	   // The dialog is dismissed before the success callback.
                    	   if (payDialog != null && payDialog.isShowing())
                           {
                               payDialog.dismiss();
                               
                          }
                           
                           // 0000表示支付成功
                           sunshinePay.onPaySuccess();
                           com.obletec.network.stats.EventStats.report("unifypaysuccess", true, payResult.message);
                          
                          
                       }
                       else
                       {
                           ToastUtils.show(MiguPayActivity.this, payResult.message);
                           
                           com.obletec.network.stats.EventStats.report("unifypayfailed", false, payResult.message);
                       }
                   }
               }
           }
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
    	// getExtras() may return null, and handlePayResult treats that as no result.
    	handlePayResult(intent.getExtras());
    
    }
    
    public static void reset()
    {
    }
}

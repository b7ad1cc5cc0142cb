/*
 * Keeps pending payment details keyed by order and, once a payment result arrives, reports that
 * order's details as a map through UserBehaviorEvents and drops the entry. Entries go in through
 * put or putPayInfo and are read back by key with getPayInfo. All instance methods synchronize on
 * the one instance; releaseInstance clears and discards it, and the next getInstance builds a
 * fresh one.
 */
package com.obletec.bplusc.appcore;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.utils.analytics.UserBehaviorEvents;

import java.util.HashMap;
import java.util.Map;

/** 
 * 
 * 待支付订单信息缓存类<br>
 * 1、将需要上传的支付信息缓存起来，在支付完成后，上传支付相关信息<br>
 * 
 */
public class PendingPayCache {
	private static PendingPayCache instance = null;
	
	private Map<String,PayCodeUtil> pendingInfos = new HashMap<String, PayCodeUtil>();
	
	private PendingPayCache(){}

    public static PendingPayCache getInstance(){
    	if(instance == null){
    		synchronized (PendingPayCache.class) {
				if(instance == null){
					instance = new PendingPayCache();
				}
			}
    	}
    	
    	return instance;
    }
    
    /** Keeps an order of the listening screen until its payment result arrives. */
    public final synchronized void put(String key, PayOrderInfo order){
    	// The slots used here match what uploadPayInfo reads: orderType ends up as order_type,
    	// payType as pay_type, vipFee as pay_amount in fen, contentId as book_id, and cpId as
    	// cp_id.
    	PayCodeUtil needPayInfo = new PayCodeUtil();
    	needPayInfo.amountYuan = order.orderType;
    	needPayInfo.extraInfo = order.payType;
    	needPayInfo.payerId = order.vipFee;
    	needPayInfo.orderNo = order.contentId;
    	needPayInfo.bankCode = order.cpId;
    	putPayInfo(key, needPayInfo);
    }

    public final synchronized void putPayInfo(String key, PayCodeUtil needPayInfo){
    	// pendingInfos is null only after releaseInstance, and then a put through an old reference
    	// is dropped without error.
    	if(pendingInfos != null){
    		// A repeated key replaces the earlier entry.
    		if(pendingInfos.containsKey(key)){
    			pendingInfos.remove(key);
    		} 
    		pendingInfos.put(key, needPayInfo);
    	}
    }
    
    public final synchronized PayCodeUtil getPayInfo(String key){
    	PayCodeUtil needPayInfo = null;
    	// Returns null for an unknown key.
    	if(pendingInfos != null && pendingInfos.containsKey(key)){
    		needPayInfo = pendingInfos.get(key);
    	}
    	return needPayInfo;
    }
    
	public final synchronized void uploadPayInfo(Context applicationContext, String originalOrderNo){
		
    	if(pendingInfos != null){
    		if(pendingInfos.containsKey(originalOrderNo)){
    			PayCodeUtil needPayInfo = pendingInfos.get(originalOrderNo);
    			
    			//封装信息
    			HashMap<String, String> payInfoMap = new HashMap<String, String>();
    			 
    			if(!TextUtils.isEmpty(needPayInfo.amountYuan)){
    				String orderType = PayCodeUtil.mapPayStatusToCode(needPayInfo.amountYuan);
    				payInfoMap.put("order_type", orderType);
    			}
    			//支付类型
    			if(!TextUtils.isEmpty(needPayInfo.extraInfo)){
    				String channelCode = PayCodeUtil.mapPayChannelToCode(needPayInfo.extraInfo);
    				payInfoMap.put("pay_type", channelCode);
    			}
    			//支付金额
    			if(!TextUtils.isEmpty(needPayInfo.payerId)){
    				//分
    				String orderPrice =  PayCodeUtil.yuanToFen(needPayInfo.payerId);
    				payInfoMap.put("pay_amount",orderPrice);
    			}
    			//支付流水号
    			if(!TextUtils.isEmpty(needPayInfo.channelName)){
    				payInfoMap.put("order_id", needPayInfo.channelName);
    			}
    			//cpId
    			if(!TextUtils.isEmpty(needPayInfo.bankCode)){
    				payInfoMap.put("cp_id", needPayInfo.bankCode);
    			}
    			//书籍ID
    			if(!TextUtils.isEmpty(needPayInfo.orderNo)){
    				payInfoMap.put("book_id", needPayInfo.orderNo);
    			}
    			//票数
    			if(!TextUtils.isEmpty(needPayInfo.displayName)){
    				payInfoMap.put("ticket_num", needPayInfo.displayName);
    			}
    			//订购手机号
    			if(!TextUtils.isEmpty(needPayInfo.remark)){
    				payInfoMap.put("order_phone", needPayInfo.remark);
    			}
    			
    			new StringBuilder("upload info :").append(payInfoMap.toString());
    			//上传支付信息
				UserBehaviorEvents.reportUserOrder(applicationContext, payInfoMap);
				pendingInfos.remove(originalOrderNo);	
				new StringBuilder("needTopayInfos size：").append(pendingInfos.size());
    		}
    		
    		// Runs on every call, even for an unknown key: once more than 5 orders wait, all are
    		// discarded unreported, so six unmatched entries followed by any upload empty the map.
    		if(pendingInfos.size() > 5){
    			new StringBuilder("needTopayInfos 容量>5清理缓存:").append(pendingInfos.toString());
    			pendingInfos.clear();
    		}
    	}
   }
	
	/**
	 * Nulling the map as well means a caller still holding the old instance stores and uploads
	 * nothing afterwards.
	 */
	public static  void releaseInstance(){
		if(instance != null){
			instance.pendingInfos.clear();
			instance.pendingInfos = null;
			instance = null;
		}
	}
}

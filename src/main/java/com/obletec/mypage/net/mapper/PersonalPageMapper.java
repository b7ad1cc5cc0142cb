/*
 * Converts a personal-page response into a PersonalPageModel and, along the way, writes many user
 * fields into login and app preferences and into the PersonalPageCache singleton. The public entry
 * point fills user info first, then message counts, check-in, assets and behaviors. The user and
 * message models are created before the behavior step because that step writes the message icon,
 * title and detail link and the user info link into them. The account-list refresh is posted to a
 * LooperThread as a UserInfoUpdateTask, so it runs after the mapping rather than during it. A
 * missing identity id is written as "-1" in every model that carries one.
 */
package com.obletec.mypage.net.mapper;

import android.text.TextUtils;

import com.obletec.mypage.model.AssetDataModel;
import com.obletec.mypage.model.BehavorDataModel;
import com.obletec.mypage.model.CheckInModel;
import com.obletec.mypage.model.MessageInfoModel;
import com.obletec.mypage.model.PersonalPageModel;
import com.obletec.mypage.model.UserInforModel;
import com.obletec.mypage.net.model.CheckIn;
import com.obletec.mypage.net.model.GetAppPersonalPageResponse;
import com.obletec.mypage.net.model.MessagesNum;
import com.obletec.mypage.net.model.UserAsset;
import com.obletec.mypage.net.model.UserBahavior;
import com.obletec.mypage.net.model.UserInfo;
import com.obletec.mypage.util.PersonalPageCache;
import com.obletec.utils.LooperThread;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

import java.util.ArrayList;
import java.util.List;

public final class PersonalPageMapper {
	public static PersonalPageModel toPersonalPageData(GetAppPersonalPageResponse personalResponse) {
		// Stays null and is returned as such when the response is null; callers must handle a null
		// model.
		PersonalPageModel pageModel = null;
		if (personalResponse != null) {
			pageModel = new PersonalPageModel();
			
			// 填充用户信息
            pageModel.userInfo = new UserInforModel();
            
            // The user model above is created even when the response has no user info, so later
            // steps such as the behavior mapping can write into it without a null check.
            UserInfo uInfo = personalResponse.getUserInfo();
			if (uInfo != null) {
			    // Clears any carrier left from an earlier response; it is set again below only if
			    // this response carries a non-empty one.
			    PersonalPageCache.getInstance().setCarrier(null);
                String nickname = uInfo.getNickName();
                //缓存昵称，用于其它地方也需要刷新下昵称时使用

                if (!TextUtils.isEmpty(nickname)) {
                    LoginPreferences.setNickName(nickname);
                }else{
                    // An empty or missing nickname is stored as an empty string, overwriting the
                    // previous one, unlike account name and user level below, which keep their old
                    // value when absent.
                    LoginPreferences.setNickName("");
                }

                String nickNameForOther = uInfo.getNickNameForOther();
				if (!TextUtils.isEmpty(nickNameForOther)) {
					LoginPreferences.setNickNameForOther(nickNameForOther);
				}else{
					LoginPreferences.setNickNameForOther("");
				}

                //刷新本地保存的账号列表
                LooperThread.getInstance().post(new UserInfoUpdateTask(uInfo));
							
				String downlodQuality = uInfo.downloadCodeRate;
				if (!TextUtils.isEmpty(downlodQuality)) {
					//缓存下载音频的码率
					try {
						// A non-numeric rate is printed and skipped, leaving the stored download
						// quality unchanged.
						int qualityInt = Integer.parseInt(downlodQuality);
						AppPreferences.setListenDownloadQuality(qualityInt);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				
				String payMsisdn = uInfo.paymsisdn;
				// A null pay number and the value "-1" both clear the stored pay number to an
				// empty string.
				if (payMsisdn != null && !"-1".equals(payMsisdn)) {
					LoginPreferences.setPayMsisdn(payMsisdn);
				}else{
					LoginPreferences.setPayMsisdn("");
				}
				
				String accountName = uInfo.accountName;
				if (!TextUtils.isEmpty(accountName)) {
					LoginPreferences.setAccountName(accountName);
				}
				
				// 缓存用户VIP等级
				String userLevel = uInfo.getUserLevel();
				if (!TextUtils.isEmpty(userLevel)) {
					LoginPreferences.setUserLevel(userLevel);
				}
				//缓存用户的carrier
				String carrier = uInfo.getCarrier();
				if (!TextUtils.isEmpty(carrier)) {
				    PersonalPageCache.getInstance().setCarrier(carrier);
                }
				
				pageModel.userInfo.userLevel = userLevel;
				// 用户昵称
                pageModel.userInfo.userName = uInfo.getNickName();
				// 会员等级
                pageModel.userInfo.memberLevelId = uInfo.getMemberLevelId();
				// 会员等级名称
                pageModel.userInfo.memberLevelName = uInfo.getMemberLevelName();
				// 用户头像
                pageModel.userInfo.userHeadUrl = uInfo.getUserHead();
                pageModel.userInfo.userHeadUrlForOther = uInfo.getUserHeadForOther();
				// 用户成长级别
                pageModel.userInfo.userUpgradeLevel = uInfo.getUserUpgradeLevel();
				// 用户成长级别描述
				pageModel.userInfo.userUpgradeDes = uInfo.getUserUpgradeDes();
				// 用户成长特权标题
                pageModel.userInfo.userUpgradeTitle = uInfo.getUserUpgradeTitle();
				// 用户会员状态
                pageModel.userInfo.userMemberType = uInfo.getUserMemberType();
				// 用户是否处于体验状态
                pageModel.userInfo.experienceState = uInfo.getExperienceState();
				// 全局身份标识
                if (!TextUtils.isEmpty(LoginPreferences.getIdentityId())) {
                    // Taken from login preferences, not from the response; "-1" marks that no
                    // identity id is stored.
                    pageModel.userInfo.identifiedId = LoginPreferences.getIdentityId();
                    new StringBuilder("全局身份标识").append(LoginPreferences.getIdentityId());
                } else {
                    pageModel.userInfo.identifiedId = "-1";
                }
			}
            
            // 填充消息信息
            pageModel.messageInfo = new MessageInfoModel();
            
            // The message model above is always created, even with no message list, because this
            // call and fillBehaviors both write into it.
            fillMessageCount(personalResponse.getMessagesNumList(), pageModel);
			
            // 填充签到信息
            CheckIn checkIn = personalResponse.getCheckIn();
            if (checkIn != null) {
                pageModel.checkInModel = new CheckInModel();
                // 是否已签到
                String hasCk = checkIn.getHasCheckIn();
				// hasCheckIn keeps its default when the flag is empty; "0" means not signed in,
				// and any other non-empty value, such as "1", counts as signed in.
				if (!TextUtils.isEmpty(hasCk)) {
					if ("0".equalsIgnoreCase(hasCk)) {
						// 否
                        pageModel.checkInModel.hasCheckIn = false;
					} else {
						// 是
                        pageModel.checkInModel.hasCheckIn = true;
					}
				}
				
				// 已签到天数
                pageModel.checkInModel.alreadyCheckedDays = checkIn.getAlreadyCheckedDays();
				// 抽奖需签到天数
                pageModel.checkInModel.lotteryNeedCheckDays = checkIn.getLotteryNeedCheckDays();
				// 签到说明链接
                pageModel.checkInModel.signInDetailUrl = checkIn.getSignInDetailUrl();
				// 抽奖链接
                pageModel.checkInModel.lotteryUrl = checkIn.getLotteryUrl();
                
                //全局身份标识
                if (!TextUtils.isEmpty(LoginPreferences.getIdentityId())) {
                    pageModel.checkInModel.identifiedId = LoginPreferences.getIdentityId();
                } else {
                    pageModel.checkInModel.identifiedId = "-1";
                }
            }
			
            // 填充资产
			List<UserAsset> assetList = personalResponse.getUserAssetList();
			// A null asset list leaves assetItems unset rather than empty.
			if (assetList != null) {
            	fillAssets(assetList, pageModel);
            }
		
			// 填充行为
			List<UserBahavior> bahaviorList = personalResponse.getUserBahaviorList();
			// A null behavior list skips fillBehaviors entirely, so the cached link and title from
			// a previous response are not cleared.
			if (bahaviorList != null) {
            	fillBehaviors(bahaviorList, pageModel);
            }
		}
		return pageModel;
	}
	
	/**
	 * 填充消息数
	 * @param messageList
	 * @param pageModel
	 */
	private static void fillMessageCount(List<MessagesNum> messageList, PersonalPageModel pageModel) {
        // The raw list is kept even when null or empty; in that case the unread count is not
        // assigned and keeps its default.
        pageModel.messageInfo.messages = messageList;
	    if (messageList != null && messageList.size() > 0) {
	        int unreadCount = 0;
	        for (MessagesNum messagesNum : messageList) {
	            // Null entries and zero or negative counts are skipped; for counts 3, -1 and 2
	            // plus a null entry the total is 5.
	            if (messagesNum != null && messagesNum.getNoReadTotalCount() > 0) {
	                unreadCount += messagesNum.getNoReadTotalCount();
	            }
	        }
	        pageModel.messageInfo.unreadMessageCount = unreadCount;
	    }
	}
	
	/**
	 * 填充资产
	 * @param assetList
	 * @param pageModel
	 */
	private static void fillAssets(List<UserAsset> assetList, PersonalPageModel pageModel) {
		if (assetList != null) {
            List<AssetDataModel> assetItems = new ArrayList<AssetDataModel>();
            for (int i = 0; i < assetList.size(); i++) {
            	UserAsset asset = assetList.get(i);
            	if (asset != null) {
						AssetDataModel assetData = new AssetDataModel();
						
						// 资产ID
						int assetId = 0;
						// assetId stays 0 when the id is not numeric, which later keeps the asset
						// out of the list.
						try {
							assetId = Integer.parseInt(asset.getAssetId());
							assetData.assetId = assetId;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						// 图标地址
                        assetData.iconUrl = asset.getIcon();
						// 标题
                        assetData.title = asset.getTitle();
						// 余额
                        assetData.balance = asset.getBalance();
						// 资产地址
                        assetData.assetUrl = asset.getAssetUrl();
						// 资产地址类型
							try {
                            // Integer.parseInt throws NumberFormatException for null as well as
                            // for non-numeric text, so both leave assetUrlType at its default.
                            assetData.assetUrlType = Integer.parseInt(asset.getAssetUrlType());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
						// 充值文案
                        assetData.rechargeText = asset.getRechargeText();
						// 充值地址
                        assetData.rechargeUrl = asset.getRechargeUrl();
						// 充值地址类型
                        try {
                        	if (asset.getRechargeUrlType() != null) {
                        		assetData.rechargeUrlType = Integer.parseInt(asset.getRechargeUrlType());
							}
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
    						
						//全局身份标识
                        if (!TextUtils.isEmpty(LoginPreferences.getIdentityId())) {
                            assetData.identifiedId = LoginPreferences.getIdentityId();
                        } else {
                            assetData.identifiedId = "-1";
                        }
						
						// Only assets with id 5 or 6 are kept; for ids 2, 5, 6 and 9 the result
						// holds the 5 and 6 entries in response order.
						if ((assetId == 6) || (assetId == 5)) 
						{
							assetItems.add(assetData);
						}
					}
            }
            // Replaces any previous asset list with a new one, which may be empty.
            pageModel.assetItems =assetItems;
        }
	}
	
	/**
	 * 填充行为
	 * @param bahaviorList
	 * @param pageModel
	 */
	private static void fillBehaviors(List<UserBahavior> bahaviorList, PersonalPageModel pageModel) {

	    // Cleared before the loop so that, when no behavior with id 1002 is present, the cache
	    // holds null instead of a previous response's values.
	    PersonalPageCache.getInstance().setTitle(null);
        PersonalPageCache.getInstance().setUrl(null);

		if (bahaviorList != null) {
            
            List<BehavorDataModel> behaviorItems = new ArrayList<BehavorDataModel>();
            for (int i = 0; i < bahaviorList.size(); i++) {
            	UserBahavior bahavior = bahaviorList.get(i);
            	if (bahavior != null) {
    					BehavorDataModel behavorData = new BehavorDataModel();

                        // 行为ID
                        int behavorId = 0;
        					try {
                            // A non-numeric id leaves behavorId at 0, which matches none of the
                            // special ids and falls outside the kept range.
                            behavorId = Integer.parseInt(bahavior.getBehavorId());
                            behavorData.behavorId = behavorId;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
        					
        					//小红点的行为ID，单独取出来放到MessageInfoModel里，方便小红点组件使用
        					String iconUrl = bahavior.getIcon();
        					// Behavior id 1 is the message entry: its icon, title, detail link and
        					// identity id are copied into the message model for the red-dot view.
        					if(behavorId == 1) {
        					    pageModel.messageInfo.messageIconUrl = iconUrl;
        					}
        					// 图标地址
                            behavorData.iconUrl = iconUrl;
        					
        					
        					String title = bahavior.getTitle();
        					if(behavorId == 1) {
        					  //消息标题
        					    pageModel.messageInfo.messageTitle = title;
        					}
        					// 标题
                            behavorData.title = title;
        					
        					// 描述
                            behavorData.description = bahavior.getDescription();
        					// 行为地址类型
                            try {
                            behavorData.urlType = Integer.parseInt(bahavior.getBehaviorUrlType());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
        					
        					String behavorUrl = bahavior.getBehaviorUrl();
        					// Id 1001 supplies the user info link; the preference is overwritten
        					// only by a non-empty link, but the model takes the value even when
        					// empty.
        					if (behavorId == 1001) 
        					{
        						if (!TextUtils.isEmpty(behavorUrl)) 
        						{
        							AppPreferences.setMineUserInfoUrl(behavorUrl);
        						}
        						pageModel.userInfo.userInfoUrl = behavorUrl;
        					}
        					else if (behavorId == 1)
        					{
        					    pageModel.messageInfo.messageDetailUrl = behavorUrl;
        					}
        					else if (behavorId == 7) 
        					{
        						// Id 7 stores the online service link as given, including null or
        						// empty.
        						AppPreferences.setOnlineServerUrl(behavorUrl);
        					}
        					// 行为地址
                            behavorData.behaviorUrl = behavorUrl;
        					// actionType
                            behavorData.actionType = bahavior.getActionType();
        					
        					if(behavorId == 1) {
        					    //全局身份标识
        					    if (!TextUtils.isEmpty(LoginPreferences.getIdentityId())) {
        					    	pageModel.messageInfo.identifiedId = LoginPreferences.getIdentityId();
        					    } else {
        					    	pageModel.messageInfo.identifiedId = "-1";
        					    }
        					};
        					
        					//全局身份标识
        					if (!TextUtils.isEmpty(LoginPreferences.getIdentityId())) {
        						behavorData.identifiedId = LoginPreferences.getIdentityId();
        					} else {
        						behavorData.identifiedId = "-1";
        					}
    						// Only ids 1 to 999 become list items, so 1001, 1002 and unparsable
    						// ids (0) serve only the side effects above and below.
    						if (behavorId > 0 && behavorId < 1000) 
    						{
    							behaviorItems.add(behavorData);
    						}
    						
                            // 缓存1002行为的地址和标题
                            if (behavorId == 1002) 
                            {
                                // If several 1002 entries appear, the last one's link and title
                                // remain in the cache.
                                PersonalPageCache.getInstance().setUrl(bahavior.getBehaviorUrl());
                                PersonalPageCache.getInstance().setTitle(bahavior.getTitle());
							}
            	}
			}
            pageModel.behaviorItems = behaviorItems;
		}
	}
}

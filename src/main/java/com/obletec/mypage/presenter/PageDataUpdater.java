/*
 * Receives presenter results and writes them into the person page's views and preferences. User
 * info sets the avatar, name and badges. Message counts drive the first message badge and refresh
 * the unread counts the page already holds. Check-in results are merged with the page's current
 * check-in links, and asset results toggle one badge per asset. Each callback ignores a null
 * result.
 */
package com.obletec.mypage.presenter;

import android.text.TextUtils;
import android.view.View;

import com.obletec.mypage.R;
import com.obletec.mypage.model.AssetDataModel;
import com.obletec.mypage.model.CheckInModel;
import com.obletec.mypage.model.MessageInfoModel;
import com.obletec.mypage.model.UserInforModel;
import com.obletec.mypage.net.model.MessagesNum;
import com.obletec.mypage.util.TitleBarRedPoint;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

import java.util.List;

final class PageDataUpdater implements MyPagePresenter.PageView {
	final PersonPageView page;

	PageDataUpdater(PersonPageView page) {
		this.page = page;
	}

	@Override
	public final void onUserInfoLoaded(UserInforModel userInfo) {
		if (userInfo != null) {
			String userName = userInfo.userName;
			String userHeadUrl = userInfo.userHeadUrl;
			String userNameForOther = userInfo.userNameForOther;
			String userHeadUrlForOther = userInfo.userHeadUrlForOther;
			// An empty head URL resets the view to the default avatar and stores an empty local
			// URL, overwriting any earlier saved avatar.
			if (!TextUtils.isEmpty(userHeadUrl)) {
				page.loadHeadImage(userHeadUrl);
				LoginPreferences.setLocalHeadUrl(userHeadUrl);
			} else {
				page.headerImage.setImageResource(R.drawable.slip_img_userhead);
				LoginPreferences.setLocalHeadUrl("");
			}
			// An empty name leaves both the shown name and the stored nickname as they were.
			if (!TextUtils.isEmpty(userName)) {
				page.userNameText.setText(userName);
				LoginPreferences.setNickName(userName);
			}


            // The "for other" name and head URL are stored even when missing, as empty strings, so
            // every load replaces the previous values.
            if (userNameForOther == null) {
                userNameForOther = "";
            }
            LoginPreferences.setNickNameForOther(userNameForOther);


            if (userHeadUrlForOther == null) {
                userHeadUrlForOther = "";
            }
            AppPreferences.setUserHeadUrlForOther(userHeadUrlForOther);

            page.bindMemberBadge(userInfo);

            page.bindUpgradeLevel(userInfo);
		}
	}

    @Override
    public final void onMessageLoaded(MessageInfoModel messageInfo) {
        if ((messageInfo != null) && (page.messageBadges != null)
                && (page.messageBadges.size() > 0)) {

            // Zero or less hides the badge with INVISIBLE, which keeps its layout space. Counts
            // above page.maxBadgeCount show "99+", and counts from 1 to 9 use the single-digit
            // background. For example, 7 shows "7" on message_red_single, while 42, if not above
            // the maximum, shows "42" on message_red_bg.
            if (messageInfo.unreadMessageCount <= 0) {
            	page.messageBadges.get(0).setVisibility(View.INVISIBLE);
            } else {
                if (messageInfo.unreadMessageCount > page.maxBadgeCount) {
                	page.messageBadges.get(0).setText("99+");
                	page.messageBadges.get(0).setBackgroundResource(
                            R.drawable.message_red_bg);
                } else if (messageInfo.unreadMessageCount > 0
                        && messageInfo.unreadMessageCount <= 9) {
                	page.messageBadges.get(0).setText("" + messageInfo.unreadMessageCount);
                	page.messageBadges.get(0).setBackgroundResource(
                            R.drawable.message_red_single);
                } else {
                	page.messageBadges.get(0).setText("" + messageInfo.unreadMessageCount);
                	page.messageBadges.get(0).setBackgroundResource(
                            R.drawable.message_red_bg);
                }
                page.messageBadges.get(0).setVisibility(View.VISIBLE);
            }

            // Counts are copied into the page's existing MessagesNum objects only when both lists
            // have the same length. Entries are paired by index, and a pair is skipped if either
            // side is null. This keeps the counts that MessageCenterClickListener sends up to
            // date.
            if (page.messageInfo != null && page.messageInfo.messages != null && messageInfo.messages != null) {
            	if (page.messageInfo.messages.size() == messageInfo.messages.size()) {
            		for (int s = 0; s < page.messageInfo.messages.size(); s++) {
                		MessagesNum m = page.messageInfo.messages.get(s);
                		MessagesNum n = messageInfo.messages.get(s);
                		if (null == m || null == n) {
                		} else {
                			m.setNoReadTotalCount(n.getNoReadTotalCount());
                		}
                	}
            	}
            }
        }
    }

	@Override
    public final void onCheckInLoaded(CheckInModel signInfo) {
		// The new model takes only the checked-day count and hasCheckIn from the result. Its URLs,
		// prize and lottery day count come from the page's current model, so the result is dropped
		// when the page has none.
		if (signInfo != null && page.signInfo != null) {
            CheckInModel data = new CheckInModel();
            data.alreadyCheckedDays = signInfo.alreadyCheckedDays;
            data.hasCheckIn = signInfo.hasCheckIn;
            data.checkInUrl = page.signInfo.checkInUrl;
            data.prize = page.signInfo.prize;
            data.signInDetailUrl = page.signInfo.signInDetailUrl;
            data.lotteryNeedCheckDays = page.signInfo.lotteryNeedCheckDays;

			page.signInfo = data;
			page.bindSignView();
		}
	}

	@Override
    public final void onAssetItemsLoaded(List<AssetDataModel> assetContents) {
		// Badges change only when the two lists have the same length. An asset with a non-empty
		// balance shows its badge; any other asset hides it with GONE.
		if (assetContents != null && assetContents.size() > 0 && page.assetBadges != null
				&& assetContents.size() == page.assetBadges.size()) {
			for (int i = 0; i < assetContents.size() && i <= page.assetBadges.size(); i++) {
				AssetDataModel assetDataModel = assetContents.get(i);
                String balance = assetContents.get(i).balance;
                if (!TextUtils.isEmpty(balance)) {
                	page.assetBadges.get(i).setVisibility(View.VISIBLE);
                } else {
                	page.assetBadges.get(i).setVisibility(View.GONE);
                }
			}
		}
	}

	@Override
    public final void onRefreshed() {
		TitleBarRedPoint c = new TitleBarRedPoint();
		TitleBarRedPoint.sendBroadcast(page.context, TitleBarRedPoint.redpointUpdateAction);
	}

}

package com.obletec.mypage.net.mapper;

import android.text.TextUtils;

import com.obletec.mypage.model.AssetDataModel;
import com.obletec.mypage.model.CheckInModel;
import com.obletec.mypage.model.PartialPageModel;
import com.obletec.mypage.net.model.CheckIn;
import com.obletec.mypage.net.model.GetPartPersonalPageResponse;
import com.obletec.mypage.net.model.MessagesNum;
import com.obletec.mypage.net.model.UserAsset;
import com.obletec.mypage.net.model.UserInfo;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

import java.util.ArrayList;
import java.util.List;

public final class PersonalPageMapper2 {
    /**
     * Returns null only when the response is null. Otherwise it returns a new model in which only
     * the sections the response carries are filled.
     */
    public static PartialPageModel toPageData(GetPartPersonalPageResponse getPartPersonalPageResponse) {
        PartialPageModel partialPageModel = null;
        if (getPartPersonalPageResponse != null) {
            partialPageModel = new PartialPageModel();
            UserInfo userInfo = getPartPersonalPageResponse.getUserInfo();
            if (userInfo != null) {
                partialPageModel.userInfo.userName = userInfo.getNickName();
                partialPageModel.userInfo.userNameForOther = userInfo.getNickNameForOther();
                partialPageModel.userInfo.userLevel = userInfo.getUserLevel();
                partialPageModel.userInfo.memberLevelId = userInfo.getMemberLevelId();
                partialPageModel.userInfo.memberLevelName = userInfo.getMemberLevelName();
                partialPageModel.userInfo.userHeadUrl = userInfo.getUserHead();
                partialPageModel.userInfo.userHeadUrlForOther = userInfo.getUserHeadForOther();
                partialPageModel.userInfo.userUpgradeLevel = userInfo.getUserUpgradeLevel();
                partialPageModel.userInfo.userUpgradeDes = userInfo.getUserUpgradeDes();
                partialPageModel.userInfo.userUpgradeTitle = userInfo.getUserUpgradeTitle();
                partialPageModel.userInfo.userMemberType = userInfo.getUserMemberType();
                partialPageModel.userInfo.experienceState = userInfo.getExperienceState();
                // The identity id comes from the stored login, not from the response. "-1" is
                // written when none is stored, and this only happens when UserInfo is present.
                if (!TextUtils.isEmpty(LoginPreferences.getIdentityId())) {
                    new StringBuilder("局部身份标识").append(LoginPreferences.getIdentityId());
                    partialPageModel.userInfo.identifiedId = LoginPreferences.getIdentityId();
                } else {
                    partialPageModel.userInfo.identifiedId = "-1";
                }
            }
            // This runs even when UserInfo is absent. A null message list is handled inside
            // fillMessageCounts.
            fillMessageCounts(getPartPersonalPageResponse.getMessagesNumList(), partialPageModel);
            CheckIn checkIn = getPartPersonalPageResponse.getCheckIn();
            if (checkIn != null) {
                partialPageModel.checkInModel = new CheckInModel();
                String hasCheckIn = checkIn.getHasCheckIn();
                // An empty or missing flag leaves hasCheckIn at the model's default. "0" means not
                // checked in, and any other text, such as "1", means checked in.
                if (!TextUtils.isEmpty(hasCheckIn)) {
                    if ("0".equalsIgnoreCase(hasCheckIn)) {
                        partialPageModel.checkInModel.hasCheckIn = false;
                    } else {
                        partialPageModel.checkInModel.hasCheckIn = true;
                    }
                }
                // The day count is copied as text and not parsed.
                partialPageModel.checkInModel.alreadyCheckedDays = checkIn.getAlreadyCheckedDays();
            }
            // Every non-null response writes this value to app preferences, whatever arrived,
            // including null.
            AppPreferences.setOnlineServerUrl(getPartPersonalPageResponse.getInstantService());
            fillAssets(getPartPersonalPageResponse.getUserAssetList(), partialPageModel);
        }
        return partialPageModel;
    }

    /**
     * The list is stored as is, even when null. A null or empty list leaves the unread total
     * untouched. Otherwise only positive counts are summed and null entries are skipped, so 3, -1
     * and 2 give 5.
     */
    private static void fillMessageCounts(List<MessagesNum> list, PartialPageModel partialPageModel) {
        partialPageModel.messageInfo.messages = list;
        if (list == null || list.size() <= 0) {
            return;
        }
        int i = 0;
        for (MessagesNum messagesNum : list) {
            if (messagesNum != null && messagesNum.getNoReadTotalCount() > 0) {
                i += messagesNum.getNoReadTotalCount();
            }
        }
        partialPageModel.messageInfo.unreadMessageCount = i;
    }

    /**
     * Replaces assetItems with a new list holding only entries whose id parses to 5. A null list
     * leaves assetItems untouched, and a list with no such entry yields an empty one.
     */
    private static void fillAssets(List<UserAsset> list, PartialPageModel partialPageModel) {
        if (list == null || list == null) {
            return;
        }
        List<AssetDataModel> arrayList = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            UserAsset userAsset = list.get(index);
            if (userAsset != null) {
                AssetDataModel assetDataModel = new AssetDataModel();
                int i = 0;
                try {
                    // A missing or non-numeric id leaves i at 0, so that asset is dropped and its
                    // assetId is never set.
                    i = Integer.parseInt(userAsset.getAssetId());
                    assetDataModel.assetId = i;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                assetDataModel.balance = userAsset.getBalance();
                // only the asset with id 5 is kept
                if (i == 5 && i < 6) {
                    arrayList.add(assetDataModel);
                }
            }
        }
        partialPageModel.assetItems = arrayList;
    }
}

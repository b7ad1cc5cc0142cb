/*
 * Holds a response whose user info and check-in objects exist from construction, while both lists
 * and the unread message start null; toString nests their own toString output.
 */
package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

public class GetAppPersonalPageRsp
{
  public UserInfo userInfo = new UserInfo();
  public CheckIn checkIn = new CheckIn();
  public ArrayList<UserAsset> userAssetList;
  public ArrayList<UserBahavior> userBahaviorList;
  public String unreadMessage;

  public String toString()
  {
    return "GetAppPersonalPageRsp{mUserInfo=" + this.userInfo + ", mCheckIn=" + this.checkIn + ", mUserAssetList=" + this.userAssetList + ", mUserBahaviorList=" + this.userBahaviorList + ", mUnreadMessage='" + this.unreadMessage + '\'' + '}';
  }
}

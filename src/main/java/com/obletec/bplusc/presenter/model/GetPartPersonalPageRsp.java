/*
 * Holds a response whose user info and check-in objects exist from construction, while the asset
 * list and both strings start null; toString nests their own toString output.
 */
package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

public class GetPartPersonalPageRsp
{
  public UserInfo userInfo = new UserInfo();
  public CheckIn checkIn = new CheckIn();
  public ArrayList<UserAsset> userAssetList;
  public String instantService;
  public String unreadMessage;

  public String toString()
  {
    return "GetPartPersonalPageRsp{mUserInfo=" + this.userInfo + ", mCheckIn=" + this.checkIn + ", mUserAssetList=" + this.userAssetList + ", mInstantService='" + this.instantService + '\'' + ", mUnreadMessage='" + this.unreadMessage + '\'' + '}';
  }
}

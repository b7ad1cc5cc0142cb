/*
 * Holds five public string fields that start null; toString wraps each value in quotes, so a
 * missing field shows as 'null'.
 */
package com.obletec.bplusc.presenter.model;

public class UserInfo
{
  public String mNickname;
  public String mUserLevel;
  public String mMemberLevelId;
  public String mMemberLevelName;
  public String mUserHead;

  public String toString()
  {
    return "UserInfo{mNickname='" + this.mNickname + '\'' + ", mUserLevel='" + this.mUserLevel + '\'' + ", mMemberLevelId='" + this.mMemberLevelId + '\'' + ", mMemberLevelName='" + this.mMemberLevelName + '\'' + ", mUserHead='" + this.mUserHead + '\'' + '}';
  }
}

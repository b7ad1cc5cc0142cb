/*
 * Holds seven public string fields with no defaults, so each starts null. toString quotes every
 * value, so a null field prints as 'null' inside quotes.
 */
package com.obletec.bplusc.presenter.model;

public class UserBahavior
{
  public String mBehavorId;
  public String mIcon;
  public String mTitle;
  public String mDescription;
  public String mBehaviorUrlType;
  public String mBehaviorUrl;
  public String mActionType;

  public String toString()
  {
    return "UserBahavior{mBehavorId='" + this.mBehavorId + '\'' + ", mIcon='" + this.mIcon + '\'' + ", mTitle='" + this.mTitle + '\'' + ", mDescription='" + this.mDescription + '\'' + ", mBehaviorUrlType='" + this.mBehaviorUrlType + '\'' + ", mBehaviorUrl='" + this.mBehaviorUrl + '\'' + ", mActionType='" + this.mActionType + '\'' + '}';
  }
}

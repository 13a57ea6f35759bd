/*
 * Parcelable holder for four strings (token, user id, login name and status), each starting out
 * empty. writeToParcel writes them in a fixed order, and UkiResultCreator reads them back in that
 * same order.
 */
package com.lenovo.lsf.account.service;

import android.os.Parcel;
import android.os.Parcelable;

public class UkiResult implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new UkiResultCreator();
  private String ukiToken = "";
  private String userId = "";
  private String loginName = "";
  private String status = "";

  public void setStatus(String status) {
    this.status = status;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setUkiToken(String ukiToken) {
    this.ukiToken = ukiToken;
  }

  public void setLoginName(String loginName)
  {
    this.loginName = loginName;
  }

  /**
   * This order must match createFromParcel; swapping two writes would swap those fields on the
   * receiving side.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.ukiToken);
    dest.writeString(this.userId);
    dest.writeString(this.loginName);
    dest.writeString(this.status);
  }

  public int describeContents()
  {
    return 0;
  }
}

/*
 * Rebuilds a UkiResult from a parcel by reading its four strings in the order writeToParcel wrote
 * them, and makes typed arrays for the Parcelable machinery.
 */
package com.lenovo.lsf.account.service;

import android.os.Parcel;
import android.os.Parcelable;

final class UkiResultCreator
  implements Parcelable.Creator
{
  public Object createFromParcel(Parcel source)
  {
    UkiResult result = new UkiResult();
    result.setUkiToken(source.readString());
    result.setUserId(source.readString());
    result.setLoginName(source.readString());
    result.setStatus(source.readString());
    return result;
  }

  public Object[] newArray(int size)
  {
    return new UkiResult[size];
  }
}

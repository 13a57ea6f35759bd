package com.lenovo.lsf.account.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class UkiServiceStub extends Binder
  implements IUkiService
{
  /**
   * Returns null for a null binder, the local object when it lives in this process, or otherwise a
   * proxy.
   */
  public static IUkiService asInterface(IBinder obj)
  {
    if (obj == null) {
      return null;
    }
    IInterface iin = obj.queryLocalInterface("com.lenovo.lsf.account.service.IUkiService");
    if ((iin != null) && ((iin instanceof IUkiService))) {
      return (IUkiService)iin;
    }
    return new UkiServiceProxy(obj);
  }
}

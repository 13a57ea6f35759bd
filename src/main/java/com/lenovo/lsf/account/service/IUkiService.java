/*
 * Binder service interface whose single call registers one listener; across processes the call can
 * fail with RemoteException.
 */
package com.lenovo.lsf.account.service;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IUkiService extends IInterface
{
  public abstract void registerListener(IUkiResultListener paramIUkiResultListener)
    throws RemoteException;
}

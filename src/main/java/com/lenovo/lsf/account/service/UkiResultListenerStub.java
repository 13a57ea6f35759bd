/*
 * Receiving side of IUkiResultListener: subclasses implement onResult, and onTransact unpacks each
 * incoming call into it.
 */
package com.lenovo.lsf.account.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class UkiResultListenerStub extends Binder
  implements IUkiResultListener
{
  public UkiResultListenerStub()
  {
    attachInterface(this, "com.lenovo.lsf.account.service.IUkiResultListener");
  }

  public IBinder asBinder()
  {
    return this;
  }

  /**
   * The descriptor query is answered with the interface name and unknown codes go to Binder's
   * default handling; code 1 leaves the switch and reaches the unpacking below.
   */
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default:
      return super.onTransact(code, data, reply, flags);
    case IBinder.INTERFACE_TRANSACTION:
      reply.writeString("com.lenovo.lsf.account.service.IUkiResultListener");
      return true;
    case 1:
    }
    data.enforceInterface("com.lenovo.lsf.account.service.IUkiResultListener");
    UkiResult _arg0;
    // A leading zero int means the sender passed a null result, so no field strings follow in the
    // parcel.
    if (0 != data.readInt())
      _arg0 = (UkiResult)UkiResult.CREATOR.createFromParcel(data);
    else
      _arg0 = null;
    onResult(_arg0);
    reply.writeNoException();
    return true;
  }
}

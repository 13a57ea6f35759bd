/*
 * Client-side IUkiService that forwards registerListener to a remote binder as transaction 1,
 * sending the listener's binder and waiting for the reply.
 */
package com.lenovo.lsf.account.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class UkiServiceProxy
  implements IUkiService
{
  private IBinder remote;

  UkiServiceProxy(IBinder remote)
  {
    this.remote = remote;
  }

  public IBinder asBinder()
  {
    return this.remote;
  }

  public void registerListener(IUkiResultListener listener) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try
    {
      _data.writeInterfaceToken("com.lenovo.lsf.account.service.IUkiService");
      // A null listener travels as a null binder, and UkiServiceStub turns that back into a null
      // listener.
      _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
      this.remote.transact(1, _data, _reply, 0);
      // Throws here if the service side wrote an exception into the reply instead of calling
      // writeNoException.
      _reply.readException();
    }
    finally
    {
      _reply.recycle();
      _data.recycle();
    }
  }
}

/*
 * Service-side base for IUkiService: subclasses implement registerListener, and asInterface gives
 * callers either the local object or a UkiServiceProxy. onTransact turns transaction 1 into a
 * registerListener call. A listener living in another process is wrapped in an anonymous
 * IUkiResultListener that sends each result back as transaction 1, in the format
 * UkiResultListenerStub reads.
 */
package com.lenovo.lsf.account.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class UkiServiceStub extends Binder
  implements IUkiService
{
  public UkiServiceStub()
  {
    attachInterface(this, "com.lenovo.lsf.account.service.IUkiService");
  }

  public IBinder asBinder()
  {
    return this;
  }

  /**
   * Returns null for a null binder. A binder in the same process that carries this interface is
   * used directly, so its calls skip parceling.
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

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // The descriptor query and unknown codes return from inside the switch; case 1 falls out of it
    // into the unpacking that follows.
    switch (code)
    {
    default:
      return super.onTransact(code, data, reply, flags);
    case IBinder.INTERFACE_TRANSACTION:
      reply.writeString("com.lenovo.lsf.account.service.IUkiService");
      return true;
    case 1:
    }
    // Code 1 carries the listener's binder, or null. A listener in this process is called
    // directly; one in another process gets its results as the parcel its stub reads.
    data.enforceInterface("com.lenovo.lsf.account.service.IUkiService");
    final IBinder binder = data.readStrongBinder();
    IInterface local = binder != null
      ? binder.queryLocalInterface("com.lenovo.lsf.account.service.IUkiResultListener") : null;
    IUkiResultListener listener = null;
    if (local instanceof IUkiResultListener)
      listener = (IUkiResultListener)local;
    else if (binder != null)
      listener = new IUkiResultListener()
      {
        public IBinder asBinder()
        {
          return binder;
        }

        public void onResult(UkiResult result)
        {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          try
          {
            _data.writeInterfaceToken("com.lenovo.lsf.account.service.IUkiResultListener");
            // Writes the same one-or-zero presence flag that UkiResultListenerStub checks before
            // it reads the fields.
            _data.writeInt(result != null ? 1 : 0);
            if (result != null)
              result.writeToParcel(_data, 0);
            // Flags 0 make this a two-way call, so onResult blocks until the listener's process
            // has handled it.
            binder.transact(1, _data, _reply, 0);
            _reply.readException();
          }
          catch (RemoteException e)
          {
            // The listener's process is gone, so nobody is left to tell.
          }
          finally
          {
            _reply.recycle();
            _data.recycle();
          }
        }
      };
    registerListener(listener);
    reply.writeNoException();
    return true;
  }
}

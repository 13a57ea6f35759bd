/*
 * Defines a one-method Binder callback that carries an LeSmsEntity parse result, possibly null,
 * from the parser service back to the caller. Stub is the receiving side: onTransact checks the
 * interface token and reads a presence flag. When the flag is nonzero it rebuilds the entity
 * through LeSmsEntity.CREATOR, then calls onParseResult. asInterface returns the local Stub for an
 * in-process binder and otherwise wraps it in SmsParserCallbackProxy, which writes the flag and
 * entity and waits in transact for the reply.
 */
package com.lenovo.smsparser.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lenovo.smsparser.model.LeSmsEntity;

public interface ISmsParserCallback extends IInterface {

	static abstract class Stub extends Binder implements ISmsParserCallback {
		private static final String DESCRIPTOR = "com.lenovo.smsparser.internal.ISmsParserCallback";

		static final int TRANSACTION_onParseResult = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ISmsParserCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			IInterface iface = binder.queryLocalInterface(DESCRIPTOR);

			return ((iface == null) || !(iface instanceof ISmsParserCallback))
					? new SmsParserCallbackProxy(binder)
					: (ISmsParserCallback) iface;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {

			switch (code) {
				case TRANSACTION_onParseResult : {
					data.enforceInterface(DESCRIPTOR);

					onParseResult((data.readInt() != 0) ? LeSmsEntity.CREATOR
							.createFromParcel(data) : null);

					reply.writeNoException();
					return true;
				}
				case INTERFACE_TRANSACTION : {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				default : {
					return super.onTransact(code, data, reply, flags);
				}
			}
		}

		private static class SmsParserCallbackProxy
				implements
					ISmsParserCallback {
			private IBinder remote;

			SmsParserCallbackProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void onParseResult(LeSmsEntity result)
					throws RemoteException {

				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken(DESCRIPTOR);

					if (null != result) {
						data.writeInt(1);
						// Flags 0 writes the entity as a plain argument. The flag written just
						// before lets the receiver skip CREATOR entirely for null.
						result.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}

					remote
							.transact(TRANSACTION_onParseResult, data, reply, 0);
					// Surfaces here any exception the receiving side wrote into the reply; finally
					// still recycles both parcels afterwards.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}

	void onParseResult(LeSmsEntity result) throws RemoteException;

}

/*
 * Defines a one-method Binder callback that delivers an Airline result, possibly null, across
 * processes. Stub is the receiving side: an implementation extends it, and onTransact unpacks each
 * incoming call and invokes onQueryAirlineResult. asInterface returns the local Stub itself when
 * the binder lives in the same process. Otherwise it returns a QueryAirlineProxy, which marshals
 * the call into a Parcel and sends it through transact. Proxy and Stub must agree on the
 * transaction code and on the field order: interface token, then a presence flag, then the Airline
 * fields.
 */
package com.lenovo.smsparser.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lenovo.smsparser.model.Airline;

public interface IQueryAirlineCallback extends IInterface {

	static abstract class Stub extends Binder implements IQueryAirlineCallback {
		private static final String DESCRIPTOR = "com.lenovo.smsparser.internal.IQueryAirlineCallback";

		/**
		 * The proxy and onTransact share this code. If it changes on one side only, calls fall
		 * through to super.onTransact.
		 */
		static final int TRANSACTION_onQueryAirlineResult = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IQueryAirlineCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			IInterface iface = binder.queryLocalInterface(DESCRIPTOR);

			return ((iface == null) || !(iface instanceof IQueryAirlineCallback))
					? new QueryAirlineProxy(binder)
					: (IQueryAirlineCallback) iface;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {

			switch (code) {
				case TRANSACTION_onQueryAirlineResult : {
					data.enforceInterface(DESCRIPTOR);

					// A leading 0 means the sender passed null, so no Airline fields follow and
					// null is delivered.
					onQueryAirlineResult(
							(data.readInt() != 0) ? Airline.CREATOR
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

		private static class QueryAirlineProxy implements IQueryAirlineCallback {
			private IBinder remote;

			QueryAirlineProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void onQueryAirlineResult(Airline result)
					throws RemoteException {

				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken(DESCRIPTOR);

					if (null != result) {
						data.writeInt(1);
						result.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}

					remote
							.transact(TRANSACTION_onQueryAirlineResult, data,
									reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}

	void onQueryAirlineResult(Airline result) throws RemoteException;

}

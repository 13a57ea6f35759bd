/*
 * Defines a one-method Binder callback that reports a boolean outcome together with a change ID
 * string across processes. Stub is the receiving side: onTransact checks the interface token,
 * reads the boolean and the string, then calls onReportResult. The boolean travels as an int,
 * where nonzero means true. asInterface returns the local Stub when the binder belongs to this
 * process and otherwise wraps it in ReportSmsProxy. The proxy writes the same fields in the same
 * order and blocks in transact until the reply arrives.
 */
package com.lenovo.smsparser.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IReportSmsCallback extends IInterface {

	static abstract class Stub extends Binder implements IReportSmsCallback {
		private static final String DESCRIPTOR = "com.lenovo.smsparser.internal.IReportSmsCallback";

		static final int TRANSACTION_onReportResult = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IReportSmsCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			IInterface iface = binder.queryLocalInterface(DESCRIPTOR);

			return ((iface == null) || !(iface instanceof IReportSmsCallback))
					? new ReportSmsProxy(binder)
					: (IReportSmsCallback) iface;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {

			switch (code) {
				case TRANSACTION_onReportResult : {
					data.enforceInterface(DESCRIPTOR);

					// Java evaluates arguments left to right, so the int is read before the
					// string, matching the order the proxy writes them.
					onReportResult((data.readInt() != 0) ? true : false,
							data.readString());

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

		private static class ReportSmsProxy implements IReportSmsCallback {
			private IBinder remote;

			ReportSmsProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void onReportResult(boolean result, String changeID)
					throws RemoteException {

				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken(DESCRIPTOR);

					data.writeInt(result ? 1 : 0);
					data.writeString(changeID);

					remote
							.transact(TRANSACTION_onReportResult, data, reply,
									0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}

	void onReportResult(boolean result, String changeID) throws RemoteException;

}

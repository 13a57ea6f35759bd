/*
 * Declares the parser's Binder service interface and its marshalling code for four calls: a
 * synchronous parse that returns an LeSmsEntity, an asynchronous parse, an SMS report and an
 * airline query. The last three hand their results to a callback binder. Stub runs in the service
 * process: onTransact validates the interface token, reads arguments in the order the proxy wrote
 * them, calls the matching abstract method and writes the reply. SmsParserProxy runs in the caller
 * and turns each method into a transact call with flags 0, so even the asynchronous methods block
 * until the service's onTransact returns. Callback objects travel as binders and are rewrapped
 * with their own Stub.asInterface on arrival.
 */
package com.lenovo.smsparser.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.lenovo.smsparser.model.LeSmsEntity;

public interface ISmsParser extends IInterface {
	abstract class Stub extends Binder implements ISmsParser {
		/**
		 * These codes are fixed wire values shared by Stub and SmsParserProxy; renumbering one
		 * side breaks every caller built against the other.
		 */
		static final int TRANSACTION_parseMessageSync = 1;
		static final int TRANSACTION_parseMessageAsyn = 2;
		static final int TRANSACTION_reportSms = 3;
		static final int TRANSACTION_queryAirline = 4;
		private static final String DESCRIPTOR = "com.lenovo.smsparser.internal.ISmsParser";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an ISmsParser interface, generating a
		 * proxy if needed.
		 */
		public static ISmsParser asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}

			// queryLocalInterface finds the Stub only when it was attached in this process. In
			// that case calls go straight to it with no parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin == null) || !(iin instanceof ISmsParser))) {
				return new SmsParserProxy(obj);
			}

			return ((ISmsParser) iin);
		}

		/** @inheritDoc */
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {

			switch (code) {
				// Answers the framework's interface query with the descriptor, so a client can
				// confirm which interface the binder implements.
				case INTERFACE_TRANSACTION : {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_parseMessageSync : {
					data.enforceInterface(DESCRIPTOR);

					// The four reads must follow the proxy's write order: long id, sender,
					// content, long date.
					LeSmsEntity result = this.parseMessageSync(data.readLong(),
							data.readString(), data.readString(),
							data.readLong());
					reply.writeNoException();

					// A flag int precedes the entity so the proxy can tell a null result apart.
					// writeNoException must come first because the proxy reads the exception
					// header before the flag.
					if ((result != null)) {
						reply.writeInt(1);
						result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}

					return true;
				}
				case TRANSACTION_parseMessageAsyn : {
					data.enforceInterface(DESCRIPTOR);

					this.parseMessageAsyn(data.readLong(), data.readString(),
							data.readString(), data.readLong(),
							ISmsParserCallback.Stub.asInterface(data.readStrongBinder()));

					reply.writeNoException();
					return true;
				}
				case TRANSACTION_reportSms : {
					data.enforceInterface(DESCRIPTOR);

					this
							.reportSms(data.readLong(), data.readString(),
									data.readString(), data.readLong(),
									IReportSmsCallback.Stub
											.asInterface(data
													.readStrongBinder()));

					reply.writeNoException();
					return true;
				}
				case TRANSACTION_queryAirline : {
					data.enforceInterface(DESCRIPTOR);

					this.queryAirline(data.readString(), IQueryAirlineCallback.Stub
							.asInterface(data.readStrongBinder()));

					reply.writeNoException();
					return true;
				}
				default : {
					return super.onTransact(code, data, reply, flags);
				}
			}
		}

		private static class SmsParserProxy implements ISmsParser {
			private IBinder remote;

			SmsParserProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			/**
			 * @return The parsed entity, or null if none was returned.
			 */
			@Override
			public LeSmsEntity parseMessageSync(long id, String sender,
					String content, long date) throws RemoteException {

				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				LeSmsEntity result = null;

				try {
					data.writeInterfaceToken(DESCRIPTOR);

					data.writeLong(id);
					data.writeString(sender);
					data.writeString(content);
					data.writeLong(date);

					remote.transact(TRANSACTION_parseMessageSync, data, reply,
							0);
					// readException rethrows on this side any exception the service reported. In
					// that case the method returns nothing, and the finally block still recycles
					// both parcels.
					reply.readException();

					if ((0 != reply.readInt())) {
						result = LeSmsEntity.CREATOR.createFromParcel(reply);
					} else {
						result = null;
					}
				} finally {
					// Both parcels come from a shared pool and are returned in finally, so a
					// failed transact does not leak them.
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			@Override
			public void parseMessageAsyn(long id, String sender,
					String content, long date, ISmsParserCallback callback)
					throws RemoteException {

				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken(DESCRIPTOR);

					data.writeLong(id);
					data.writeString(sender);
					data.writeString(content);
					data.writeLong(date);
					// Only the callback's binder is sent; a null callback is sent as a null binder
					// rather than failing.
					data.writeStrongBinder(null != callback
							? callback.asBinder()
							: null);

					remote.transact(TRANSACTION_parseMessageAsyn, data, reply,
							0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void reportSms(long id, String sender, String content,
					long date, IReportSmsCallback callback)
					throws RemoteException {

				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken(DESCRIPTOR);

					data.writeLong(id);
					data.writeString(sender);
					data.writeString(content);
					data.writeLong(date);
					data.writeStrongBinder(null != callback
							? callback.asBinder()
							: null);

					remote.transact(TRANSACTION_reportSms, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void queryAirline(String airlineNumber,
					IQueryAirlineCallback callback) throws RemoteException {

				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken(DESCRIPTOR);

					// The query carries only the airline number and the callback binder, so
					// onTransact reads a string and then a binder.
					data.writeString(airlineNumber);
					data.writeStrongBinder(null != callback
							? callback.asBinder()
							: null);

					remote.transact(TRANSACTION_queryAirline, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}

	/**
	 * Returns the parsed entity directly in the reply, or null. The other three methods return
	 * nothing and report through their callbacks.
	 */
	LeSmsEntity parseMessageSync(long id, String sender, String content,
			long date) throws RemoteException;

	void parseMessageAsyn(long id, String sender, String content, long date,
			ISmsParserCallback callback) throws RemoteException;

	/**
	 * Report a sms.
	 * 
	 * @param id
	 *            sms id
	 * @param sender
	 *            sender number
	 * @param content
	 *            sms body
	 * @param date
	 *            sms date
	 * @param callback
	 *            IReportSmsCallback, 
	 *            receives the result through its onReportResult method
	 */
	void reportSms(long id, String sender, String content, long date,
			IReportSmsCallback callback) throws RemoteException;

	/**
	 * Query specific airline infomation.
	 * 
	 * @param airlineNumber Airline number to query.
	 * @param callback
	 *            IQueryAirlineCallback, 
	 *            Call onQueryAirlineResult after querying, 
	 *            return expected query result 
	 */
	void queryAirline(String airlineNumber, IQueryAirlineCallback callback)
			throws RemoteException;

}

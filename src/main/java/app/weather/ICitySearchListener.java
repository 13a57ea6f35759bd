/*
 * Defines the callback through which search results come back to a client. CitySearchListenerStub
 * is the local binder object a client hands out, and its onTransact unpacks incoming transaction 1
 * into onSearchResult(code, key, cities).
 */
package app.weather;

import com.lenovo.weathercenter.entity.CityDetail;

import java.util.List;

public interface ICitySearchListener extends android.os.IInterface {
    void onSearchResult(int code, String key, List<CityDetail> cities) throws android.os.RemoteException;

    abstract class CitySearchListenerStub extends android.os.Binder implements ICitySearchListener {
        public CitySearchListenerStub() {
            // Registers this object under the descriptor, so queryLocalInterface on it returns the
            // object itself for same-process callers.
            attachInterface(this, "com.lenovo.weathercenter.ICitySearchListener");
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            if (code != 1) {
                // interface descriptor query
                if (code != android.os.IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.lenovo.weathercenter.ICitySearchListener");
                return true;
            }
            // Throws if the caller's interface token differs. The reads below must follow the
            // sender's order: int, string, typed list.
            data.enforceInterface("com.lenovo.weathercenter.ICitySearchListener");
            onSearchResult(data.readInt(), data.readString(), data.createTypedArrayList(CityDetail.CREATOR));
            reply.writeNoException();
            return true;
        }
    }
}

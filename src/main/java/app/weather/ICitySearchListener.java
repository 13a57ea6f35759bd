package app.weather;

import com.lenovo.weathercenter.entity.CityDetail;

import java.util.List;

public interface ICitySearchListener extends android.os.IInterface {
    void onSearchResult(int i, String str, List<CityDetail> list) throws android.os.RemoteException;

    abstract class CitySearchListenerStub extends android.os.Binder implements ICitySearchListener {
        public CitySearchListenerStub() {
            // Registering this object under the descriptor means queryLocalInterface on it in this
            // process returns it directly instead of a proxy.
            attachInterface(this, "com.lenovo.weathercenter.ICitySearchListener");
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, android.os.Parcel parcel, android.os.Parcel parcel2, int i2) throws android.os.RemoteException {
            if (i != 1) {
                // interface descriptor query
                if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString("com.lenovo.weathercenter.ICitySearchListener");
                return true;
            }
            // Reads must mirror the sender's write order: the int, then the string, then the typed
            // list. A null list written by the sender arrives here as null.
            parcel.enforceInterface("com.lenovo.weathercenter.ICitySearchListener");
            onSearchResult(parcel.readInt(), parcel.readString(), parcel.createTypedArrayList(CityDetail.CREATOR));
            parcel2.writeNoException();
            return true;
        }
    }
}

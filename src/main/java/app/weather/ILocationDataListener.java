package app.weather;

import com.lenovo.weathercenter.entity.CityDetail;

public interface ILocationDataListener extends android.os.IInterface {
    void onLocationData(int i, CityDetail cityDetail) throws android.os.RemoteException;

    abstract class LocationDataListenerStub extends android.os.Binder implements ILocationDataListener {
        public LocationDataListenerStub() {
            attachInterface(this, "com.lenovo.weathercenter.ILocationDataListener");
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
                parcel2.writeString("com.lenovo.weathercenter.ILocationDataListener");
                return true;
            }
            parcel.enforceInterface("com.lenovo.weathercenter.ILocationDataListener");
            // The second int is a presence flag. Non-zero means a CityDetail follows and is built
            // by its CREATOR; zero delivers null. Arguments are evaluated left to right, so the
            // leading int is read first.
            onLocationData(parcel.readInt(), parcel.readInt() != 0 ? CityDetail.CREATOR.createFromParcel(parcel) : null);
            parcel2.writeNoException();
            return true;
        }
    }
}

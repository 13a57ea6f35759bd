/*
 * Defines the callback through which a location service reports a result code and an optional
 * CityDetail. LocationDataListenerStub is the binder a client passes to
 * ILocationData.registerListener, and its onTransact decodes transaction 1 into onLocationData.
 */
package app.weather;

import com.lenovo.weathercenter.entity.CityDetail;

public interface ILocationDataListener extends android.os.IInterface {
    void onLocationData(int code, CityDetail cityDetail) throws android.os.RemoteException;

    abstract class LocationDataListenerStub extends android.os.Binder implements ILocationDataListener {
        public LocationDataListenerStub() {
            attachInterface(this, "com.lenovo.weathercenter.ILocationDataListener");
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
                reply.writeString("com.lenovo.weathercenter.ILocationDataListener");
                return true;
            }
            data.enforceInterface("com.lenovo.weathercenter.ILocationDataListener");
            // The code comes first, then a presence flag. A nonzero flag means a CityDetail parcel
            // follows; zero passes null. For example, the ints 3, 0 give onLocationData(3, null).
            onLocationData(data.readInt(), data.readInt() != 0 ? CityDetail.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }
    }
}

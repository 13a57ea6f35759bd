/*
 * Defines the callback for travel route results. TravelListenerStub is the binder a client passes
 * to ITravelData.planTravel, and its onTransact turns each incoming transaction into one of five
 * callbacks. Code 1 carries only an error code, for onTravelError. Codes 2 to 5 carry a result
 * code and an optional Travel for the bus, drive, walk and ride callbacks.
 */
package app.weather;

import com.lenovo.weathercenter.entity.Travel;

public interface ITravelListener extends android.os.IInterface {
    void onBusRouteSearched(int code, Travel travel) throws android.os.RemoteException;

    void onDriveRouteSearched(int code, Travel travel) throws android.os.RemoteException;

    void onRideRouteSearched(int code, Travel travel) throws android.os.RemoteException;

    void onTravelError(int code) throws android.os.RemoteException;

    void onWalkRouteSearched(int code, Travel travel) throws android.os.RemoteException;

    abstract class TravelListenerStub extends android.os.Binder implements ITravelListener {
        public TravelListenerStub() {
            attachInterface(this, "com.lenovo.weathercenter.ITravelListener");
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Stays null unless a ride result in case 5 carries a Travel; the other cases build
            // their Travel inline.
            Travel travel = null;
            // Code 1 is checked before the switch, and its payload is a single int after the
            // token, with no presence flag.
            if (code == 1) {
                data.enforceInterface("com.lenovo.weathercenter.ITravelListener");
                onTravelError(data.readInt());
                reply.writeNoException();
                return true;
            } else if (code != android.os.IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 2:
                        data.enforceInterface("com.lenovo.weathercenter.ITravelListener");
                        // A nonzero flag after the result code means a Travel parcel follows. For
                        // example, the ints 0, 0 give onBusRouteSearched(0, null).
                        onBusRouteSearched(data.readInt(), data.readInt() != 0 ? Travel.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.lenovo.weathercenter.ITravelListener");
                        onDriveRouteSearched(data.readInt(), data.readInt() != 0 ? Travel.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.lenovo.weathercenter.ITravelListener");
                        onWalkRouteSearched(data.readInt(), data.readInt() != 0 ? Travel.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.lenovo.weathercenter.ITravelListener");
                        // The result code is read into a local before the flag, keeping the same
                        // read order as cases 2 to 4.
                        int errorCode = data.readInt();
                        if (data.readInt() != 0) {
                            travel = Travel.CREATOR.createFromParcel(data);
                        }
                        onRideRouteSearched(errorCode, travel);
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes go to Binder.onTransact, which returns false for codes it
                        // does not handle.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // interface descriptor query
                reply.writeString("com.lenovo.weathercenter.ITravelListener");
                return true;
            }
        }
    }
}

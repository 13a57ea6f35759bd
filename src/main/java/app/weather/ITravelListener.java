package app.weather;

import com.lenovo.weathercenter.entity.Travel;

public interface ITravelListener extends android.os.IInterface {
    void onBusRouteSearched(int i, Travel travel) throws android.os.RemoteException;

    void onDriveRouteSearched(int i, Travel travel) throws android.os.RemoteException;

    void onRideRouteSearched(int i, Travel travel) throws android.os.RemoteException;

    void onTravelError(int i) throws android.os.RemoteException;

    void onWalkRouteSearched(int i, Travel travel) throws android.os.RemoteException;

    abstract class TravelListenerStub extends android.os.Binder implements ITravelListener {
        public TravelListenerStub() {
            attachInterface(this, "com.lenovo.weathercenter.ITravelListener");
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, android.os.Parcel parcel, android.os.Parcel parcel2, int i2) throws android.os.RemoteException {
            // Codes are fixed regardless of declaration order: 1 onTravelError, 2 bus, 3 drive, 4
            // walk, 5 ride. Each route callback reads an int, then a presence flag, then a Travel
            // only when the flag is non-zero.
            Travel travel = null;
            // Code 1 is handled before the switch and carries a single int with no Travel.
            if (i == 1) {
                parcel.enforceInterface("com.lenovo.weathercenter.ITravelListener");
                onTravelError(parcel.readInt());
                parcel2.writeNoException();
                return true;
            } else if (i != 1598968902) {
                switch (i) {
                    case 2:
                        parcel.enforceInterface("com.lenovo.weathercenter.ITravelListener");
                        onBusRouteSearched(parcel.readInt(), parcel.readInt() != 0 ? Travel.CREATOR.createFromParcel(parcel) : null);
                        parcel2.writeNoException();
                        return true;
                    case 3:
                        parcel.enforceInterface("com.lenovo.weathercenter.ITravelListener");
                        onDriveRouteSearched(parcel.readInt(), parcel.readInt() != 0 ? Travel.CREATOR.createFromParcel(parcel) : null);
                        parcel2.writeNoException();
                        return true;
                    case 4:
                        parcel.enforceInterface("com.lenovo.weathercenter.ITravelListener");
                        onWalkRouteSearched(parcel.readInt(), parcel.readInt() != 0 ? Travel.CREATOR.createFromParcel(parcel) : null);
                        parcel2.writeNoException();
                        return true;
                    case 5:
                        parcel.enforceInterface("com.lenovo.weathercenter.ITravelListener");
                        // Reading the int into a local first keeps it ahead of the flag read. The
                        // other cases get the same order from left-to-right argument evaluation.
                        int readInt = parcel.readInt();
                        if (parcel.readInt() != 0) {
                            travel = Travel.CREATOR.createFromParcel(parcel);
                        }
                        onRideRouteSearched(readInt, travel);
                        parcel2.writeNoException();
                        return true;
                    default:
                        // Unknown codes go to Binder.onTransact, which handles the standard system
                        // codes and otherwise returns false.
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            } else {
                // interface descriptor query
                parcel2.writeString("com.lenovo.weathercenter.ITravelListener");
                return true;
            }
        }
    }
}

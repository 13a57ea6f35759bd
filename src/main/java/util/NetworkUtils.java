package util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Status codes of the weather SDK's preconditions: 200 when met, else the code of the failure.
 */
public class NetworkUtils {
    public static final int OK = 200;
    public static final int NO_NETWORK = 1001;
    public static final int NO_LOCATION_PERMISSION = 1002;

    /**
     * 200 when a network is connected, else NO_NETWORK.
     */
    public static int getNetworkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? OK : NO_NETWORK;
    }

    /**
     * 200 when the app may read the location, else NO_LOCATION_PERMISSION.
     */
    public static int getLocationStatus(Context context) {
        boolean granted = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return granted ? OK : NO_LOCATION_PERMISSION;
    }
}

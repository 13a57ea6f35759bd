package netrequest;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Hands a failed check request on to its NetworkCallback: 6000 without a connection, 6001 on a
 * time-out, the HTTP status when the server answered, else 6002 (the codes PolicyRequest uses).
 */
public class FailureListener implements Response.ErrorListener {
    private final NetworkCallback callback;

    public FailureListener(NetworkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callback == null) {
            return;
        }
        if (error instanceof NoConnectionError) {
            callback.onError(6000, error.toString());
        } else if (error instanceof TimeoutError) {
            callback.onError(6001, error.toString());
        } else if (error.networkResponse != null) {
            callback.onError(error.networkResponse.statusCode, error.toString());
        } else {
            callback.onError(6002, error.toString());
        }
    }
}

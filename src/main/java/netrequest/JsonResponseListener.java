package netrequest;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Hands a check response on to its NetworkCallback as text.
 */
public class JsonResponseListener implements Response.Listener<JSONObject> {
    private final NetworkCallback callback;

    public JsonResponseListener(NetworkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (callback != null) {
            callback.onSuccess(response.toString());
        }
    }
}

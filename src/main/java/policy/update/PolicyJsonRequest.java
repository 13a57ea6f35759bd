/*
 * Volley JSON GET for the policy update check that sends its own headers; it keeps the owning
 * PolicyRequest but does not read it here.
 */
package policy.update;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class PolicyJsonRequest extends JsonObjectRequest {
    final PolicyRequest request;

    PolicyJsonRequest(PolicyRequest request, int method, String url,
                      JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.request = request;

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Builds a new map on each call, holding only Accept for JSON and Accept-Encoding for gzip
        // or deflate.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json;");
        headers.put("Accept-Encoding", "gzip,deflate");
        return headers;
    }
}

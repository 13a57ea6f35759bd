/*
 * Volley string request used to download policy content; it overrides the headers and keeps its
 * owning PolicyRequest.
 */
package policy.update;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class PolicyStringRequest extends StringRequest {
    final PolicyRequest request;

    PolicyStringRequest(PolicyRequest request, int method, String url,
                        Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.request = request;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns only Accept-Encoding for gzip or deflate, without the JSON Accept header that
        // the check request sends.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip,deflate");
        return headers;
    }
}

package policy.update;

import i6.q_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The check request; the request field is kept but not read here.
 */
class PolicyJsonRequest extends j6.j_2 {
    final PolicyRequest request;

    PolicyJsonRequest(PolicyRequest request, int method, String url,
                      JSONObject jsonRequest, q_2.b_2<JSONObject> listener,
                      q_2.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.request = request;

    }

    /**
     * Returns a fresh header map per call: a JSON Accept header plus gzip/deflate encoding.
     */
    @Override
    public Map<String, String> n() throws i6.a_2 {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json;");
        headers.put("Accept-Encoding", "gzip,deflate");
        return headers;
    }
}

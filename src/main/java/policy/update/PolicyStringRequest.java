package policy.update;

import i6.q_2;

import j6.m_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Download request for the policy body, which is checked by md5 afterwards.
 */
class PolicyStringRequest extends m_2 {
    final PolicyRequest request;

    PolicyStringRequest(PolicyRequest request, int method, String url,
                        q_2.b_2<String> listener, q_2.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.request = request;
    }

    /**
     * Unlike the check request, no Accept header is sent.
     */
    @Override
    public Map<String, String> n() throws i6.a_2 {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip,deflate");
        return headers;
    }
}

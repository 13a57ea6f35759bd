/*
 * Stand-in for the vendor's student sign-in SDK (sdk.AuthClient): there is no sign-in service here, so
 * requestToken answers at once as one local test student (status 1, a test token, a fixed student id).
 */
package sdk;

import android.content.Context;
import android.os.Bundle;

public class AuthClient {

    public interface Callback {
        void onResult(Bundle result);
    }

    public static final String TEST_TOKEN = "local-test-token";
    public static final long TEST_STUDENT_ID = 1001L;

    private static final AuthClient INSTANCE = new AuthClient();

    public static AuthClient getInstance() {
        return INSTANCE;
    }

    public void requestToken(Context context, int type, Bundle options, Callback callback) {
        Bundle result = new Bundle();
        result.putInt("status", 1);
        result.putString("token", TEST_TOKEN);
        result.putString("studentid", String.valueOf(TEST_STUDENT_ID));
        callback.onResult(result);
    }

    public void cancel(Context context) {
    }
}

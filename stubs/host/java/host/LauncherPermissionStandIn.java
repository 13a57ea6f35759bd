/*
 * Stand-in for the launcher SDK's permission activity (com.syteza.launchersdk/.PermissionRequestingActivity):
 * started with the intent the app sent, it grants the permissions asked for in "permissionKey" and answers
 * with the broadcast zui.intent.action.request_result_action (request_package, requestCode, result).
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import static org.robolectric.Shadows.shadowOf;

public class LauncherPermissionStandIn extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String[] permissions = request.getStringArrayExtra("permissionKey");
        if (permissions == null) {
            permissions = new String[0];
        }
        shadowOf(getApplication()).grantPermissions(permissions);
        int[] result = new int[permissions.length];
        java.util.Arrays.fill(result, PackageManager.PERMISSION_GRANTED);
        sendBroadcast(new Intent("zui.intent.action.request_result_action")
                .putExtra("request_package", request.getStringExtra("request_package"))
                .putExtra("requestCode", request.getIntExtra("requestCode", 0))
                .putExtra("result", result));
        finish();
    }
}

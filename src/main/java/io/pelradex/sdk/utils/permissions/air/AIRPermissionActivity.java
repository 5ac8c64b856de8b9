/*
 * Hosts a runtime permission request started by intent. The "request" extra selects either all
 * dangerous permissions or one permission with its rationale texts, and that choice is handed to
 * PermissionUtil. When the system returns the user's answer, the result is forwarded to the SDK
 * singleton and the activity finishes itself. On destroy it clears the static handle and resets
 * the SDK's isShowingChildActivity flag, while the static handle lets closeActivity end the live
 * instance from elsewhere.
 */
package io.pelradex.sdk.utils.permissions.air;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.was.m.RewardManager;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.permissions.PermissionUtil;

import java.util.HashMap;

public class AIRPermissionActivity extends Activity {

    /**
     * Static so closeActivity can finish the current instance from outside. It is set in onCreate
     * and cleared in onDestroy.
     */
    private static Activity activity;

    /**
     * Does nothing when no instance is live, because onDestroy sets the reference back to null.
     */
    public static void closeActivity() {
        if(activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    Log.e("xyz",".class public Lio/pelradex/sdk/utils/permissions/air/AIRPermissionActivity; ==> protected onCreate(Landroid/os/Bundle;)V");
        RewardManager.onCreate(this);
        super.onCreate( savedInstanceState );
        // Stored before any request is made, so closeActivity can reach this instance while the
        // permission dialog is showing.
        activity = this;
        Bundle myData = this.getIntent().getExtras();
        // With no extras, or with a missing or unrecognised request value, nothing is requested
        // and the activity stays open until finished elsewhere.
        if (myData != null) {
            String request = myData.getString("request", null);
            if(request != null) {
                if(request.equals("all")) {
                    LoggingUtil.d("AIR: Requesting all permissions from Activity");
                    PermissionUtil.requestAllDangerousPermissions(this, true, true, true);
                } else if(request.equals("single")) {
                    LoggingUtil.d("AIR: Requesting single permission from AIR Activity");
                    String permission = myData.getString("permission", null);
                    String rationale = myData.getString("rationale", null);
                    // Unlike the other extras, the deny rationale defaults to an empty string, so
                    // it is never null in the rationale object.
                    String denyRationale = myData.getString("denyRationale", "");
                    // Both the permission name and its rationale are required; if either is
                    // missing, nothing is requested and only a log line is written.
                    if(permission != null && rationale != null) {
                        // A one-entry map lets the single case reuse the same requestPermissions
                        // path that takes several permissions keyed by name.
                        HashMap<String, PermissionUtil.PermissionRationaleTemp> map = new HashMap<>();
                        PermissionUtil.PermissionRationaleTemp permissionRationale = new PermissionUtil.PermissionRationaleTemp();
                        permissionRationale.rationale = rationale;
                        permissionRationale.denyRationale = denyRationale;
                        map.put(permission, permissionRationale);
                        PermissionUtil.requestPermissions(this, map, true, true, true);
                    } else {
                        LoggingUtil.d("Something went wrong with requesting permission!");
                    }
                }
            }
        }
    }
                                     
    @Override
    protected void onDestroy()
    {
    Log.e("xyz",".class public Lio/pelradex/sdk/utils/permissions/air/AIRPermissionActivity; ==> protected onDestroy()V");
        super.onDestroy();
        activity = null;
        // Reset on every destroy, including when the screen closes without a permission answer, so
        // the SDK is no longer marked as showing this child activity.
        PelradexSDK.getInstance(this).isShowingChildActivity = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer goes to the SDK before finish is called, so the SDK receives the grant
        // results while this activity still exists; any single result closes the activity.
        PelradexSDK.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}

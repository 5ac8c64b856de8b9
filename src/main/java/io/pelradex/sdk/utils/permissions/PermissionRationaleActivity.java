/*
 * Hosts a dialog that explains a permission denial, built from a title, a message and two button
 * flags sent as intent extras. OK finishes the activity, an optional Settings button opens the app
 * details screen for the SDK's application package, and an optional Ask Again button requests all
 * dangerous permissions again through PermissionUtil. The permission result is forwarded to the
 * SDK singleton before the activity finishes. The static activity field holds the live instance
 * from onCreate until onDestroy, and the button callbacks check it before use.
 */
package io.pelradex.sdk.utils.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.was.m.RewardManager;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.R;
import io.pelradex.sdk.utils.dialog.MaterialDialog;
import io.pelradex.sdk.utils.dialog.MaterialStyledDialog;
import io.pelradex.sdk.utils.dialog.internal.DialogAction;

public class PermissionRationaleActivity extends Activity {
    /**
     * Static so the dialog callbacks and requestPermissions reach the current instance; set in
     * onCreate and cleared in onDestroy.
     */
    public static Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.e("xyz",
                ".class public Lio/pelradex/sdk/utils/permissions/PermissionRationaleActivity; ==> protected onCreate(Landroid/os/Bundle;)V");
        RewardManager.onCreate(this);
        super.onCreate(savedInstanceState);
        activity = this;

        // PARAMETERS
        Intent intent = getIntent();
        // If the intent carries no extras, no dialog is built and the activity stays open with no
        // content.
        Bundle extra = intent.getExtras();
        if (extra != null) {
            String dialogTitle = extra.getString("dialogTitle");
            String dialogMessage = extra.getString("dialogMessage");
            // getBoolean returns false for an absent key, so a missing flag leaves that button
            // out.
            boolean dialogWithSettings = extra.getBoolean("dialogWithSettings");
            boolean dialogWithAskAgain = extra.getBoolean("dialogWithAskAgain");

            // CREATE DIALOG
            createDialog(dialogTitle, dialogMessage, dialogWithSettings, dialogWithAskAgain);
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("xyz",
                ".class public Lio/pelradex/sdk/utils/permissions/PermissionRationaleActivity; ==> protected onDestroy()V");
        super.onDestroy();
        activity = null;
        PelradexSDK.getInstance(this).isShowingChildActivity = false;
    }

    /**
     * Method that create the dialog
     * @param title String with the title
     * @param description String with the message
     * @param withSettings boolean with the settings flag
     * @param withAskAgain boolean with the ask again flag
     */
    private void createDialog(String title, String description, boolean withSettings, boolean withAskAgain) {
        // A host-app drawable named permission_deny_header_custom overrides the header;
        // getIdentifier gives 0 when it is absent, and the SDK's own header is used then.
        int drawableId = getResources().getIdentifier("permission_deny_header_custom", "drawable", getPackageName());
        if (drawableId == 0) drawableId = R.drawable.permission_deny_header;
        MaterialStyledDialog.Builder materialStyledDialog = new MaterialStyledDialog.Builder(this)
                .setTitle(title)
                .setDescription(description)
                .setHeaderDrawable(drawableId)
                .withDialogAnimation(true)
                .setPositiveText(android.R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Finishing the activity closes the whole screen, and the dialog is
                        // dismissed after it.
                        if (activity != null) activity.finish();
                        dialog.dismiss();
                    }
                });

        if (withSettings) {
            String text = PermissionUtil.settings;
            // A configured label replaces the default, and an empty configured label falls back to
            // "Settings".
            materialStyledDialog = materialStyledDialog.setNegativeText(text.equals("") ? "Settings" : text)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (activity != null) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // NEW_TASK opens the settings screen in its own task; the dialog
                                // stays up behind it, so returning leaves the user at the same
                                // choice.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The package comes from the SDK's getApplicationPackageName
                                // rather than this activity's getPackageName.
                                Uri uri = Uri.fromParts("package", PelradexSDK.getInstance(activity).getApplicationPackageName(), null);
                                intent.setData(uri);
                                activity.startActivity(intent);
                            }
                        }
                    });
        }

        if (withAskAgain) {
            String text = PermissionUtil.askAgain;
            materialStyledDialog = materialStyledDialog.setNeutralText(text.equals("") ? "Ask Again" : text)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // REQUEST PERMISSIONS
                            requestPermissions();
                            // The activity is not finished here, so it is still alive to receive
                            // onRequestPermissionsResult.
                            dialog.dismiss();
                        }
                    });
        }
        materialStyledDialog.show();
    }

    /**
     * Method that requests the current permissions for the app
     */
    private void requestPermissions() {
        // Passes the static instance, so the permission request is tied to this activity and its
        // result comes back to the override below.
        PermissionUtil.requestAllDangerousPermissions(activity, false, false, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to the SDK singleton first, and only then does the activity finish,
        // closing the rationale screen after every permission response.
        PelradexSDK.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}

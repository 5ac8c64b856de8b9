package io.pelradex.sdk.utils.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.HashMap;

import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Asks Android for permissions with the SDK's request code and keeps what the result needs:
 * each permission's texts and the flags of the rationale screen.
 */
public class PermissionUtil {
    public static final int REQUEST_CODE = 7301;
    /** Labels of the rationale screen's buttons that a host may set; empty means the default text. */
    public static String settings = "";
    public static String askAgain = "";

    /** What the last request kept for its result. */
    public static Activity activity;
    public static HashMap<String, PermissionRationaleTemp> rationales = new HashMap<>();
    public static boolean showRationale, withSettings, withAskAgain;

    public static class PermissionRationaleTemp {
        /** Shown while the user can still be asked. */
        public String rationale;
        /** Shown once the user can no longer be asked. */
        public String denyRationale;
    }

    /**
     * Asks for those of the permissions that the app does not hold yet.
     * @param permissions each permission with its texts
     */
    public static void requestPermissions(Activity activity, HashMap<String, PermissionRationaleTemp> permissions,
                                          boolean showRationale, boolean withSettings, boolean withAskAgain) {
        PermissionUtil.activity = activity;
        PermissionUtil.rationales = permissions;
        PermissionUtil.showRationale = showRationale;
        PermissionUtil.withSettings = withSettings;
        PermissionUtil.withAskAgain = withAskAgain;
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions.keySet()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (!missing.isEmpty()) activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Asks, with no texts, for the dangerous permissions that the app declares and does not hold yet.
     */
    public static void requestAllDangerousPermissions(Activity activity, boolean showRationale,
                                                      boolean withSettings, boolean withAskAgain) {
        HashMap<String, PermissionRationaleTemp> permissions = new HashMap<>();
        PackageManager packageManager = activity.getPackageManager();
        try {
            String[] requested = packageManager.getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                for (String permission : requested) {
                    if (isDangerous(packageManager, permission)) permissions.put(permission, new PermissionRationaleTemp());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LoggingUtil.d("Could not read the app's permissions: " + e);
        }
        requestPermissions(activity, permissions, showRationale, withSettings, withAskAgain);
    }

    private static boolean isDangerous(PackageManager packageManager, String permission) {
        try {
            int protection = packageManager.getPermissionInfo(permission, 0).protectionLevel;
            return (protection & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // Declared, but defined by no package on this device.
            return false;
        }
    }
}

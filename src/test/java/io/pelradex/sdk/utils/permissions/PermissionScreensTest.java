/*
 * Checks the permission screens under Robolectric: PermissionRationaleActivity's dialog and
 * buttons, and AIRPermissionActivity's single and all requests and the rationale screen it opens
 * after a denial. declarePermissions sets up a package in which CAMERA is the only dangerous
 * permission not yet held, so every request check expects CAMERA_ONLY. Dialog buttons are tapped
 * through tap(), which idles the main looper so that work they post has run before the asserts.
 */
package io.pelradex.sdk.utils.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.Start;
import io.pelradex.sdk.utils.permissions.air.AIRPermissionActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String[] CAMERA_ONLY = {CAMERA};
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void declarePermissions() {
        // The host app's part: the permissions its package declares.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.INTERNET, CAMERA, Manifest.permission.RECORD_AUDIO};
        // Both get a dangerous protection level; INTERNET is given none here, so it never counts
        // as dangerous.
        for (String name : new String[]{CAMERA, Manifest.permission.RECORD_AUDIO}) {
            PermissionInfo dangerous = new PermissionInfo();
            dangerous.name = name;
            dangerous.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(application.getPackageManager()).addPermissionInfo(dangerous);
        }
        // RECORD_AUDIO is granted, which leaves CAMERA as the only dangerous permission the app
        // still lacks.
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The labels are static, so they are reset before each test; otherwise a label set by one
        // test would show in the next.
        PermissionUtil.settings = "";
        PermissionUtil.askAgain = "";
    }

    private PermissionRationaleActivity startRationale() {
        // Both flags are on, so the dialog has all three buttons: OK, Settings and Ask Again.
        Intent intent = new Intent(application, PermissionRationaleActivity.class)
                .putExtra("dialogTitle", "Game")
                .putExtra("dialogMessage", "The camera takes your photo.")
                .putExtra("dialogWithSettings", true)
                .putExtra("dialogWithAskAgain", true);
        return Robolectric.buildActivity(PermissionRationaleActivity.class, intent).setup().get();
    }

    private AIRPermissionActivity startAir(Intent extras) {
        // setClass points the given intent at the screen, so callers pass only extras.
        return Robolectric.buildActivity(AIRPermissionActivity.class, extras.setClass(application, AIRPermissionActivity.class)).setup().get();
    }

    private static Intent single(String rationale) {
        // Only the rationale varies between tests; null makes the screen request nothing, as the
        // last test checks.
        return new Intent().putExtra("request", "single").putExtra("permission", CAMERA)
                .putExtra("rationale", rationale).putExtra("denyRationale", "Turn it on in Settings.");
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tap(int button) {
        // Idling the main looper runs what the click posted, such as finishing the screen or
        // starting the settings page.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rationaleScreenShowsItsDialog_andOkCloses() {
        PermissionRationaleActivity activity = startRationale();
        assertEquals(Arrays.asList("Game", "The camera takes your photo.", "Ask Again", "Settings", "OK"),
                Start.texts(dialog().getWindow().getDecorView(), new ArrayList<String>()));
        // The rationale screen turns on the dialog animation.
        assertEquals(android.R.style.Animation_Translucent, dialog().getWindow().getAttributes().windowAnimations);

        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void settingsOpensTheAppDetailsUnderTheHostsLabel() {
        PermissionUtil.settings = "Open settings";
        startRationale();
        // A non-empty PermissionUtil.settings replaces the default Settings label on the negative
        // button.
        assertEquals("Open settings", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        tap(DialogInterface.BUTTON_NEGATIVE);
        Intent settings = shadowOf(application).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The details page is for the app's own package, io.pelradex.sdk in this test build.
        assertEquals("package:io.pelradex.sdk", settings.getDataString());
    }

    @Test
    public void askAgainRequestsTheDangerousPermissionsThenClosesOnTheResult() {
        PermissionRationaleActivity activity = startRationale();
        tap(DialogInterface.BUTTON_NEUTRAL);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only CAMERA is asked for, because RECORD_AUDIO is already held and INTERNET is not
        // dangerous.
        assertArrayEquals(CAMERA_ONLY, request.requestedPermissions);

        activity.onRequestPermissionsResult(request.requestCode, CAMERA_ONLY, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        // Only Android's permission request was started: no rationale screen follows.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(application).getNextStartedActivity().getAction());
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void airSingleRequestAsksForIt_andADenialOpensTheRationaleOrTheDenyRationale() {
        // The flag is cleared first, so the check below shows that the denial sets it.
        PelradexSDK.getInstance(application).isShowingChildActivity = false;
        AIRPermissionActivity activity = startAir(single("The camera takes your photo."));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(CAMERA_ONLY, request.requestedPermissions);

        // While a rationale may still be shown, the rationale text is chosen; later, with this
        // turned off, the denyRationale is chosen.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        activity.onRequestPermissionsResult(request.requestCode, CAMERA_ONLY, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        Intent rationale = shadowOf(application).getNextStartedActivity();
        assertEquals(PermissionRationaleActivity.class.getName(), rationale.getComponent().getClassName());
        assertEquals("The camera takes your photo.", rationale.getStringExtra("dialogMessage"));
        // The title is the app's label, which here reads as the package name.
        assertEquals("io.pelradex.sdk", rationale.getStringExtra("dialogTitle"));
        assertTrue(rationale.getBooleanExtra("dialogWithSettings", false));
        assertTrue(rationale.getBooleanExtra("dialogWithAskAgain", false));
        assertTrue(PelradexSDK.getInstance(null).isShowingChildActivity);

        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        activity = startAir(single("The camera takes your photo."));
        // The first request's code is reused for the second screen's result.
        activity.onRequestPermissionsResult(request.requestCode, CAMERA_ONLY, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Turn it on in Settings.", shadowOf(application).getNextStartedActivity().getStringExtra("dialogMessage"));
    }

    @Test
    public void airRequestsNothingWithoutARationale_allForEachMissingDangerousOne_andClosesFromOutside() {
        AIRPermissionActivity activity = startAir(single(null));
        // With no rationale text, the single request asks for nothing.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        activity = startAir(new Intent().putExtra("request", "all"));
        // The all request asks here for CAMERA only, the one declared dangerous permission not yet
        // held.
        assertArrayEquals(CAMERA_ONLY, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // closeActivity is static, so it finishes the open screen without needing a reference to
        // it.
        AIRPermissionActivity.closeActivity();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Drives the call-show permission page under Robolectric. Each test sets role, overlay, app-op and
 * runtime-permission grants through shadows, then builds CallshowPermissionActivity and checks
 * three things: the row labels, the pending count, and the intent or dialog each row starts. After
 * grants change the page is built again, and later checks read the new activity, not the old one.
 */
package unnamed;

import static com.evravio.callshow.ydlsdq.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evravio.callshow.ydlsdq.R;
import com.evravio.callshow.ydlsdq.TestSupport;
import com.evravio.callshow.ydlsdq.callshow.activity.CallshowPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionPageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Pins time to the clock shared through TestSupport before any page is built.
        TestSupport.useTestClock();
    }

    private static String text(CallshowPermissionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowWhatIsLeftAndStartTheirRequests() {
        // The dialer role is made available but not held by the app, so the interface row is one
        // of the rows still pending.
        shadowOf(app.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_DIALER);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS);
        // MODE_ERRORED for the write-settings op leaves the ring row pending. Overlays and the
        // runtime permissions are granted, so the count comes to two: interface and ring.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ERRORED);
        CallshowPermissionActivity activity = Robolectric.buildActivity(CallshowPermissionActivity.class).setup().get();
        assertEquals("去开启", text(activity, R.id.tv_replace_incoming_call_interface));
        assertEquals("去开启", text(activity, R.id.tv_modify_incoming_call_ring));
        assertEquals("已开启", text(activity, R.id.tv_display_incoming_call_video));
        assertEquals("已开启", text(activity, R.id.tv_running_keep_call_normally));
        assertEquals("2项", text(activity, R.id.set_permission_total));
        assertEquals("权限待开启", text(activity, R.id.set_permission_total_state));

        // Each pending row asks the system for its grant through a start-for-result, while the
        // overlay row, already granted, is disabled.
        click(activity.findViewById(R.id.replace_incoming_call_interface));
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        click(activity.findViewById(R.id.modify_incoming_call_ring));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertTrue(!activity.findViewById(R.id.display_incoming_call_video).isEnabled());

        // Revoking CALL_PHONE makes the keep-call row ask at runtime on the rebuilt page, after
        // its confirm dialog. A denied result fed back with the page's own request code brings up
        // PermissionDeniedDialog.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        activity = Robolectric.buildActivity(CallshowPermissionActivity.class).setup().get();
        click(activity.findViewById(R.id.running_keep_call_normally));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDeniedDialog);
    }

    @Test
    public void overlayRowAsksAndAllGrantedHidesTheOneTouchButton() {
        // No grants are set here, so the overlay row is live and starts the overlay settings
        // screen, and the one-touch button shows.
        CallshowPermissionActivity activity = Robolectric.buildActivity(CallshowPermissionActivity.class).setup().get();
        click(activity.findViewById(R.id.display_incoming_call_video));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_one_touch_permission).getVisibility());
        // After CallshowTest.grantAll, the rebuilt page reports everything granted and hides the
        // one-touch button.
        CallshowTest.grantAll(app);
        activity = Robolectric.buildActivity(CallshowPermissionActivity.class).setup().get();
        assertEquals("权限已全部开启", text(activity, R.id.set_permission_total_state));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_one_touch_permission).getVisibility());
    }
}

/*
 * Provides static helpers that check runtime and special Android permissions and open system
 * screens to request them. The check methods return booleans from ContextCompat, Context, Settings
 * or TelecomManager. The request methods start settings or role activities, most with fixed
 * request codes, so the calling Activity receives the results in onActivityResult. Most request
 * helpers print rather than throw an exception raised while starting the screen.
 */
package unnamed;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionHelperKt {

    /**
     * Any result other than PERMISSION_GRANTED means denied.
     */
    public static final boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static final boolean isCanDrawOverlays(@NonNull Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        return Settings.canDrawOverlays(context);
    }

    public static final boolean isCanWrite(@NonNull Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        return Settings.System.canWrite(context);
    }

    public static final boolean isCheckPermission(@NonNull Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        boolean results = true;
        // The six permissions are checked in order; the first one not granted returns false at
        // once, and true is returned only when all are granted.
        for (String permission : new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS", "android.permission.ANSWER_PHONE_CALLS"}) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return results;
    }

    public static final boolean isDefaultTelecom(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Object defaultDialerPackage = activity.getSystemService(Context.TELECOM_SERVICE);
        TelecomManager telecomManager = null;
        // The instanceof test makes the cast safe and leaves telecomManager null when the service
        // is absent or of another type.
        if (defaultDialerPackage instanceof TelecomManager) {
            telecomManager = (TelecomManager) defaultDialerPackage;
        }
        if (telecomManager == null) {
            return false;
        }
        String defaultPkgName = telecomManager.getDefaultDialerPackage();
        // This is true only when a default dialer exists and its package equals this app's
        // package.
        return defaultPkgName != null && defaultPkgName.equals(activity.getPackageName());
    }

    public static final boolean isGranted(@NonNull Context context, @NonNull String... permissions) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        // An empty permissions array skips the loop and returns true.
        boolean results = true;
        int length = permissions.length;
        int i = 0;
        while (i < length) {
            String permission = permissions[i];
            i++;
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return results;
    }

    public static final void requestOverlayPermission(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        try {
            // The settings screen opens only when overlay drawing is not yet allowed; its result
            // comes back with request code 2.
            if (!isCanDrawOverlays(activity)) {
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void requestNotificationListenerSettings(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        try {
            // The result returns with request code 1.
            activity.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void settingCallShow(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        int i = Build.VERSION.SDK_INT;
        // From Q onward the dialer role goes through RoleManager; nothing is launched when the
        // role is unavailable or already held, and otherwise a request is sent with code 1638.
        if (i >= Build.VERSION_CODES.Q) {
            if (i >= Build.VERSION_CODES.Q) {
                RoleManager roleManager = (RoleManager) activity.getSystemService(RoleManager.class);
                if ((roleManager == null || !roleManager.isRoleAvailable("android.app.role.DIALER")) ? false : true) {
                    if (!roleManager.isRoleHeld("android.app.role.DIALER")) {
                        activity.startActivityForResult(roleManager.createRequestRoleIntent("android.app.role.DIALER"), 1638);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        // This is reached only below Q, so the version test always holds and the choice rests on
        // isDefaultTelecom alone.
        if (!isDefaultTelecom(activity) && i <= Build.VERSION_CODES.P) {
            Intent changeIntent = new Intent("android.telecom.action.CHANGE_DEFAULT_DIALER");
            changeIntent.putExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME", activity.getPackageName());
            activity.startActivity(changeIntent);
            return;
        }
        // When the app is already the default dialer, the overlay permission screen opens without
        // a package URI and with no result expected.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        activity.startActivity(intent);
    }

    public static final void writeSetting(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        try {
            // If the app can already write system settings, no screen is opened.
            if (isCanWrite(activity)) {
                return;
            }
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // The result returns with request code 1101.
            activity.startActivityForResult(intent, 1101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

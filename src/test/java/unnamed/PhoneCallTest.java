/*
 * Exercises the in-call service and its call screen. A telecom Call built from a ParcelableCall is
 * handed to PhoneCallService, and the test then builds the PhoneCallActivity that the service
 * starts. Requests the app makes of the telecom system go through a proxy InCallAdapter that
 * records each method name, so tests compare that list. The handle field is read when a call is
 * built, so a test may change it first.
 */
package unnamed;

import static com.evravio.callshow.ydlsdq.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.ParcelableCall;
import android.telecom.Phone;
import android.view.View;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import com.android.internal.telecom.IInCallAdapter;
import com.evravio.callshow.ydlsdq.R;
import com.evravio.callshow.ydlsdq.TestSupport;
import com.evravio.callshow.ydlsdq.callshow.service.PhoneCallActivity;
import com.evravio.callshow.ydlsdq.callshow.service.PhoneCallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.useTestClock();
        // Clears the shared ActivityStackManager instance so activities from an earlier test do
        // not carry over.
        ActivityStackManager.instance = null;
    }

    /** The caller's number as the telecom system gives it; null when withheld. */
    private Uri handle = Uri.parse("tel:13812345678");

    /** What the app asked of the telecom system. */
    private final List<String> telecom = new ArrayList<>();

    /** Hands the service a call as the telecom system would, and returns the screen it opens. */
    private PhoneCallActivity addCall(PhoneCallService service, int state) {
        // Empty lists fill the canned replies, child calls and conference candidates, and the id
        // "1" matches the one the Call below is given.
        ParcelableCall parcel = new ParcelableCall.ParcelableCallBuilder().setId("1").setState(state)
                .setHandle(handle).setCannedSmsResponses(List.of())
                .setChildCallIds(List.of()).setConferenceableCallIds(List.of()).createParcelableCall();
        // Each call on IInCallAdapter appends its method name to telecom and returns null on
        // either branch, so answering and hanging up show as answerCall and disconnectCall.
        InCallAdapter adapter = new InCallAdapter((IInCallAdapter) Proxy.newProxyInstance(
                IInCallAdapter.class.getClassLoader(), new Class<?>[]{IInCallAdapter.class},
                (proxy, method, args) -> telecom.add(method.getName()) ? null : null));
        // The Call is built through ReflectionHelpers with no Phone, the same id, the recording
        // adapter and this app's package. Its shadow then gets the state and the details parsed
        // from the parcel.
        Call call = ReflectionHelpers.callConstructor(Call.class, ClassParameter.from(Phone.class, null),
                ClassParameter.from(String.class, "1"), ClassParameter.from(InCallAdapter.class, adapter),
                ClassParameter.from(String.class, app.getPackageName()), ClassParameter.from(int.class, 35));
        shadowOf(call).setState(state);
        shadowOf(call).setDetails(Call.Details.createFromParcelableCall(parcel));
        // onCallAdded must start PhoneCallActivity, and the screen is built from that exact
        // intent, so it reads whatever extras the service put there.
        service.onCallAdded(call);
        Intent intent = shadowOf(service).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PhoneCallActivity.class, intent).setup().get();
    }

    private static String text(PhoneCallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ringingCallShowsTheCallShowAndIsAnsweredAndHungUp() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Stores a video path under callshow_setting, which this test then sees shown in rl_video
        // while the call rings.
        MmkvKt.setMmkv("callshow_setting", "/data/callshow.mp4");
        PhoneCallService service = Robolectric.setupService(PhoneCallService.class);
        PhoneCallActivity activity = addCall(service, 2 /* ringing */);
        Call call = CallManager.Companion.getCall();
        // tel:13812345678 is shown grouped 3-4-4 as 138-1234-5678, while the notification title
        // below keeps the bare 11 digits.
        assertEquals("138-1234-5678", text(activity, R.id.tv_call_number));
        assertEquals("来电", text(activity, R.id.tv_call_number_label));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_video).getVisibility());
        assertFalse("no playback controls", ((PlayerView) activity.findViewById(R.id.player_view)).getUseController());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
        assertEquals("13812345678", notification.extras.getString(Notification.EXTRA_TITLE));

        // Answering records answerCall and starts the call timer at 00:01. One second on the test
        // clock moves it to 00:02, and the video area is hidden.
        click(activity.findViewById(R.id.iv_phone_pick_up));
        assertEquals(List.of("answerCall"), telecom);
        assertEquals("通话中：00:01", text(activity, R.id.tv_call_number_label));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("通话中：00:02", text(activity, R.id.tv_call_number_label));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_video).getVisibility());

        // Hang-up only asks telecom to disconnect; the screen finishes once the Call itself
        // reports STATE_DISCONNECTED.
        click(activity.findViewById(R.id.iv_phone_hang_up));
        assertEquals(List.of("answerCall", "disconnectCall"), telecom);
        shadowOf(call).triggerStateChanged(Call.STATE_DISCONNECTED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialingCallShowsCalling() {
        PhoneCallService service = Robolectric.setupService(PhoneCallService.class);
        // A dialing call shows the calling label and no video area.
        PhoneCallActivity activity = addCall(service, 1 /* dialing */);
        assertEquals("呼叫中···", text(activity, R.id.tv_call_number_label));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_video).getVisibility());
    }

    @Test
    public void withheldNumberStillOpensTheCallScreen() {
        // With no handle the screen still opens and shows the same incoming label as a ringing
        // call with a number.
        handle = null;
        PhoneCallService service = Robolectric.setupService(PhoneCallService.class);
        PhoneCallActivity activity = addCall(service, 2 /* ringing */);
        assertEquals("来电", text(activity, R.id.tv_call_number_label));
    }
}

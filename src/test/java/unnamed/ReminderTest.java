/*
 * Follows the scheduled-call reminder from its settings fragment to the ringing screen. The first
 * test picks a delay and a call style through their picker activities and types a caller name and
 * number into dialogs. It then turns ringing on, taps start twice, and checks the timing and
 * contents of the single ReminderActivity launch. The other tests check that removing the fragment
 * cancels the launch and that a silent reminder has no player. Media playback is shadowed so a
 * player can reach STARTED and END without real audio.
 */
package unnamed;

import static com.evravio.callshow.ydlsdq.TestSupport.click;
import static com.evravio.callshow.ydlsdq.TestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.callshow.ydlsdq.R;
import com.evravio.callshow.ydlsdq.TestSupport;
import com.evravio.callshow.ydlsdq.mulcall.activity.ReminderActivity;
import com.evravio.callshow.ydlsdq.mulcall.activity.SelectStyleActivity;
import com.evravio.callshow.ydlsdq.mulcall.activity.StartTimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Before
    public void setUp() {
        TestSupport.useTestClock();
        // Every source the player opens reports a 1500 ms duration and no preparation delay, so
        // starting does not wait.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int imageRes(ImageView view) {
        // Reads back the resource id the drawable was created from, so selected and unselected
        // markers and style images can be told apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Opens the picker the row starts, lets pick choose, and hands its result back. */
    private static <T extends Activity> Intent pick(Activity host, View row, Class<T> picker, java.util.function.Consumer<T> pick) {
        click(row);
        // The row starts the picker for result, and building the picker from that same intent
        // gives it whatever extras the host passed.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        T activity = Robolectric.buildActivity(picker, request.intent).setup().get();
        pick.accept(activity);
        // Each pick must finish the picker. Its result intent is delivered to the host as
        // RESULT_OK, and the looper is idled so the host updates its rows before the caller checks
        // them.
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, result);
        TestSupport.idle();
        return result;
    }

    private static void answer(View row, String text) {
        // Types the text into the latest dialog's field and taps confirm; a dialog that refuses
        // the text stays open for the caller to handle.
        click(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_select_content)).setText(text);
        click(dialog.findViewById(R.id.tv_sure));
    }

    @Test
    public void reminderRingsWithTheChosenCallerAfterTheDelay() {
        MulCallFragment fragment = host(new MulCallFragment());
        Activity host = fragment.requireActivity();
        View root = fragment.requireView();
        // Before any choice the delay is 5 seconds and the style is style 1.
        assertEquals("5s后", text(root, R.id.tv_time));
        assertEquals("来电样式1", text(root, R.id.tv_style));

        // The first time row, 5 seconds, is marked selected; tapping the second returns 10 in
        // mulcall_selectTime and the row then reads 10s.
        Intent time = pick(host, root.findViewById(R.id.rl_select_time), StartTimeActivity.class, activity -> {
            LinearLayout rows = activity.findViewById(R.id.timesContainer);
            assertEquals("5秒后", text(rows.getChildAt(0), R.id.tv_time));
            assertEquals(R.mipmap.mulcall_dot_select, imageRes(rows.getChildAt(0).findViewById(R.id.iv_selected)));
            assertEquals(R.mipmap.mulcall_dot_unselect, imageRes(rows.getChildAt(1).findViewById(R.id.iv_selected)));
            click(rows.getChildAt(1));
        });
        assertEquals(10, time.getIntExtra("mulcall_selectTime", 0));
        assertEquals("10s后", text(root, R.id.tv_time));

        Intent style = pick(host, root.findViewById(R.id.rl_select_style), SelectStyleActivity.class, activity -> {
            RecyclerView styles = activity.findViewById(R.id.rcv_style);
            styles.measure(0, 0);
            // Laying out the style list binds its view holders so their markers can be read.
            styles.layout(0, 0, 1000, 2000);
            assertEquals(View.VISIBLE, styles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_bg).getVisibility());
            assertEquals(View.INVISIBLE, styles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_bg).getVisibility());
            // Positions are zero-based while the returned style is one-based: tapping position 2
            // and saving gives 3.
            click(styles.findViewHolderForAdapterPosition(2).itemView);
            click(activity.findViewById(R.id.tv_save));
        });
        assertEquals(3, style.getIntExtra("mulcall_selectStyle", 0));
        assertEquals("来电样式3", text(root, R.id.tv_style));
        // Saved without a tap, the picker returns the style it marks.
        Intent kept = pick(host, root.findViewById(R.id.rl_select_style), SelectStyleActivity.class,
                activity -> click(activity.findViewById(R.id.tv_save)));
        assertEquals(3, kept.getIntExtra("mulcall_selectStyle", 0));

        // An empty name leaves the dialog open and the caller label at its default, so the dialog
        // is dismissed by hand.
        answer(root.findViewById(R.id.rl_select_people), "");
        assertTrue("an empty name is not taken", ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("未知号码", text(root, R.id.tv_people));
        answer(root.findViewById(R.id.rl_select_people), "张三");
        answer(root.findViewById(R.id.rl_select_number), "13800000000");
        assertEquals("张三", text(root, R.id.tv_people));
        assertEquals("13800000000", text(root, R.id.tv_number));
        // Toggles the ring box; the reminder below plays sound, so after this click ringing is on.
        root.findViewById(R.id.cb_ring).performClick();
        // Drops the picker launches already recorded, so only the reminder's own launch is left to
        // read.
        shadowOf(host).clearNextStartedActivities();

        // With the 10-second delay, the second tap comes 6 s after the first. At 9.5 s later, 15.5
        // s after the first tap, nothing has launched, so the first countdown is not still
        // running. After 0.6 s more, 10.1 s past the second tap, exactly one ReminderActivity has
        // started.
        click(root.findViewById(R.id.tv_ml_click));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        click(root.findViewById(R.id.tv_ml_click));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9_500));
        assertNull("the second tap restarted the countdown", shadowOf(host).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent reminder = shadowOf(host).getNextStartedActivity();
        assertEquals(ReminderActivity.class.getName(), reminder.getComponent().getClassName());
        assertNull(shadowOf(host).getNextStartedActivity());

        ActivityController<ReminderActivity> screen = Robolectric.buildActivity(ReminderActivity.class, reminder).setup();
        ReminderActivity ringing = screen.get();
        assertEquals("张三", text(ringing.getWindow().getDecorView(), R.id.tv_people));
        assertEquals("13800000000", text(ringing.getWindow().getDecorView(), R.id.tv_number));
        // The chosen name, number and style 3 reach the ringing screen through the reminder
        // intent.
        assertEquals(R.mipmap.mulcall_style_big_3, imageRes(ringing.findViewById(R.id.iv_style)));
        MediaPlayer player = ringing.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Accept finishes the screen. Taking it through pause, stop and destroy then leaves the
        // player in END, released along with the screen.
        ringing.findViewById(R.id.ll_call_accept).performClick();
        assertTrue(ringing.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void leavingBeforeTheDelayLaunchesNothing() {
        MulCallFragment fragment = host(new MulCallFragment());
        AppCompatActivity host = (AppCompatActivity) fragment.requireActivity();
        click(fragment.requireView().findViewById(R.id.tv_ml_click));
        // Removing the fragment within the 5-second default delay cancels the countdown: 6 s later
        // no activity has started.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void reminderStaysSilentWithRingOffAndRefuseCloses() {
        // The screen reads the extras people, number, voice and style. voice false means no
        // MediaPlayer is created, and style 1 selects the first large style image.
        Intent intent = new Intent().putExtra("people", "李四").putExtra("number", "10086").putExtra("voice", false).putExtra("style", 1);
        intent.setClassName("com.evravio.callshow.ydlsdq", ReminderActivity.class.getName());
        ReminderActivity ringing = Robolectric.buildActivity(ReminderActivity.class, intent).setup().get();
        assertNull(ringing.mediaPlayer);
        assertEquals(R.mipmap.mulcall_style_big_1, imageRes(ringing.findViewById(R.id.iv_style)));
        // Refusing finishes the screen just as accepting does.
        ringing.findViewById(R.id.ll_call_refuse).performClick();
        assertTrue(ringing.isFinishing());
    }
}

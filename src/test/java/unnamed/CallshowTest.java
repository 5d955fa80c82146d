/*
 * Robolectric tests of the call-show home grid and video screen, run against a server started for
 * each test from stubs/server/data. Each test first swaps the computation scheduler for
 * TestSupport's clock, so TestSupport.click can step past the click throttle. It also points
 * app.server at that server before any screen makes a request. video() builds videos whose URLs
 * are on the server, and VideoActivity.Companion.start opens them. Results are checked through
 * views, toasts, stored settings, event bus messages and call history.
 */
package unnamed;

import static com.evravio.callshow.ydlsdq.TestSupport.click;
import static com.evravio.callshow.ydlsdq.TestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.callshow.ydlsdq.R;
import com.evravio.callshow.ydlsdq.TestSupport;
import com.evravio.callshow.ydlsdq.callshow.activity.CallshowPermissionActivity;
import com.evravio.callshow.ydlsdq.callshow.activity.VideoActivity;
import com.evravio.callshow.ydlsdq.callshow.bean.CallshowMessage;
import com.evravio.callshow.ydlsdq.callshow.bean.VideoListBean;
import com.evravio.callshow.ydlsdq.mine.MineFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CallshowTest {

    private StandInServer server;
    /**
     * The Robolectric application, used as the context by the helpers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Receives what the app posts on the event bus. */
    public static class Messages {
        /**
         * Holds the texts in order of posting; a test registers and unregisters it on the default
         * bus.
         */
        public final List<String> received = new ArrayList<>();

        @Subscribe
        public void onEvent(CallshowMessage message) {
            received.add(message.message);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Order matters: the clock hook is set before any view of the test exists, and the server
        // property before any request.
        TestSupport.useTestClock();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Stops the server and clears app.server, so the next test starts from the default
        // address.
        TestSupport.stopServer(server);
    }

    /**
     * The id and file name become the video's id and nm; url is that file on the server, and pvurl
     * is always its stars.png.
     */
    private VideoListBean.DataDTO video(int id, String file) {
        VideoListBean.DataDTO video = new VideoListBean.DataDTO();
        video.id = id;
        video.nm = file;
        video.url = server.url() + "files/" + file;
        video.pvurl = server.url() + "files/stars.png";
        return video;
    }

    private static Activity open(Context context, VideoListBean.DataDTO video) {
        // start only records the intent under Robolectric, so the activity is built here without
        // it. It relies on the static videoBean, which the restart test clears to force reading
        // the intent.
        VideoActivity.Companion.start(context, video);
        return Robolectric.buildActivity(VideoActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void grantAll(Context context) {
        // Making the app the default dialer, allowing overlays and granting the six permissions
        // lets setting a call show get past the permission page.
        shadowOf((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(context.getPackageName());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((Application) context.getApplicationContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS);
    }

    @Test
    public void homeListsTheServersVideosAndHostsTheReminder() throws Exception {
        CallshowFragment fragment = host(new CallshowFragment());
        View root = fragment.requireView();
        RecyclerView grid = root.findViewById(R.id.rv_video);
        // The list arrives from the server, so the test waits until three items are bound.
        TestSupport.await(() -> grid.getAdapter().getItemCount() == 3);
        // Measuring and laying out the grid creates its view holders; without them
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 3000);
        assertEquals("星空", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_video_name)).getText().toString());
        assertEquals("花开", ((TextView) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_video_name)).getText().toString());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric records started activities instead of starting them, so the intent is read
        // back.
        Intent next = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());

        // Tapped through TestSupport.click, which first moves the test clock 3 seconds on, past
        // the throttle window.
        click(root.findViewById(R.id.iv_mine));
        assertEquals(MineFragment.class.getName(), shadowOf(fragment.requireActivity()).getNextStartedActivity().getComponent().getClassName());

        ViewGroup tabs = root.findViewById(R.id.tab_callshow);
        // The second tab swaps the grid for the reminder panel, whose countdown reads "5s后".
        tabs.getChildAt(1).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.fl_mulcall).getVisibility());
        assertEquals("5s后", ((TextView) root.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void videoDownloadsAndBecomesTheCallShow() throws Exception {
        Messages messages = new Messages();
        EventBus.getDefault().register(messages);
        VideoListBean.DataDTO stars = video(1, "stars.mp4");
        Activity activity = open(app, stars);
        assertFalse("no playback controls", ((PlayerView) activity.findViewById(R.id.player_view)).getUseController());
        // Setting before downloading only shows a toast.
        click(activity.findViewById(R.id.tv_set));
        assertEquals("还没有下载", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.tv_download));
        // ll_download hides when the download ends; the percent then reads 100%.
        TestSupport.await(() -> activity.findViewById(R.id.ll_download).getVisibility() == View.GONE);
        assertEquals("100%", text(activity, R.id.tv_load_percent));
        // The stored file is named by the MD5 of its URL plus .mp4, so the same URL maps to the
        // same file.
        assertTrue(VideoDownloaderKt.getLocalVideoFile(app, stars.url).getName().equals(VideoDownloaderKt.md5(stars.url) + ".mp4"));
        assertTrue(VideoDownloaderKt.isLocalVideoExists(app, stars.url));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_download).getVisibility());

        // A permission missing: the permission page opens and nothing is set.
        click(activity.findViewById(R.id.tv_set));
        assertEquals(CallshowPermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getMmkvString gives "" while nothing is set.
        assertEquals("", MmkvKt.getMmkvString("callshow_setting"));

        // With everything granted, set opens a confirm dialog, and its confirm stores the file's
        // absolute path.
        grantAll(app);
        click(activity.findViewById(R.id.tv_set));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        String starsPath = VideoDownloaderKt.getLocalVideoFile(app, stars.url).getAbsolutePath();
        assertEquals(starsPath, MmkvKt.getMmkvString("callshow_setting"));
        assertEquals("已设定", text(activity, R.id.tv_set));
        // Exactly one CallshowMessage with the text "callshow" is posted, and one history entry is
        // added.
        assertEquals(List.of("callshow"), messages.received);
        assertEquals(1, CallHistoryRepository.INSTANCE.getHistoryList().size());

        // Setting it again after another video adds no second history entry.
        MmkvKt.setMmkv("callshow_setting", "");
        Activity again = open(app, stars);
        click(again.findViewById(R.id.tv_set));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertEquals(1, CallHistoryRepository.INSTANCE.getHistoryList().size());
        EventBus.getDefault().unregister(messages);

        // The voice button toggles between mute (icon callshow_voice_close, volume 0) and sound
        // (icon callshow_voice, volume 1).
        ImageView voice = again.findViewById(R.id.iv_voice);
        click(voice);
        assertEquals(R.mipmap.callshow_voice_close, shadowOf(voice.getDrawable()).getCreatedFromResId());
        assertEquals(0f, ((VideoActivity) again).player.getVolume(), 0f);
        click(voice);
        assertEquals(R.mipmap.callshow_voice, shadowOf(voice.getDrawable()).getCreatedFromResId());
        assertEquals(1f, ((VideoActivity) again).player.getVolume(), 0f);
    }

    @Test
    public void videoScreenComesBackAfterTheProcessRestarts() {
        // The intent is written to a Parcel and read back, and the static videoBean is cleared, as
        // after a process restart, so the screen must rebuild from the intent's extras alone.
        VideoActivity.Companion.start(app, video(1, "stars.mp4"));
        Parcel parcel = Parcel.obtain();
        shadowOf(app).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ReflectionHelpers.setStaticField(VideoActivity.class, "videoBean", null);
        Activity activity = Robolectric.buildActivity(VideoActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // Nothing was downloaded in this test, so the download button shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_download).getVisibility());
    }

    @Test
    public void failedDownloadSaysSoAndStoresNothing() throws Exception {
        // missing.mp4 has no file on the server, so its download fails.
        VideoListBean.DataDTO missing = video(9, "missing.mp4");
        Activity activity = open(app, missing);
        click(activity.findViewById(R.id.tv_download));
        // The toast appears asynchronously, so the test waits for that exact text before asserting
        // it.
        TestSupport.await(() -> "下载失败,请重新再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载失败,请重新再试", ShadowToast.getTextOfLatestToast());
        // A failed download leaves no local file, and the back button stays enabled.
        assertFalse(VideoDownloaderKt.getLocalVideoFile(app, missing.url).exists());
        assertTrue(activity.findViewById(R.id.ll_back).isEnabled());
    }
}

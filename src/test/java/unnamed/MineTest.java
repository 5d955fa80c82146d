package unnamed;

import static com.evravio.callshow.ydlsdq.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravio.callshow.ydlsdq.R;
import com.evravio.callshow.ydlsdq.TestSupport;
import com.evravio.callshow.ydlsdq.callshow.activity.CallHistoryActivity;
import com.evravio.callshow.ydlsdq.callshow.activity.LocalVideoListActivity;
import com.evravio.callshow.ydlsdq.callshow.bean.VideoListBean;
import com.evravio.callshow.ydlsdq.mine.AboutUsActivity;
import com.evravio.callshow.ydlsdq.mine.ContactActivity;
import com.evravio.callshow.ydlsdq.mine.FeedbackActivity;
import com.evravio.callshow.ydlsdq.mine.MineFragment;
import com.evravio.callshow.ydlsdq.mine.SettingActivity;
import com.evravio.callshow.ydlsdq.mine.WebAgreeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.useTestClock();
        ActivityStackManager.instance = null;
    }

    /**
     * The 4000-pixel height gives every row under test a bound holder. A position with no holder
     * would make the itemView access throw.
     */
    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a menu row and returns the activity it starts. */
    private static Intent open(Activity activity, int position) {
        // getNextStartedActivity removes the intent it returns, so each call consumes exactly one
        // start. A row that starts nothing would give null.
        click(row(activity, R.id.rcv_setting, position));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mineAndSettingsOpenTheirPages() {
        // MineFragment is launched here as an activity. Rows 0 to 5 open settings, two agreement
        // pages, about, contact and feedback, in that order.
        MineFragment mine = Robolectric.buildActivity(MineFragment.class).setup().get();
        assertEquals(6, ((RecyclerView) mine.findViewById(R.id.rcv_setting)).getAdapter().getItemCount());
        assertEquals(SettingActivity.class.getName(), open(mine, 0).getComponent().getClassName());
        // The two agreement rows are told apart only by the asset name in the url extra.
        assertEquals("user_agreement", open(mine, 1).getStringExtra("url"));
        assertEquals("privacy_agreement", open(mine, 2).getStringExtra("url"));
        assertEquals(AboutUsActivity.class.getName(), open(mine, 3).getComponent().getClassName());
        assertEquals(ContactActivity.class.getName(), open(mine, 4).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), open(mine, 5).getComponent().getClassName());
        // The record-filing link passes type 2. Its intent is reused at the end of the test to
        // check which URL that type loads.
        click(mine.findViewById(R.id.tv_beian));
        Intent beian = shadowOf(mine).getNextStartedActivity();
        assertEquals(2, beian.getIntExtra("type", 0));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(5, ((RecyclerView) settings.findViewById(R.id.rcv_setting)).getAdapter().getItemCount());
        assertEquals("detailed_list_agreement", open(settings, 0).getStringExtra("url"));
        assertEquals("sdk_list_agreement", open(settings, 1).getStringExtra("url"));
        // Row 4 starts nothing and only shows the "latest version" toast.
        click(row(settings, R.id.rcv_setting, 4));
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast());

        for (String[] page : new String[][]{{"user_agreement", "用户协议"}, {"sdk_list_agreement", "第三方SDK列表"}}) {
            Intent intent = new Intent(app, WebAgreeActivity.class).putExtra("url", page[0]).putExtra("title", page[1]).putExtra("type", 0);
            WebAgreeActivity web = Robolectric.buildActivity(WebAgreeActivity.class, intent).setup().get();
            WebView view = web.findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + page[0] + ".html", shadowOf(view).getLastLoadedUrl());
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, "page");
            assertEquals(page[1], text(web.getWindow().getDecorView(), R.id.tv_title));
        }
        // With type 2 it loads AppUtils.BEIAN_URL instead of an asset page.
        WebAgreeActivity web = Robolectric.buildActivity(WebAgreeActivity.class, beian).setup().get();
        assertEquals(AppUtils.BEIAN_URL, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aboutContactAndFeedback() {
        Activity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // Tapping the copy button puts the contact number on the system clipboard and shows a
        // success toast.
        click(contact.findViewById(R.id.qqfz));
        assertEquals("1000000001", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Empty content is rejected first. Then a 10-digit phone number is refused and an 11-digit
        // one is accepted.
        click(feedback.findViewById(R.id.btnSubmit));
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.etContent)).setText("视频加载慢");
        ((EditText) feedback.findViewById(R.id.etPhone)).setText("1380000000");
        click(feedback.findViewById(R.id.btnSubmit));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.etPhone)).setText("13800000000");
        click(feedback.findViewById(R.id.btnSubmit));
        // The success toast and finishing happen only after the main looper has advanced by up to
        // one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void accountRemovalAndRevokeCloseTheAppAfterThreeSeconds() {
        // Pass 0 covers account removal, settings row 2, which shows two dialogs in turn. Pass 1
        // covers consent revoke, row 3, which shows a single dialog.
        for (int revoke = 0; revoke < 2; revoke++) {
            // The agree flag is set to true on each pass, so the final check proves that the flow
            // cleared it.
            AppUtils.setAgree(true);
            Activity mine = Robolectric.buildActivity(MineFragment.class).setup().get();
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            click(row(settings, R.id.rcv_setting, revoke == 0 ? 2 : 3));
            if (revoke == 0) {
                Dialog first = ShadowDialog.getLatestDialog();
                assertEquals("注销提示", text(first.getWindow().getDecorView(), R.id.tv_title));
                click(first.findViewById(R.id.tv_sure));
                assertEquals("确认注销", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
            }
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
            // Nothing has finished at 2900 ms, and everything has at 3100 ms. The close therefore
            // falls between those two times and takes every activity with it, leaving no top
            // activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertFalse(mine.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertTrue(mine.isFinishing());
            assertTrue(settings.isFinishing());
            assertNull(ActivityStackManager.Companion.getInstance().getTopActivity());
            assertFalse(AppUtils.isAgree());
        }
    }

    private VideoListBean.DataDTO video(int id) {
        VideoListBean.DataDTO video = new VideoListBean.DataDTO();
        video.id = id;
        video.nm = "视频" + id;
        video.url = "http://127.0.0.1/" + id + ".mp4";
        return video;
    }

    @Test
    public void historyListsNewestFirstMarksTheCurrentAndDeletes() {
        CallshowTest.grantAll(app);
        CallHistoryRepository.INSTANCE.insertHistory(video(1));
        CallHistoryRepository.INSTANCE.insertHistory(video(2));
        MmkvKt.setMmkv("callshow_setting", VideoDownloaderKt.getLocalVideoFile(app, video(2).url).getAbsolutePath());
        CallHistoryActivity history = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        assertEquals("视频2", text(row(history, R.id.rcv_call_history, 0), R.id.tv_name));
        assertEquals(View.VISIBLE, row(history, R.id.rcv_call_history, 0).findViewById(R.id.iv_current_call).getVisibility());
        assertEquals(View.INVISIBLE, row(history, R.id.rcv_call_history, 1).findViewById(R.id.iv_current_call).getVisibility());

        click(history.findViewById(R.id.tv_edit));
        // In edit mode tv_edit shows the delete label.
        assertEquals("删除", text(history.getWindow().getDecorView(), R.id.tv_edit));
        ((CheckBox) row(history, R.id.rcv_call_history, 0).findViewById(R.id.cb_gouxuan_history)).setChecked(true);
        // The checked row, recycled for the other video and back, leaves the first one marked.
        RecyclerView list = history.findViewById(R.id.rcv_call_history);
        // Binding the same holder to position 1 and then back to 0 shows that the checked state
        // belongs to the item, not to the reused view.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        list.getAdapter().bindViewHolder(holder, 1);
        list.getAdapter().bindViewHolder(holder, 0);
        // A second tap with a row checked only asks for confirmation; both entries remain until
        // tv_sure is tapped.
        click(history.findViewById(R.id.tv_edit));
        assertEquals(2, CallHistoryRepository.INSTANCE.getHistoryList().size());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        // Only video 1 remains, and callshow_setting, which pointed at video 2's file, is emptied.
        assertEquals(1, CallHistoryRepository.INSTANCE.getHistoryList().size());
        assertEquals(Integer.valueOf(1), CallHistoryRepository.INSTANCE.getHistoryList().get(0).id);
        assertEquals("", MmkvKt.getMmkvString("callshow_setting"));
    }

    /** The phone's media: videos in SQLite, where the app's selection runs, and thumbnails for some. */
    public static class Media extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) opens a database that exists only in memory, for the life of
         * this provider.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override public boolean onCreate() {
            db.execSQL("create table video (_id integer primary key, duration integer)");
            // The durations, in milliseconds, are 10, 20, 25, 40 and 30 seconds. Videos 2, 3 and 5
            // fall between 15 and 30 seconds inclusive.
            for (int[] row : new int[][]{{1, 10_000}, {2, 20_000}, {3, 25_000}, {4, 40_000}, {5, 30_000}}) {
                db.execSQL("insert into video values (?, ?)", new Object[]{row[0], row[1]});
            }
            return true;
        }

        /**
         * Whatever the URI, the query always runs against the video table, passing through the
         * caller's projection, selection, arguments and sort order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("video", projection, selection, args, null, null, sort);
        }

        /** Videos 2 and 5 have a thumbnail. */
        @Override public AssetFileDescriptor openTypedAssetFile(Uri uri, String type, Bundle opts) throws FileNotFoundException {
            String id = uri.getPathSegments().get(3);
            if (!id.equals("2") && !id.equals("5")) throw new FileNotFoundException(uri.toString());
            try {
                File file = File.createTempFile("thumb", ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
            } catch (IOException e) {
                // openTypedAssetFile may throw only FileNotFoundException, so a write failure is
                // rethrown as one with the same message.
                throw new FileNotFoundException(e.getMessage());
            }
        }

        /**
         * Only getType returns real data; insert, delete and update change nothing.
         */
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Native graphics mode is used so that Bitmap.createBitmap and compress write real PNG bytes,
     * which can then be read back as thumbnails.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void localVideosOfFifteenToThirtySecondsWithAThumbnailAreListedAndSet() {
        Robolectric.setupContentProvider(Media.class, "media");
        CallshowTest.grantAll(app);
        LocalVideoListActivity local = Robolectric.buildActivity(LocalVideoListActivity.class).setup().get();
        // Video 3 is within the time range but has no thumbnail. Video 1 is too short and video 4
        // too long. That leaves 2 and 5, in that order.
        assertEquals(2, local.mVideoInfos.size());
        assertEquals(2, local.mVideoInfos.get(0).getId());
        assertEquals(5, local.mVideoInfos.get(1).getId());
        // Tapping row 0 and confirming stores video 2's content URI in callshow_setting and
        // finishes the activity.
        click(row(local, R.id.rcv_local_video, 0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertEquals("content://media/external/video/media/2", MmkvKt.getMmkvString("callshow_setting"));
        assertTrue(local.isFinishing());
    }
}

/*
 * Tests the app's helper functions: MMKV-backed typed settings, the md5-named local video file and
 * its download with progress and error callbacks, the suspend GET helper, the activity stack, and
 * the permission check. A MockWebServer is started before each test and shut down after it; the
 * download and GET tests point at its URLs and read back what it received. setUp also clears
 * ActivityStackManager.instance, so Companion.getInstance builds a fresh stack in each test.
 * Asynchronous callbacks write into single-element arrays, which TestSupport.await polls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.evravio.callshow.ydlsdq.TestSupport;
import com.evravio.callshow.ydlsdq.mine.AboutUsActivity;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * JUnit builds a new test instance for each test, so every start() gets its own server on its
     * own port.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        ActivityStackManager.instance = null;
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void mmkvKeepsTypedValuesAcrossANewInstance() {
        // 5_000_000_000L does not fit in an int, so reading it back intact shows that the long
        // path does not truncate.
        MmkvKt.setMmkv("count", 7);
        MmkvKt.setMmkv("name", "晴天");
        MmkvKt.setMmkv("flag", true);
        MmkvKt.setMmkv("stamp", 5_000_000_000L);
        // Re-initialising MMKV before the reads shows that the values were persisted and were not
        // only held in memory.
        MMKV.initialize(app);
        assertEquals(7, MmkvKt.getMmkvInt("count"));
        assertEquals("晴天", MmkvKt.getMmkvString("name"));
        assertTrue(MmkvKt.getMmkvBoolean("flag", false));
        assertEquals(5_000_000_000L, MmkvKt.getMmkvLong("stamp"));
        // Missing keys give the defaults.
        assertEquals(0, MmkvKt.getMmkvInt("missing"));
        // A missing key gives 0 for an int and an empty string for a string. For a boolean it
        // gives the default that was passed in, here true.
        assertEquals("", MmkvKt.getMmkvString("missing"));
        assertTrue(MmkvKt.getMmkvBoolean("missing", true));
        AppUtils.setAgree(true);
        assertTrue(AppUtils.isAgree());
    }

    @Test
    public void localVideoFileIsNamedByTheUrlsMd5() throws IOException {
        // The file lives in filesDir and is named md5(url) plus .mp4, so the same URL always maps
        // to the same file.
        String url = "http://example.com/a.mp4";
        File file = VideoDownloaderKt.getLocalVideoFile(app, url);
        assertEquals(new File(app.getFilesDir(), VideoDownloaderKt.md5(url) + ".mp4"), file);
        // md5 returns lowercase hexadecimal, checked against the standard digest of zero bytes of
        // input.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", VideoDownloaderKt.md5(""));
        assertFalse(VideoDownloaderKt.isLocalVideoExists(app, url));
        file.createNewFile();
        // isLocalVideoExists needs the file to have content, not only to exist.
        assertFalse("an empty file is no video", VideoDownloaderKt.isLocalVideoExists(app, url));
    }

    @Test
    public void downloadReportsProgressAndStoresTheFile() throws Exception {
        // The body is 40,000 zero bytes sent with a declared length, which allows the helper to
        // report percentages.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[40_000])));
        String url = server.url("/v/1.mp4").toString();
        List<Integer> progress = new ArrayList<>();
        Object[] result = download(url, progress);
        assertTrue(String.valueOf(result[0]), result[0] instanceof File);
        assertEquals(VideoDownloaderKt.getLocalVideoFile(app, url), result[0]);
        assertEquals(40_000, ((File) result[0]).length());
        // The final progress value is 100. Comparing against a sorted copy shows that the values
        // never go down.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        List<Integer> sorted = new ArrayList<>(progress);
        Collections.sort(sorted);
        assertEquals(sorted, progress);
        assertTrue(VideoDownloaderKt.isLocalVideoExists(app, url));
    }

    @Test
    public void downloadsWithoutALengthAreKeptAndFailedOnesStoreNothing() throws Exception {
        // Without a declared length the whole body is the video.
        server.enqueue(new MockResponse().setChunkedBody("0123456789", 4));
        // The chunked body declares no length, yet all 10 bytes must still be saved as the video.
        String chunked = server.url("/chunked.mp4").toString();
        Object[] kept = download(chunked, new ArrayList<>());
        assertTrue(String.valueOf(kept[0]), kept[0] instanceof File);
        assertEquals(10, VideoDownloaderKt.getLocalVideoFile(app, chunked).length());

        // On a 404 the error callback receives an Exception, and neither the .mp4 file nor a file
        // named md5(url) plus .temp is left in filesDir.
        server.enqueue(new MockResponse().setResponseCode(404));
        String url = server.url("/missing.mp4").toString();
        Object[] result = download(url, new ArrayList<>());
        assertTrue(String.valueOf(result[0]), result[0] instanceof Exception);
        assertFalse(VideoDownloaderKt.getLocalVideoFile(app, url).exists());
        assertFalse(new File(app.getFilesDir(), VideoDownloaderKt.md5(url) + ".temp").exists());
    }

    /**
     * Progress values go into the caller's list. Success and failure share result[0], and
     * TestSupport.await blocks until one of them has stored a value. Each lambda returns
     * Unit.INSTANCE because Kotlin function types return Unit.
     */
    private Object[] download(String url, List<Integer> progress) throws InterruptedException {
        Object[] result = new Object[1];
        VideoDownloaderKt.downloadVideoWithProgress(app, url,
                value -> { progress.add(value); return Unit.INSTANCE; },
                file -> { result[0] = file; return Unit.INSTANCE; },
                error -> { result[0] = error; return Unit.INSTANCE; });
        TestSupport.await(() -> result[0] != null);
        return result;
    }

    @Test
    public void getSendsQueryParametersAndFailsOnABadStatus() throws Exception {
        // Two responses are queued in order: the first GET reads "ok" and the second gets status
        // 500.
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setResponseCode(500));
        // A LinkedHashMap keeps insertion order, which makes the query string predictable. The
        // space in "a b" has to arrive encoded as %20.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("type", 1);
        params.put("name", "a b");
        String url = server.url("/list").toString();
        // runBlocking runs the suspend function from Java; the lambda hands its continuation to
        // HttpUtils.Companion.get.
        assertEquals("ok", BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> HttpUtils.Companion.get(url, params, continuation)));
        RecordedRequest request = server.takeRequest();
        assertEquals("/list?type=1&name=a%20b", request.getPath());
        // A non-2xx status throws an IOException whose message ends with the status code, here
        // 500.
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> HttpUtils.Companion.get(url, params, continuation));
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof IOException);
            assertEquals("请求失败: 500", e.getMessage());
        }
    }

    @Test
    public void activityStackFindsFinishesAndClears() {
        ActivityStackManager stack = ActivityStackManager.Companion.getInstance();
        // The activities are never added by hand, so creating them is enough for the stack to
        // record them. findActivity returns the earlier of the two, and getTopActivity returns the
        // later one.
        Activity first = Robolectric.buildActivity(AboutUsActivity.class).create().get();
        Activity second = Robolectric.buildActivity(AboutUsActivity.class).create().get();
        assertSame(first, stack.findActivity(AboutUsActivity.class));
        assertSame(second, stack.getTopActivity());
        // finishActivity both finishes the activity and removes it, so a lookup of the same class
        // then finds only the second.
        stack.finishActivity(first);
        assertTrue(first.isFinishing());
        assertSame(second, stack.findActivity(AboutUsActivity.class));
        // clearAllActivities finishes everything left and empties the stack, so the top becomes
        // null.
        stack.clearAllActivities();
        assertTrue(second.isFinishing());
        assertNull(stack.getTopActivity());
    }

    @Test
    public void checkPermissionRunsTheActionOnlyOnceGranted() {
        // Without grants, checkPermission shows TopPermissionDialog and requests the permissions.
        // A result with one denial does not run the action and shows PermissionDeniedDialog
        // instead.
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String[] permissions = AppUtils.getPermissionExternal();
        int[] runs = {0};
        AppUtils.checkPermission(activity, 1, permissions, () -> { runs[0]++; return Unit.INSTANCE; });
        assertTrue(ShadowDialog.getLatestDialog() instanceof TopPermissionDialog);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(0, runs[0]);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDeniedDialog);

        // Once both storage permissions are granted, the second call runs the action straight
        // away, with no request round-trip, so the count reaches 1.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppUtils.checkPermission(activity, 1, permissions, () -> { runs[0]++; return Unit.INSTANCE; });
        assertEquals(1, runs[0]);
    }
}

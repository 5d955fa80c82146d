/*
 * Lists the device's local videos that last 15 to 30 seconds in a two-column grid, and lets the
 * user pick one as the call-show video. initData sets up the top bar, the back button and the
 * grid, then calls initVideoData. initVideoData reads the media store into mVideoInfos and binds
 * it to the adapter. A tap on a video stores its content URI in localUrl and calls toSetCall. That
 * either opens the permission screen or, once every check passes, confirms and saves the choice.
 * Views are looked up through findCachedView, which keeps each found view in cachedViews.
 */
package com.evravio.callshow.ydlsdq.callshow.activity;

import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.callshow.ydlsdq.R;
import com.evravio.callshow.ydlsdq.base.BaseActivity;
import com.evravio.callshow.ydlsdq.callshow.bean.CallshowMessage;
import com.evravio.callshow.ydlsdq.callshow.bean.LocalVideoInfo;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ActivityStarter;
import unnamed.AppUtils;
import unnamed.BaseItemAdapter;
import unnamed.ConfirmDialog;
import unnamed.ImmersiveHelper;
import unnamed.LocalVideoListAdapter;
import unnamed.MmkvKt;
import unnamed.PermissionHelperKt;

public final class LocalVideoListActivity extends BaseActivity {
    @Nullable
    public LocalVideoListAdapter localVideoListAdapter;
    @Nullable
    public String localUrl;
    @NonNull
    public final List<LocalVideoInfo> mVideoInfos = new ArrayList();

    /**
     * Only the ID and duration are read; the content URI is rebuilt from the ID later.
     */
    @NonNull
    public final String[] sLocalVideoColumns = {"_id", "duration"};

    // Only videos between 15 and 30 seconds long are listed
    @NonNull
    public final String selection = "duration between ? and ?";

    /**
     * Bounds are in milliseconds, the unit of the DURATION column: 15000 and 30000. SQL BETWEEN is
     * inclusive, so a 30000 ms clip is listed but a 30001 ms one is not.
     */
    @NonNull
    public final String[] selectionArgs = {String.valueOf(TimeUnit.MILLISECONDS.convert(15, TimeUnit.SECONDS)), String.valueOf(TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS))};
    /**
     * Views found by findCachedView, keyed by resource ID; only views that were found are stored.
     */
    @NonNull
    public Map<Integer,View> cachedViews = new LinkedHashMap<>();

    @Override
    public int setContentLayout() {
        return R.layout.activity_local_video;
    }

    @Override
    public void initData() {
        RelativeLayout topLayout = (RelativeLayout) findCachedView(R.id.rl_local_top);
        ImmersiveHelper.fitStatusBar(this, topLayout);
        initStatusBar();
        ((ImageView) findCachedView(R.id.iv_back)).setOnClickListener(view -> onBackClick(this, view));
        ((RecyclerView) findCachedView(R.id.rcv_local_video)).setLayoutManager(new GridLayoutManager(LocalVideoListActivity.this, 2, RecyclerView.VERTICAL, false));
        // The media query and thumbnail lookups in initVideoData run on the calling thread.
        initVideoData();
    }

    /**
     * Static handler for the back button; it takes the activity as a parameter instead of
     * capturing it, and only finishes it.
     */
    public static final void onBackClick(@NonNull LocalVideoListActivity activity, android.view.View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    /**
     * Shows a confirmation dialog; only its confirm action saves localUrl as the call-show
     * setting, posts a "callshow" message and finishes the activity.
     */
    private final void setDefaultCall() {
        final class SetDefaultCallAction extends Lambda<Unit> implements Function0<Unit> {
            public SetDefaultCallAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                setDefaultAndFinish();
                return Unit.INSTANCE;
            }

            public final void setDefaultAndFinish() {
                String url = LocalVideoListActivity.this.localUrl;
                // A null URL is stored as an empty string; on the path from onVideoSelected,
                // localUrl is already set to the chosen video's content URI string.
                MmkvKt.setMmkv("callshow_setting", url == null ? "" : url);
                // Posted after storing, so a handler that reads the setting on receipt sees the
                // new value.
                EventBus.getDefault().post(CallshowMessage.getInstance("callshow"));
                LocalVideoListActivity.this.finish();
            }
        }
        new ConfirmDialog(this).onConfirm(new SetDefaultCallAction()).show();
    }

    private final void initVideoData() {
        // Passing null as the sort order leaves rows in the provider's default order.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.sLocalVideoColumns, this.selection, this.selectionArgs, null);
        // A null cursor returns without changing either view, so the layout's default visibility
        // stays.
        if (cursor == null) {
            return;
        }
        Closeable closeable = cursor;
        // Holds the exception, if any, so closeFinally can attach a failure from close to it
        // rather than replace it.
        Throwable failure = null;
        try {
            // The OrThrow lookups fail at once if a column is absent from the result.
            int indexId = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int indexDuration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            while (cursor.moveToNext()) {
                // Videos without a thumbnail are skipped
                if (MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), cursor.getLong(indexId), MediaStore.Video.Thumbnails.MINI_KIND, null) != null) {
                    LocalVideoInfo localVideoInfo = new LocalVideoInfo();
                    // The URI is the video collection URI with the ID appended; for ID 42 it ends
                    // in /42. This is the string later saved as the setting.
                    long videoId = cursor.getLong(indexId);
                    localVideoInfo.setId(videoId);
                    localVideoInfo.setDuration(cursor.getInt(indexDuration));
                    localVideoInfo.setContentUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId));
                    this.mVideoInfos.add(localVideoInfo);
                }
            }
            // Shows the grid when at least one video passed both the duration and thumbnail
            // filters, else the empty-state layout.
            if (this.mVideoInfos.size() > 0) {
                ((RecyclerView) findCachedView(R.id.rcv_local_video)).setVisibility(View.VISIBLE);
                ((LinearLayout) findCachedView(R.id.ll_no_video)).setVisibility(View.GONE);
                // The adapter and its click listener are created only on the first pass; setData
                // receives mVideoInfos itself, the same list the rows were added to.
                if (this.localVideoListAdapter == null) {
                    this.localVideoListAdapter = new LocalVideoListAdapter();
                    ((RecyclerView) findCachedView(R.id.rcv_local_video)).setAdapter(this.localVideoListAdapter);
                    BaseItemAdapter baseAdapter = this.localVideoListAdapter;
                    if (baseAdapter != null) {
                        baseAdapter.setData(this.mVideoInfos);
                    }
                    Intrinsics.checkNotNull(this.localVideoListAdapter);
                    final class OnVideoClickAction extends Lambda<Unit> implements Function1<LocalVideoInfo, Unit> {
                        public OnVideoClickAction() {
                            super(1);
                        }

                        @Override
                        public Unit invoke(LocalVideoInfo localVideoInfo) {
                            onVideoSelected(localVideoInfo);
                            return Unit.INSTANCE;
                        }

                        public final void onVideoSelected(@NonNull LocalVideoInfo it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            // Saved before the permission check, so setDefaultCall finds it in
                            // place after the dialog is confirmed.
                            LocalVideoListActivity.this.localUrl = String.valueOf(it.getContentUri());
                            LocalVideoListActivity.this.toSetCall();
                        }
                    }
                    this.localVideoListAdapter.setOnItemClickListener(new OnVideoClickAction());
                }
                // The toast tells the user that larger local videos were filtered out, and it
                // shows whenever the list is not empty.
                AppUtils.showShortToast(this, "已为您过滤掉比较大的本地视频！");
            } else {
                ((RecyclerView) findCachedView(R.id.rcv_local_video)).setVisibility(View.GONE);
                ((LinearLayout) findCachedView(R.id.ll_no_video)).setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            // Closes the cursor on both normal exit and failure.
            CloseableKt.closeFinally(closeable, failure);
        }
    }

    /**
     * The confirm dialog is reached only when all four checks pass. If any fails, the permission
     * screen opens with no extras and nothing is stored as the setting, so the video has to be
     * tapped again afterwards.
     */
    private final void toSetCall() {
        if (!PermissionHelperKt.isDefaultTelecom(this) || !PermissionHelperKt.isCanDrawOverlays(this) || !PermissionHelperKt.isCanWrite(this) || !PermissionHelperKt.isCheckPermission(this)) {
            ActivityStarter.internalStartActivity(this, CallshowPermissionActivity.class, new Pair[0]);
        } else {
            setDefaultCall();
        }
    }

    /**
     * Empties the cache, so later findCachedView calls search the view hierarchy again.
     */
    public void clearViewCache() {
        cachedViews.clear();
    }

    /**
     * Returns a cached view when present, otherwise searches with findViewById. A view that is not
     * found returns null and is not cached, so each later call searches again.
     */
    @Nullable
    public View findCachedView(int i) {
        Map<Integer, View> map = this.cachedViews;
        View view = map.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        if (findViewById == null) {
            return null;
        }
        map.put(i, findViewById);
        return findViewById;

    }

}

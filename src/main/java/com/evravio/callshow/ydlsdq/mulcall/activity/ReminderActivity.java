/*
 * Shows a full-screen reminder built from the launch Intent's extras: a name, a number, an
 * optional style picture and, when requested, a ring sound played from the app's assets. initData
 * fills the views through findViewCached, which keeps findViewById results in viewCache, and
 * starts the MediaPlayer. Both buttons only finish the activity, and onDestroy then pauses and
 * releases the player, so the sound ends with the screen.
 */
package com.evravio.callshow.ydlsdq.mulcall.activity;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravio.callshow.ydlsdq.R;
import com.evravio.callshow.ydlsdq.base.BaseActivity;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public final class ReminderActivity extends BaseActivity {
    @Nullable
    public MediaPlayer mediaPlayer;
    @NotNull
    public Map<Integer, View> viewCache;
    
    public ReminderActivity() {
        super();
        this.viewCache = new LinkedHashMap<>();
    }
    
    @Override
    public int setContentLayout() {
        return R.layout.activity_reminder;
    }
    
    private final void pauseMusic() {
        if (!isMusicPlaying()) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }
    
    private final boolean isMusicPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
    
    // Plays the bundled ring tone from the assets
    private final void openAssetMusics() {
        try {
            // An asset descriptor can point into the packaged app file, so the start offset and
            // length are passed to select just ring.aac; the descriptor is closed once it has been
            // handed to the player.
            AssetFileDescriptor descriptor = getAssets().openFd("ring.aac");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            descriptor.close();
            // prepare is synchronous and blocks until the file is ready. If an IOException occurs
            // after the player was created, it is left unstarted, and onDestroy still releases it.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isMusicPlaying()) {
            pauseMusic();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    
    @Override
    public void initData() {
        ((TextView) findViewCached(R.id.tv_people)).setText(getIntent().getStringExtra("people"));
        ((TextView) findViewCached(R.id.tv_number)).setText(getIntent().getStringExtra("number"));
        if (getIntent().getBooleanExtra("voice", false)) {
            openAssetMusics();
        }
        // Styles 1 to 4 each pick a large style picture; 0 (the value when the extra is missing)
        // or any other number leaves the picture the layout already shows.
        switch (getIntent().getIntExtra("style", 0)) {
            case 1:
                ((ImageView) findViewCached(R.id.iv_style)).setImageResource(R.mipmap.mulcall_style_big_1);
                break;
            case 2:
                ((ImageView) findViewCached(R.id.iv_style)).setImageResource(R.mipmap.mulcall_style_big_2);
                break;
            case 3:
                ((ImageView) findViewCached(R.id.iv_style)).setImageResource(R.mipmap.mulcall_style_big_3);
                break;
            case 4:
                ((ImageView) findViewCached(R.id.iv_style)).setImageResource(R.mipmap.mulcall_style_big_4);
                break;
            default:
                break;
        }
        ((LinearLayout) findViewCached(R.id.ll_call_refuse)).setOnClickListener(view -> finish());
        ((LinearLayout) findViewCached(R.id.ll_call_accept)).setOnClickListener(view -> finish());
    }
    
    public void clearViewCache() {
        viewCache.clear();
    }
    
    @Nullable
    public View findViewCached(int id) {
        // Only non-null lookups are cached, so an id missing from the layout is searched again on
        // each call and null is returned.
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }
}

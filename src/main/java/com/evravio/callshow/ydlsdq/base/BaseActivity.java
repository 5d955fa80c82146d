/*
 * Base for the app's screens: a subclass supplies a layout id and an initData step, and the
 * activity keeps a main-thread Handler for it. initView and initStatusBar are not called here, so
 * a subclass that needs them calls them itself. findCachedViewById and clearFindViewByIdCache give
 * a lookup entry point and a clearing hook.
 */
package com.evravio.callshow.ydlsdq.base;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.ActivityStackManager;

/**
 * Inflates setContentLayout(), then runs initData(). Each activity is on ActivityStackManager's
 * stack while it is alive.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Bound to the main looper, so work posted through getHandler() runs on the UI thread
     * whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return handler;
    }

    public abstract int setContentLayout();

    public abstract void initData();

    public void initView() {
    }

    /** Draws the content under a transparent status bar with dark icons. */
    public void initStatusBar() {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Nullable
    public View findCachedViewById(int id) {
        // Each call goes straight to findViewById; no lookup is kept between calls.
        return findViewById(id);
    }

    public void clearFindViewByIdCache() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.Companion.getInstance().pushActivity(this);
        // initData runs after setContentView, so it can look up the layout's views.
        setContentView(setContentLayout());
        initData();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the stack no longer holds the activity while it is
        // torn down.
        ActivityStackManager.Companion.getInstance().removeActivity(this);
        super.onDestroy();
    }
}

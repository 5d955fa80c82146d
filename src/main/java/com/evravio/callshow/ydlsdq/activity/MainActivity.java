package com.evravio.callshow.ydlsdq.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravio.callshow.ydlsdq.R;
import com.evravio.callshow.ydlsdq.base.BaseActivity;
import com.evravio.callshow.ydlsdq.mine.MineFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import kotlin.Metadata;
import unnamed.AppUtils;
import unnamed.CallshowFragment;
import unnamed.CookbookFragment;
import unnamed.MulCallFragment;
import unnamed.PetFragment;
import unnamed.TurntableFragment;

@Metadata(
        d1 = {
                "\u0000L\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\t\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u0014H\u0002J\b\u0010\u0015\u001a\u00020\u0012H\u0016J\b\u0010\u0016\u001a\u00020\u0012H\u0016J\b\u0010\u0017\u001a\u00020\u0012H\u0002J\u0010\u0010\u0018\u001a\u00020\u00122\u0006\u0010\u0019\u001a\u00020\u001aH\u0002J\b\u0010\u001b\u001a\u00020\u001aH\u0016R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u0010\u0010\t\u001a\u0004\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u0010\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u0010\u0010\r\u001a\u0004\u0018\u00010\u000eX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u0010\u0010\u000f\u001a\u0004\u0018\u00010\u0010X\u0082\u000e\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u001c"},
        d2 = {
                "Lcom/evravio/callshow/ydlsdq/activity/MainActivity;",
                "Lcom/evravio/callshow/ydlsdq/base/BaseActivity;",
                "()V",
                "cookbookActivity",
                "Lcom/evravio/callshow/ydlsdq/cookbook/CookbookActivity;",
                "firstTime",
                "",
                "homeFragment",
                "Lcom/evravio/callshow/ydlsdq/callshow/CallshowFragment;",
                "mineFragment",
                "Lcom/evravio/callshow/ydlsdq/mine/MineFragment;",
                "mulCallFragment",
                "Lcom/evravio/callshow/ydlsdq/mulcall/MulCallFragment;",
                "petFragment",
                "Lcom/evravio/callshow/ydlsdq/pet/PetFragment;",
                "turntableFragment",
                "Lcom/evravio/callshow/ydlsdq/turntable/TurntableFragment;",
                "hideAllFragments",
                "",
                "transaction",
                "Landroidx/fragment/app/FragmentTransaction;",
                "initData",
                "onBackPressed",
                "resetTab",
                "selectTab",
                "index",
                "",
                "setContentLayout",
                "app_huaweisddRelease"
        },
        k = 1,
        mv = {1, 6, 0},
        xi = 48
)
public final class MainActivity extends BaseActivity {

    public long lastBackPressTime = 0;
    @Nullable
    public MineFragment mineFragment;
    @Nullable
    public CookbookFragment cookbookFragment;
    @Nullable
    public TurntableFragment turntableFragment;
    @Nullable
    public MulCallFragment mulCallFragment;
    @Nullable
    public CallshowFragment homeFragment;
    @Nullable
    public PetFragment petFragment;
    @NonNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private void resetTab() {
        ((LinearLayout) findCachedView(R.id.tab_1)).setSelected(false);
        ((LinearLayout) findCachedView(R.id.tab_2)).setSelected(false);
        ((LinearLayout) findCachedView(R.id.tab_3)).setSelected(false);
        ((LinearLayout) findCachedView(R.id.tab_4)).setSelected(false);
        ((ImageView) findCachedView(R.id.iv_1)).setImageResource(R.mipmap.tab_home);
        ((ImageView) findCachedView(R.id.iv_2)).setImageResource(R.mipmap.tab_animal);
        ((ImageView) findCachedView(R.id.iv_3)).setImageResource(R.mipmap.tab_sky);
        ((ImageView) findCachedView(R.id.iv_4)).setImageResource(R.mipmap.tab_food);
        TextView tv_1 = (TextView) findCachedView(R.id.tv_1);
        tv_1.setTextColor(ContextCompat.getColor(this, R.color.color_626672));
        TextView tv_2 = (TextView) findCachedView(R.id.tv_2);
        tv_2.setTextColor(ContextCompat.getColor(this, R.color.color_626672));
        TextView tv_3 = (TextView) findCachedView(R.id.tv_3);
        tv_3.setTextColor(ContextCompat.getColor(this, R.color.color_626672));
        TextView tv_4 = (TextView) findCachedView(R.id.tv_4);
        tv_4.setTextColor(ContextCompat.getColor(this, R.color.color_626672));
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        if (this.homeFragment != null && transaction != null) {
            transaction.hide(this.homeFragment);
        }
        if (this.petFragment != null && transaction != null) {
            transaction.hide(this.petFragment);
        }
        if (this.turntableFragment != null && transaction != null) {
            transaction.hide(this.turntableFragment);
        }
        if (this.cookbookFragment != null && transaction != null) {
            transaction.hide(this.cookbookFragment);
        }
    }

    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        resetTab();
        int vid;
        switch (index) {
            case 1:
                if (homeFragment == null) {
                    homeFragment = new CallshowFragment();
                    transaction.add(R.id.fl_container, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                TextView tv_1 = (TextView) findCachedView(R.id.tv_1);
                tv_1.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                ((ImageView) findCachedView(R.id.iv_1)).setImageResource(R.mipmap.tab_home_selected);
                vid = R.id.tab_1;
                break;
            case 2:
                if (petFragment == null) {
                    petFragment = new PetFragment();
                    transaction.add(R.id.fl_container, petFragment);
                } else {
                    transaction.show(petFragment);
                }
                TextView tv_2 = (TextView) findCachedView(R.id.tv_2);
                tv_2.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                ((ImageView) findCachedView(R.id.iv_2)).setImageResource(R.mipmap.tab_animal_selected);
                vid = R.id.tab_2;
                break;
            case 3:
                if (turntableFragment == null) {
                    turntableFragment = new TurntableFragment();
                    transaction.add(R.id.fl_container, turntableFragment);
                } else {
                    transaction.show(turntableFragment);
                }
                TextView tv_3 = (TextView) findCachedView(R.id.tv_3);
                tv_3.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                ((ImageView) findCachedView(R.id.iv_3)).setImageResource(R.mipmap.tab_sky_selected);
                vid = R.id.tab_3;
                break;
            case 4:
                if (cookbookFragment == null) {
                    cookbookFragment = new CookbookFragment();
                    transaction.add(R.id.fl_container, cookbookFragment);
                } else {
                    transaction.show(cookbookFragment);
                }
                TextView tv_4 = (TextView) findCachedView(R.id.tv_4);
                tv_4.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                ((ImageView) findCachedView(R.id.iv_4)).setImageResource(R.mipmap.tab_food_selected);
                vid = R.id.tab_4;
                break;
            default:
                // Do nothing in default case
                return;
        }
        ((LinearLayout) findCachedView(vid)).setSelected(true);
        transaction.commit();
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public int setContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - lastBackPressTime > 2000) {
            AppUtils.showShortToast(this, "再按一次退出程序");
            lastBackPressTime = secondTime;
        } else {
            finish();
        }
    }

    @Override
    public void initData() {
        selectTab(1);
        ((LinearLayout) findCachedView(R.id.tab_1)).setOnClickListener(view -> onTab1Clicked(this, view));
        ((LinearLayout) findCachedView(R.id.tab_2)).setOnClickListener(view -> onTab2Clicked(this, view));
        ((LinearLayout) findCachedView(R.id.tab_3)).setOnClickListener(view -> onTab3Clicked(this, view));
        ((LinearLayout) findCachedView(R.id.tab_4)).setOnClickListener(view -> onTab4Clicked(this, view)
        );
    }

    public static final void onTab1Clicked(MainActivity activity, View view) {
        if (activity.findCachedView(R.id.tab_1).isSelected()) {
            return;
        }
        activity.selectTab(1);
    }

    public static final void onTab2Clicked(MainActivity activity, View view) {
        if (activity.findCachedView(R.id.tab_2).isSelected()) {
            return;
        }
        activity.selectTab(2);
    }

    public static final void onTab3Clicked(MainActivity activity, View view) {
        if (activity.findCachedView(R.id.tab_3).isSelected()) {
            return;
        }
        activity.selectTab(3);
    }

    public static final void onTab4Clicked(MainActivity activity, View view) {
        if (activity.findCachedView(R.id.tab_4).isSelected()) {
            return;
        }
        activity.selectTab(4);
    }

    // Looks a view up by id, caching views that were found
    @Nullable
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }
}

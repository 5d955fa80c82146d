/*
 * Hosts four bottom tabs, each backed by a fragment that is created and added to the container the
 * first time its tab is chosen and afterwards only hidden or shown. initData opens tab 1 and wires
 * the click listeners, and every switch goes through selectTab. selectTab hides all existing
 * fragments, resets every tab to the unselected look, then shows or creates the chosen fragment
 * and highlights its tab, all in one transaction. Views are looked up through findCachedView,
 * which memoises findViewById results in viewCache. Leaving needs two back presses within two
 * seconds.
 */
package com.evravio.callshow.ydlsdq.activity;

import android.view.View;
import android.widget.ImageView;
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

import unnamed.AppUtils;
import unnamed.CallshowFragment;
import unnamed.CookbookFragment;
import unnamed.MulCallFragment;
import unnamed.PetFragment;
import unnamed.TurntableFragment;

public final class MainActivity extends BaseActivity {

    /**
     * Time in ms of the back press that last showed the toast. The starting 0 makes the first
     * press always exceed the 2000 ms window.
     */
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
    /**
     * Maps a view id to the view found for it. Only non-null lookups are stored, and
     * clearViewCache empties it.
     */
    @NonNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Puts all four tabs in the unselected state, with containers deselected, plain icons and grey
     * labels, so selectTab only has to highlight one tab afterwards.
     */
    private void resetTab() {
        findCachedView(R.id.tab_1).setSelected(false);
        findCachedView(R.id.tab_2).setSelected(false);
        findCachedView(R.id.tab_3).setSelected(false);
        findCachedView(R.id.tab_4).setSelected(false);
        ((ImageView) findCachedView(R.id.iv_1)).setImageResource(R.mipmap.tab_home);
        ((ImageView) findCachedView(R.id.iv_2)).setImageResource(R.mipmap.tab_animal);
        ((ImageView) findCachedView(R.id.iv_3)).setImageResource(R.mipmap.tab_sky);
        ((ImageView) findCachedView(R.id.iv_4)).setImageResource(R.mipmap.tab_food);
        ((TextView) findCachedView(R.id.tv_1)).setTextColor(ContextCompat.getColor(this, R.color.color_626672));
        ((TextView) findCachedView(R.id.tv_2)).setTextColor(ContextCompat.getColor(this, R.color.color_626672));
        ((TextView) findCachedView(R.id.tv_3)).setTextColor(ContextCompat.getColor(this, R.color.color_626672));
        ((TextView) findCachedView(R.id.tv_4)).setTextColor(ContextCompat.getColor(this, R.color.color_626672));
    }

    /**
     * Queues a hide only for fragments already created, since a null field means that fragment was
     * never added to the container.
     */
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

    /**
     * Accepts 1 to 4. For example, selectTab(2) on first use hides the home fragment, creates
     * PetFragment, adds it to fl_container, colours tv_2 with colorAccent and marks tab_2
     * selected. A later selectTab(2) just shows the kept instance. Any other index returns before
     * commit, so the transaction is dropped while the tabs stay reset by resetTab.
     */
    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        resetTab();
        int vid;
        switch (index) {
            case 1:
                // The fragment is created once and kept in its field, so later switches reuse the
                // same instance rather than adding a new one.
                if (homeFragment == null) {
                    homeFragment = new CallshowFragment();
                    transaction.add(R.id.fl_container, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                ((TextView) findCachedView(R.id.tv_1)).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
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
                ((TextView) findCachedView(R.id.tv_2)).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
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
                ((TextView) findCachedView(R.id.tv_3)).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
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
                ((TextView) findCachedView(R.id.tv_4)).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                ((ImageView) findCachedView(R.id.iv_4)).setImageResource(R.mipmap.tab_food_selected);
                vid = R.id.tab_4;
                break;
            default:
                // Do nothing in default case
                return;
        }
        // Every case that reaches here has assigned vid. The selected flag is what the tab click
        // handlers check to ignore repeat clicks.
        findCachedView(vid).setSelected(true);
        // Hides, adds and shows are applied together, so only the chosen fragment ends up visible.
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
        // A press more than 2000 ms after the stored time shows the toast and restarts the window.
        // For example, presses at 10000 and 11500 differ by 1500 ms, so the second one finishes
        // the activity, while a press at 13000 would toast again.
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
        // Showing tab 1 before wiring the listeners makes the screen start on the home fragment
        // with tab_1 already selected.
        selectTab(1);
        findCachedView(R.id.tab_1).setOnClickListener(view -> onTab1Clicked(this, view));
        findCachedView(R.id.tab_2).setOnClickListener(view -> onTab2Clicked(this, view));
        findCachedView(R.id.tab_3).setOnClickListener(view -> onTab3Clicked(this, view));
        findCachedView(R.id.tab_4).setOnClickListener(view -> onTab4Clicked(this, view)
        );
    }

    /**
     * Returns early when this tab is already selected, so a repeat click does not rebuild the same
     * state in a new transaction.
     */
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
        // An id that is not found is never cached, so each later call for it repeats findViewById.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }
}

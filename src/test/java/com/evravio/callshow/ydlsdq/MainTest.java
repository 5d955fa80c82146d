/*
 * Drives the main activity's four bottom tabs. Each tap must select only that tab, color its
 * label, show its selected icon and show its fragment. Pressing back twice then finishes the
 * activity.
 */
package com.evravio.callshow.ydlsdq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evravio.callshow.ydlsdq.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.CallshowFragment;
import unnamed.CookbookFragment;
import unnamed.PetFragment;
import unnamed.TurntableFragment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Returns the first fragment that is not hidden; get throws if no fragment exists or every one
     * is hidden.
     */
    private static Fragment shown(MainActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.stream().filter(f -> !f.isHidden()).findFirst().get();
    }

    private static void assertTab(MainActivity activity, int tab, int selectedIcon, Class<?> fragment) {
        int[] tabs = {R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4};
        int[] labels = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4};
        // Exactly the chosen tab is selected and has the accent label color; the other three get
        // color_626672.
        for (int i = 0; i < 4; i++) {
            assertEquals(i == tab, activity.findViewById(tabs[i]).isSelected());
            int color = ContextCompat.getColor(activity, i == tab ? R.color.colorAccent : R.color.color_626672);
            assertEquals(color, ((TextView) activity.findViewById(labels[i])).getCurrentTextColor());
        }
        // Only the chosen tab's icon is checked, by the resource it was created from.
        ImageView icon = activity.findViewById(new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4}[tab]);
        assertEquals(selectedIcon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(fragment.isInstance(shown(activity)));
    }

    @Test
    public void launcherOpensTheHomeTabsSwitchAndBackTwiceExits() throws Exception {
        MainActivity activity = (MainActivity) AppLauncher.launch("", "");
        assertTab(activity, 0, R.mipmap.tab_home_selected, CallshowFragment.class);
        activity.findViewById(R.id.tab_2).performClick();
        TestSupport.idle();
        assertTab(activity, 1, R.mipmap.tab_animal_selected, PetFragment.class);
        // Tapping the shown tab again must not add a fragment: only the home and pet fragments
        // exist at this point.
        activity.findViewById(R.id.tab_2).performClick();
        TestSupport.idle();
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        activity.findViewById(R.id.tab_3).performClick();
        TestSupport.idle();
        assertTab(activity, 2, R.mipmap.tab_sky_selected, TurntableFragment.class);
        activity.findViewById(R.id.tab_4).performClick();
        TestSupport.idle();
        assertTab(activity, 3, R.mipmap.tab_food_selected, CookbookFragment.class);
        activity.findViewById(R.id.tab_1).performClick();
        TestSupport.idle();
        assertTab(activity, 0, R.mipmap.tab_home_selected, CallshowFragment.class);

        // The first back only shows the toast and keeps the activity; the second, right after,
        // finishes it.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

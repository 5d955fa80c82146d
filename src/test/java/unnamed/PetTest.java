/*
 * Checks the pet list fragment and the pet detail screen against a local server that TestSupport
 * starts before each test and stops after it. The list test covers paging, pull-to-refresh,
 * switching type, image loading and a refresh with the server gone, then opens a detail screen
 * from a row. The detail test reads the texts and ratings one pet's page shows. Helpers read the
 * adapter's data and a private flag of SmartRefreshLayout, and await lets background loads land
 * before assertions.
 */
package unnamed;

import static com.evravio.callshow.ydlsdq.TestSupport.host;
import static com.evravio.callshow.ydlsdq.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravio.callshow.ydlsdq.R;
import com.evravio.callshow.ydlsdq.TestSupport;
import com.evravio.callshow.ydlsdq.pet.PetDetailActivity;
import com.evravio.callshow.ydlsdq.pet.bean.PetData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PetTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.useTestClock();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * Reads rows straight from the adapter, so counts and names reflect the loaded data rather
     * than what is laid out on screen.
     */
    private static List<PetData> pets(View root) {
        return ((PetListAdapter) ((RecyclerView) root.findViewById(R.id.rv_pet_list)).getAdapter()).getData();
    }

    private static boolean loadMoreEnabled(View root) throws Exception {
        // mEnableLoadMore is private in SmartRefreshLayout, so reflection is how the test sees
        // whether a further pull-up would load more.
        java.lang.reflect.Field field = SmartRefreshLayout.class.getDeclaredField("mEnableLoadMore");
        field.setAccessible(true);
        return field.getBoolean(root.findViewById(R.id.refreshLayout));
    }

    /** The colour of the stand-in server's pet.png. */
    private static final int PET_PNG = 0xFFF2B86B;

    private static int colour(ImageView view) {
        // Samples pixel (1, 1) of a bitmap drawable. Any other drawable, or none, gives 0, which
        // never equals PET_PNG, so await keeps waiting until the image has arrived.
        return view.getDrawable() instanceof BitmapDrawable drawable ? drawable.getBitmap().getPixel(1, 1) : 0;
    }

    /**
     * Native graphics mode is needed so decoded bitmaps carry real pixels for colour to compare.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listPagesByTypeWithoutRepeatsAndOpensTheDetail() throws Exception {
        PetFragment fragment = host(new PetFragment());
        View root = fragment.requireView();
        await(() -> pets(root).size() == 19);
        // Pages 1 and 2 of type 1; the name that page 2 repeats is shown once.
        assertEquals(19, pets(root).size());
        // Collecting the names into a set catches a repeat: 19 distinct names must match 19 rows.
        assertEquals(19, new HashSet<>(pets(root).stream().map(PetData::getName).toList()).size());
        assertEquals("布偶猫", pets(root).get(0).getName());
        assertTrue(loadMoreEnabled(root));

        // A pull-up loads the next pages and the layout returns to idle; a pull-down then starts again at page 1.
        SmartRefreshLayout refresh = root.findViewById(R.id.refreshLayout);
        // The pull-up grows the list from 19 to 24 rows and turns load-more off, since the list
        // has reached its total. Idling two seconds on each side lets the layout finish its
        // animations and return to RefreshState.None.
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> pets(root).size() == 24);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(24, pets(root).size());
        assertEquals(RefreshState.None, refresh.getState());
        assertFalse("past the total", loadMoreEnabled(root));

        // A pull-down drops the extra pages and reloads from page 1, back to 19 rows that start
        // with the same pet.
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> pets(root).size() == 19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(19, pets(root).size());
        assertEquals("布偶猫", pets(root).get(0).getName());
        assertEquals(RefreshState.None, refresh.getState());

        // Switching type reloads the list with that type's pets, 12 rows with a different first
        // name.
        root.findViewById(R.id.ll_gg).performClick();
        await(() -> pets(root).size() == 12);
        assertEquals("金毛寻回犬", pets(root).get(0).getName());
        assertEquals(12, pets(root).size());

        RecyclerView list = root.findViewById(R.id.rv_pet_list);
        // Measuring and laying out the RecyclerView binds its view holders; without this
        // findViewHolderForAdapterPosition would find none to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        ImageView picture = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_pet_item);
        await(() -> colour(picture) == PET_PNG);
        assertEquals("the stand-in's pet.png", PET_PNG, colour(picture));

        // With the server gone a refresh leaves the list as it was.
        server.stop();
        // onRefresh is called directly after the server stops. The await condition never holds, so
        // the call only spends its wait and lets the failed request run before the row count is
        // checked.
        fragment.onRefresh(refresh);
        await(() -> false);
        assertEquals(12, pets(root).size());

        // The second row of this type opens the detail screen and passes the pet's name as the
        // petName extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(PetDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("拉布拉多犬", next.getStringExtra("petName"));
    }

    private static Activity detail(String name) throws InterruptedException {
        // Builds the detail screen for a named pet and waits until the price text is filled, taken
        // as the sign that the pet's data has loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetDetailActivity.class).putExtra("petName", name);
        Activity activity = Robolectric.buildActivity(PetDetailActivity.class, intent).setup().get();
        await(() -> ((TextView) activity.findViewById(R.id.tv_price)).length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsRatingsAndTextsAndHidesAnEmptyRelative() throws Exception {
        Activity activity = detail("英国短毛猫");
        assertEquals("宠物名称：英国短毛猫", text(activity, R.id.tv_pet_name));
        assertEquals("原产地：英国    寿命：11-16年", text(activity, R.id.tv_nation_life));
        assertEquals("价格：1500-3500元", text(activity, R.id.tv_price));
        assertEquals(2f, ((RatingBar) activity.findViewById(R.id.rating_sticky)).getRating(), 0f);
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.rating_active)).getRating(), 0f);
        assertEquals("英国短毛猫性格温和，适合家庭饲养。", text(activity, R.id.tv_message));
        assertEquals("挑选英国短毛猫时看精神状态和毛色光泽。", text(activity, R.id.tv_pick));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_relative).getVisibility());

        // A second pet's page hides ly_relative, while the first pet's page shows it.
        assertEquals(View.GONE, detail("布偶猫").findViewById(R.id.ly_relative).getVisibility());
    }
}

package unnamed;

import static com.evravio.callshow.ydlsdq.TestSupport.click;
import static com.evravio.callshow.ydlsdq.TestSupport.host;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evravio.callshow.ydlsdq.R;
import com.evravio.callshow.ydlsdq.TestSupport;
import com.evravio.callshow.ydlsdq.turntable.HistoricalDecisionsActivity;
import com.evravio.callshow.ydlsdq.turntable.bean.HistoricalDecisions;
import com.evravio.callshow.ydlsdq.turntable.bean.HistoricalDecisionsBean;
import com.evravio.callshow.ydlsdq.turntable.view.WheelSurfView;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TurntableTest {

    private static final int[] OPTION_IDS = {R.id.et_modify_deciding_one, R.id.et_modify_deciding_two,
            R.id.et_modify_deciding_three, R.id.et_modify_deciding_four, R.id.et_modify_deciding_five,
            R.id.et_modify_deciding_six};

    @Before
    public void setUp() {
        TestSupport.useTestClock();
    }

    private static void spin() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void spinSavesTheDecisionAndEditsAreKept() {
        View root = host(new TurntableFragment()).requireView();
        WheelSurfView wheel = root.findViewById(R.id.wheel_sv_turntable);
        assertEquals("晴天做什么", text(root, R.id.tv_turntable_activity));

        wheel.rotateTo(3);
        spin();
        assertEquals(2, (int) ((360 - wheel.getRotation()) / 60));
        List<HistoricalDecisions> decisions = DecisionStore.INSTANCE.getHistoricalDecisionsList();
        HistoricalDecisions decision = decisions.get(decisions.size() - 1);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH), decision.getDate());
        assertEquals("晴天做什么", decision.getTitle());
        assertEquals("KTV", decision.getContent());

        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options instanceof ModifyDecidingDialog);
        String[] edited = {"读书", "跑步", "游泳", "睡觉", "做饭", "逛街"};
        for (int i = 0; i < 6; i++) {
            ((EditText) options.findViewById(OPTION_IDS[i])).setText(edited[i]);
        }
        click(options.findViewById(R.id.tv_modify_deciding_determine));
        assertArrayEquals(edited, wheel.getConfig().getTexts());

        // The start button spins to some sector and saves what it landed on.
        click(root.findViewById(R.id.tv_turntable_start_deciding));
        spin();
        decisions = DecisionStore.INSTANCE.getHistoricalDecisionsList();
        assertEquals(2, decisions.size());
        int landed = (int) ((360 - wheel.getRotation()) / 60);
        assertEquals(edited[landed], decisions.get(1).getContent());

        click(root.findViewById(R.id.tv_turntable_activity_edit));
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.et_modify_title_content)).setText("周末做什么");
        click(title.findViewById(R.id.tv_modify_title_determine));
        assertFalse(title.isShowing());
        assertEquals("周末做什么", text(root, R.id.tv_turntable_activity));

        MMKV.initialize(RuntimeEnvironment.getApplication());
        View again = host(new TurntableFragment()).requireView();
        assertEquals("周末做什么", text(again, R.id.tv_turntable_activity));
        assertArrayEquals(edited, ((WheelSurfView) again.findViewById(R.id.wheel_sv_turntable)).getConfig().getTexts());
    }

    @Test
    public void confirmButtonsNeedEveryField() {
        View root = host(new TurntableFragment()).requireView();
        click(root.findViewById(R.id.tv_turntable_activity_edit));
        Dialog title = ShadowDialog.getLatestDialog();
        View titleConfirm = title.findViewById(R.id.tv_modify_title_determine);
        ((EditText) title.findViewById(R.id.et_modify_title_content)).setText("");
        assertFalse(titleConfirm.isEnabled());
        ((EditText) title.findViewById(R.id.et_modify_title_content)).setText("x");
        assertTrue(titleConfirm.isEnabled());

        ModifyDecidingDialog options = new ModifyDecidingDialog(root.getContext(), new String[]{"a", "b", "c", "d", "e", "f"});
        options.show();
        View confirm = options.findViewById(R.id.tv_modify_deciding_determine);
        ((EditText) options.findViewById(OPTION_IDS[4])).setText("");
        assertFalse(confirm.isEnabled());
        ((EditText) options.findViewById(OPTION_IDS[4])).setText("e2");
        assertTrue(confirm.isEnabled());
    }

    private static void decide(String date, String content) {
        HistoricalDecisions decision = DecisionStore.INSTANCE.createDecision();
        decision.setDate(date);
        decision.setTitle("晴天做什么");
        decision.setContent(content);
        DecisionStore.INSTANCE.saveDecision(decision);
    }

    @Test
    public void historyGroupsByDateNewestFirstOrShowsEmpty() {
        HistoricalDecisionsActivity empty = Robolectric.buildActivity(HistoricalDecisionsActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_historical_decisions_empty).getVisibility());

        decide("2026-5-1", "露营");
        decide("2026-12-2", "烧烤");
        decide("2026-5-1", "看海");
        decide("2026-12-2", "KTV");
        HistoricalDecisionsActivity activity = Robolectric.buildActivity(HistoricalDecisionsActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_historical_decisions_empty).getVisibility());
        List<HistoricalDecisionsBean> groups = activity.getAdapter().getData();
        assertEquals(2, groups.size());
        assertEquals("2026-12-2", groups.get(0).getDate());
        assertEquals("2026-5-1", groups.get(1).getDate());
        assertEquals(2, groups.get(0).getTempScheduleBeanList().size());
        List<String> older = Arrays.asList(groups.get(1).getTempScheduleBeanList().get(0).getContent(),
                groups.get(1).getTempScheduleBeanList().get(1).getContent());
        assertTrue(older.toString(), older.containsAll(Arrays.asList("露营", "看海")));
    }

    @Test
    public void historySortsManyDecisionsOnTheSameDays() {
        for (int i = 0; i < 32; i++) {
            decide("2026-5-" + (i % 3 + 1), "选项" + i);
        }
        HistoricalDecisionsActivity activity = Robolectric.buildActivity(HistoricalDecisionsActivity.class).setup().get();
        List<HistoricalDecisionsBean> groups = activity.getAdapter().getData();
        assertEquals(Arrays.asList("2026-5-3", "2026-5-2", "2026-5-1"),
                Arrays.asList(groups.get(0).getDate(), groups.get(1).getDate(), groups.get(2).getDate()));
    }
}

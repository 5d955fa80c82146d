/*
 * Drives the cookbook screen under Robolectric by hosting a CookbookFragment, tapping through its
 * add and edit dialogs and its delete confirmation, and checking both the visible list and
 * CookbookRepository.INSTANCE after each step. The helpers measure and lay out a RecyclerView by
 * hand before asking it for a view holder, because a holder exists only for a position that layout
 * has bound. One test re-initialises MMKV and hosts a fresh fragment, to show that saved lists and
 * the id sequence come back from storage. Each test starts by switching TestSupport to its test
 * clock.
 */
package unnamed;

import static com.evravio.callshow.ydlsdq.TestSupport.click;
import static com.evravio.callshow.ydlsdq.TestSupport.host;
import static com.evravio.callshow.ydlsdq.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravio.callshow.ydlsdq.R;
import com.evravio.callshow.ydlsdq.TestSupport;
import com.evravio.callshow.ydlsdq.cookbook.bean.CookbookBean;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CookbookTest {

    /**
     * Uses the zero-padded year/month/day pattern that the fragment header and
     * CookbookBean.getTime are both compared against. It is formatted once, when JUnit builds the
     * test instance, which happens before setUp runs.
     */
    private final String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

    @Before
    public void setUp() {
        TestSupport.useTestClock();
    }

    /**
     * ShadowDialog.getLatestDialog returns whichever dialog was shown most recently, so this must
     * run straight after the tap that opens the editor.
     */
    private static Dialog openAdd(View root) {
        click(root.findViewById(R.id.iv_add));
        return ShadowDialog.getLatestDialog();
    }

    /** Types into row i of the dialog's item list. */
    private static void fillRow(Dialog dialog, int i, String name, String count) {
        // findViewHolderForAdapterPosition returns null for a position that has no bound holder,
        // so the dialog's list is first measured and laid out into a 1000 by 2000 box. A row that
        // falls outside that box would have no holder, and the itemView access would then throw.
        RecyclerView rows = dialog.findViewById(R.id.rv_cookbook);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        View row = rows.findViewHolderForAdapterPosition(i).itemView;
        ((EditText) row.findViewById(R.id.et_name)).setText(name);
        ((EditText) row.findViewById(R.id.et_count)).setText(count);
    }

    /**
     * Some tests call this only for its measure and layout step, so that holder 0 exists before
     * they tap inside a row.
     */
    private static String firstRowTitle(View root) {
        RecyclerView list = root.findViewById(R.id.rv_cookbook);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_title)).getText().toString();
    }

    @Test
    public void addEditDeleteAndKeepLists() {
        View root = host(new CookbookFragment()).requireView();
        // The header is a fixed prefix followed by today's date in the same format as the today
        // field.
        assertEquals("时间" + today, ((TextView) root.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_empty).getVisibility());

        Dialog dialog = openAdd(root);
        ((EditText) dialog.findViewById(R.id.edt_title)).setText("周末采购");
        // The counter is typed length over limit: the four characters just entered, against a
        // maximum of 12.
        assertEquals("4/12", ((TextView) dialog.findViewById(R.id.tv_title_count)).getText().toString());
        // The dialog's own iv_add appends a second item row, so that fillRow can reach positions 0
        // and 1.
        click(dialog.findViewById(R.id.iv_add));
        fillRow(dialog, 0, "鸡蛋", "12");
        fillRow(dialog, 1, "牛奶", "2");
        // A valid save closes the dialog, hides the empty placeholder and stores the list with id
        // 1, both goods rows and today's date.
        click(dialog.findViewById(R.id.tv_save));
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, root.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("周末采购", firstRowTitle(root));
        CookbookBean saved = CookbookRepository.INSTANCE.getCookbookList().get(0);
        assertEquals(1, saved.getId());
        assertEquals(2, saved.getGoods().size());
        assertEquals(today, saved.getTime());

        RecyclerView list = root.findViewById(R.id.rv_cookbook);
        // The edit icon opens the same editor, pre-filled with the saved title.
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("周末采购", ((EditText) edit.findViewById(R.id.edt_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.edt_title)).setText("周末大采购");
        // Saving an edit replaces the list in place: the count stays at one, and the id and time
        // are unchanged.
        click(edit.findViewById(R.id.tv_save));
        assertEquals("周末大采购", firstRowTitle(root));
        List<CookbookBean> lists = CookbookRepository.INSTANCE.getCookbookList();
        assertEquals(1, lists.size());
        assertEquals(1, lists.get(0).getId());
        assertEquals(today, lists.get(0).getTime());

        // A new application instance reads the same lists, and a new list follows the last id.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        View again = host(new CookbookFragment()).requireView();
        assertEquals("周末大采购", firstRowTitle(again));
        // A list added after the reload gets id 2, one past the last id that was stored before
        // MMKV was re-initialised.
        addList(again, "晚饭");
        assertEquals(2, CookbookRepository.INSTANCE.getCookbookList().get(1).getId());

        RecyclerView againList = again.findViewById(R.id.rv_cookbook);
        // Tapping delete only opens a DeleteCookbookDialog. The size check that follows shows that
        // nothing is removed until tv_sure is tapped, after which the later list moves up to row
        // 0.
        click(againList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof DeleteCookbookDialog);
        assertEquals(2, CookbookRepository.INSTANCE.getCookbookList().size());
        click(confirm.findViewById(R.id.tv_sure));
        assertEquals(1, CookbookRepository.INSTANCE.getCookbookList().size());
        assertEquals("晚饭", firstRowTitle(again));
    }

    /**
     * Fills only row 0, which the editor shows without the extra-row tap.
     */
    private static void addList(View root, String title) {
        Dialog dialog = openAdd(root);
        ((EditText) dialog.findViewById(R.id.edt_title)).setText(title);
        fillRow(dialog, 0, "面包", "1");
        click(dialog.findViewById(R.id.tv_save));
    }

    @Test
    public void anEditLeavesTheNextIdToANewList() {
        View root = host(new CookbookFragment()).requireView();
        addList(root, "早餐");
        addList(root, "午饭");
        RecyclerView list = root.findViewById(R.id.rv_cookbook);
        firstRowTitle(root);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_edit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_save));
        addList(root, "晚饭");
        assertEquals(List.of(1, 2, 3), CookbookRepository.INSTANCE.getCookbookList().stream().map(CookbookBean::getId).toList());

        firstRowTitle(root);
        click(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_item_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertEquals(List.of(1, 2), CookbookRepository.INSTANCE.getCookbookList().stream().map(CookbookBean::getId).toList());
    }

    @Test
    public void saveNeedsATitleAndCompleteRows() {
        View root = host(new CookbookFragment()).requireView();
        Dialog dialog = openAdd(root);
        click(dialog.findViewById(R.id.tv_save));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edt_title)).setText("   ");
        click(dialog.findViewById(R.id.tv_save));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.edt_title)).setText("早餐");
        fillRow(dialog, 0, "面包", "");
        click(dialog.findViewById(R.id.tv_save));
        assertEquals("请完整输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(CookbookRepository.INSTANCE.getCookbookList().isEmpty());

        fillRow(dialog, 0, "面包", "1");
        click(dialog.findViewById(R.id.tv_save));
        assertFalse(dialog.isShowing());
        assertEquals(1, CookbookRepository.INSTANCE.getCookbookList().size());
        // Runs pending main-looper work before the test ends, after the dialog has already closed.
        idle();
    }
}

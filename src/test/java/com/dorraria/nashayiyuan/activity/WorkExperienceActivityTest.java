/*
 * Works through the resume's work-experience list against the stub server: adding an entry with a
 * month check, editing it, deleting entries from their edit screen and by long press, and
 * reloading pages. openWorks reaches the list through the Mine tab and the resume, then waits for
 * a given row count. rows reads each row's date and text. serverWorks formats the server's list in
 * the same shape as SEEDED, so both sides can be compared as plain strings.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.fragment.MineFragment;
import com.dorraria.stubserver.Data;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Work experience in my resume: adding, editing and deleting entries. */
public class WorkExperienceActivityTest extends AppTest {

    /**
     * The two seeded entries in serverWorks' format: begin-end, a space, the content and a
     * semicolon, in the server's order.
     */
    private static final String SEEDED = "2016.07-至今 自由译员，会议交传与商务陪同;2013.09-2016.06 外贸公司翻译;";

    private WorkExperienceActivity openWorks(int count) {
        Activity main = mineTab(PHONE, PASSWORD);
        MineFragment.getInstance().getView().findViewById(R.id.rl_resume).performClick();
        MyResumeActivity resume = next(main, MyResumeActivity.class);
        resume.findViewById(R.id.rl_work).performClick();
        WorkExperienceActivity works = next(resume, WorkExperienceActivity.class);
        waitFor(() -> rows(works).size() == count);
        return works;
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.release_order_listview)).getRefreshableView();
    }

    private static List<String> rows(Activity a) {
        ListView list = list(a);
        List<String> rows = new ArrayList<>();
        // Header and footer positions are skipped so that only entry rows are read. For the same
        // reason, clicks below add getHeaderViewsCount to an entry's index.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list), R.id.tv_date, R.id.tv_neirong));
        }
        return rows;
    }

    /**
     * Confirms the delete prompt, which is a popup window rather than a dialog.
     */
    private static void confirmPopup() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tip_yes_two).performClick();
    }

    private String serverWorks() {
        // Read under the lock on server, like every other access to its data here.
        synchronized (server) {
            StringBuilder s = new StringBuilder();
            for (Data.Work w : server.user(PHONE).works) {
                s.append(w.beginTime).append('-').append(w.endTime).append(' ').append(w.content).append(';');
            }
            return s.toString();
        }
    }

    @Test
    public void entriesAreAddedWithCheckedMonthsEditedAndDeletedByButtonAndByLongPress() {
        WorkExperienceActivity works = openWorks(2);
        works.findViewById(R.id.btn_finish).performClick();
        EditWorkExperienceActivity add = next(works, EditWorkExperienceActivity.class);
        add.findViewById(R.id.ll_begintime).performClick();
        pick(2010, 3);
        add.findViewById(R.id.ll_endtime).performClick();
        // An end month before the begin month is refused with a toast, so a valid end is picked
        // again.
        pick(2009, 12);
        assertEquals("结束时间应晚于开始时间", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.ll_endtime).performClick();
        pick(2013, 8);
        ((EditText) add.findViewById(R.id.et_info)).setText("翻译公司笔译");
        add.findViewById(R.id.title_righzt_linearlayout).performClick();
        waitFor(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The server keeps months as year.month, while the list shows them as year-month with 至
        // between. The new entry is appended third.
        assertEquals(SEEDED + "2010.03-2013.08 翻译公司笔译;", serverWorks());
        backTo(works);
        waitFor(() -> rows(works).size() == 3);
        assertEquals("2010-03 至 2013-08 翻译公司笔译", rows(works).get(2));

        // Item positions count header views, so the third entry sits at 2 plus their number.
        list(works).performItemClick(null, 2 + list(works).getHeaderViewsCount(), 0);
        EditWorkExperienceActivity edit = next(works, EditWorkExperienceActivity.class);
        // The edit screen opens with its title and the entry's begin and end year and month
        // already filled.
        assertEquals("编辑工作经历 2010年 3月 2013年 8月", texts(edit.getWindow().getDecorView(), R.id.title_center_textview,
                R.id.tv_beginyear, R.id.tv_beginmonth, R.id.tv_endyear, R.id.tv_endmonth));
        ((EditText) edit.findViewById(R.id.et_info)).setText("翻译公司笔译及审校");
        edit.findViewById(R.id.title_righzt_linearlayout).performClick();
        waitFor(edit::isFinishing);
        assertEquals(SEEDED + "2010.03-2013.08 翻译公司笔译及审校;", serverWorks());
        backTo(works);
        waitFor(() -> rows(works).get(2).endsWith("翻译公司笔译及审校"));

        // Deleting the first seeded entry from its edit screen leaves the other seeded entry and
        // the edited one.
        list(works).performItemClick(null, list(works).getHeaderViewsCount(), 0);
        edit = next(works, EditWorkExperienceActivity.class);
        edit.findViewById(R.id.delete_text).performClick();
        confirmPopup();
        waitFor(edit::isFinishing);
        assertEquals("删除工作经历成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2013.09-2016.06 外贸公司翻译;2010.03-2013.08 翻译公司笔译及审校;", serverWorks());
        backTo(works);
        waitFor(() -> rows(works).size() == 2);
        ListView list = list(works);
        // The long-press listener is called directly at the first entry's position and its popup
        // confirmed, which removes the remaining seeded entry.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        confirmPopup();
        waitFor(() -> rows(works).size() == 1);
        assertEquals("2010.03-2013.08 翻译公司笔译及审校;", serverWorks());

        list(works).performItemClick(null, list(works).getHeaderViewsCount(), 0);      // the last one, on its screen
        edit = next(works, EditWorkExperienceActivity.class);
        edit.findViewById(R.id.delete_text).performClick();
        confirmPopup();
        waitFor(edit::isFinishing);
        backTo(works);
        assertEquals(0, rows(works).size());
    }

    @Test
    public void returningFromAnEntryReloadsTheFirstPageAndAPullOfflineEnds() {
        synchronized (server) {
            // Ten more entries, ids 9000 to 9009 in years 2000 to 2009, make 12: a first page of
            // 10 and a second page of 2.
            for (int i = 0; i < 10; i++) {
                Data.Work w = new Data.Work();
                w.id = 9000 + i;
                w.beginTime = "200" + i + ".01";
                w.endTime = "200" + i + ".12";
                w.content = "笔译" + i;
                server.user(PHONE).works.add(w);
            }
        }
        WorkExperienceActivity works = openWorks(10);
        PullToRefreshListView pull = (PullToRefreshListView) works.findViewById(R.id.release_order_listview);
        works.onPullUpToRefresh(pull);
        waitFor(() -> rows(works).size() == 12);
        // Opening an entry, closing it and coming back reloads only the first page, dropping the 2
        // rows of the second.
        list(works).performItemClick(null, list(works).getHeaderViewsCount(), 0);
        next(works, EditWorkExperienceActivity.class).finish();
        returnTo(works);
        assertEquals(10, rows(works).size());

        noNetwork();
        // setRefreshing(false) enters the refreshing state without scrolling. The offline request
        // must end it.
        pull.setRefreshing(false);
        works.onPullDownToRefresh(pull);
        assertFalse(pull.isRefreshing());
        backOnline();
        // Back online, a pull-up again fetches the second page, so the failed pull left the paging
        // intact.
        works.onPullUpToRefresh(pull);
        waitFor(() -> rows(works).size() == 12);
    }
}

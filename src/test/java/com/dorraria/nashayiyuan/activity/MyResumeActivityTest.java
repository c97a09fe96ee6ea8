/*
 * Covers the resume screen opened from the Mine tab, its preview and its three editors. Each test
 * logs in through openResume, which waits until the basic-info summary has text. Views are read
 * through the local text helper and the tags helper, which renders a tag group as "a*,b,c". An
 * edit is saved through save, which taps the title's right button and waits for the editor to
 * finish. The test then checks the stub server's user record under its lock, returns to the resume
 * with backTo, and checks that the resume and a reopened editor both show the saved values. An
 * incomplete resume shows 待完善 labels and hides the preview button.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.fragment.MineFragment;
import com.dorraria.stubserver.Data;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** My resume from the Mine tab: its sections and completeness, the preview, and the screens that edit it. */
public class MyResumeActivityTest extends AppTest {

    /**
     * Opens the resume from the Mine tab's resume row and returns only once the basic-info summary
     * is non-empty, so callers can assert on it at once.
     */
    private MyResumeActivity openResume(String phone, String password) {
        Activity main = mineTab(phone, password);
        MineFragment.getInstance().getView().findViewById(R.id.rl_resume).performClick();
        MyResumeActivity resume = next(main, MyResumeActivity.class);
        waitFor(() -> text(resume, R.id.tv_basicright).length() > 0);
        return resume;
    }

    /**
     * Reads several views of the whole window in one string, which the assertions compare; four
     * section labels give, for example, "编辑 编辑 编辑 编辑".
     */
    private static String text(Activity a, int... ids) {
        return texts(a.getWindow().getDecorView(), ids);
    }

    /**
     * Waiting for isFinishing lets the toast and server checks that follow see the finished save.
     */
    private static void save(Activity a) {
        a.findViewById(R.id.title_righzt_linearlayout).performClick();
        waitFor(a::isFinishing);
    }

    /** the tags' texts, a selected one marked with * */
    private static String tags(Activity a, int layout) {
        ViewGroup group = (ViewGroup) a.findViewById(layout);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View tag = group.getChildAt(i);
            // A tag is either a TextView itself or a layout holding one with the id text, so the
            // same helper reads the resume's flow of tags and both rows of the service editor.
            TextView t = tag instanceof TextView ? (TextView) tag : (TextView) tag.findViewById(R.id.text);
            // A comma goes before every tag but the first, and a selected tag gets a trailing *,
            // so two tags with the first chosen read "商务谈判*,陪同口译".
            s.append(i == 0 ? "" : ",").append(t.getText()).append(tag.isSelected() ? "*" : "");
        }
        return s.toString();
    }

    @Test
    public void aCompleteResumeShowsItsSectionsAndOpensThePreview() {
        MyResumeActivity resume = openResume(PHONE, PASSWORD);
        // Name and sex lead the summary, each followed by a blank line.
        assertTrue(text(resume, R.id.tv_basicright).startsWith("李明\n\n男\n\n"));
        // All four sections are complete here, so every one shows the edit label.
        assertEquals("编辑 编辑 编辑 编辑", text(resume, R.id.tv_resume, R.id.tv_fanyi, R.id.tv_setvice, R.id.tv_work));
        assertEquals("商务谈判,会议交传,陪同口译", tags(resume, R.id.flow_tag));
        // The list fills after the screen opens, so the test waits for its two items instead of
        // asserting at once.
        waitFor(() -> ((ListView) resume.findViewById(R.id.mylist)).getAdapter().getCount() == 2);

        // For a complete resume, the title's right button opens the preview.
        resume.findViewById(R.id.title_righzt_linearlayout).performClick();
        MyResumePreviewActivity preview = next(resume, MyResumePreviewActivity.class);
        waitFor(() -> ((ListView) preview.findViewById(R.id.mylist)).getAdapter().getCount() == 2);
        assertTrue(text(preview, R.id.tv_basicright).startsWith("李明\n\n男"));
    }

    @Test
    public void certificatesAreShownHoweverManyTheSeparatorGivesAndWithoutWorkYears() {
        synchronized (server) {
            // One certificate followed by a trailing # separator must show as a single line, with
            // no empty line after it.
            server.user(PHONE).usertechnical = "CATTI二级口译#";
        }
        MyResumeActivity resume = openResume(PHONE, PASSWORD);
        // The translation summary ends with 8年 for the work years, then 有, then the one
        // certificate.
        assertTrue(text(resume, R.id.tv_fanyiright).endsWith("8年\n\n有\n\nCATTI二级口译"));
        resume.findViewById(R.id.title_righzt_linearlayout).performClick();
        MyResumePreviewActivity preview = next(resume, MyResumePreviewActivity.class);
        waitFor(() -> text(preview, R.id.tv_fanyiright).endsWith("有\n\nCATTI二级口译"));

        synchronized (server) {
            server.user(PHONE).usertechnical = "CATTI二级口译#日语N1#BEC高级#笔译";
            // Four certificates and no work years: the summary must still list all four, each on
            // its own line.
            server.user(PHONE).workyears = null;
        }
        backTo(resume);
        // Every certificate is separated by a blank line, in the order the # separators give.
        waitFor(() -> text(resume, R.id.tv_fanyiright).endsWith("有\n\nCATTI二级口译\n\n日语N1\n\nBEC高级\n\n笔译"));
    }

    @Test
    public void anIncompleteResumeOffersNoPreview() {
        // A second seeded account whose resume has only its basic info filled in.
        MyResumeActivity resume = openResume("13787654321", "xyz789");
        // The Mine tab shows this account's completeness as 25%.
        assertEquals("25%", texts(MineFragment.getInstance().getView(), R.id.tv_resume));
        assertEquals("编辑 待完善 待完善 待完善", text(resume, R.id.tv_resume, R.id.tv_fanyi, R.id.tv_setvice, R.id.tv_work));
        // Without a complete resume, the preview button is hidden rather than only disabled.
        assertEquals(View.GONE, resume.findViewById(R.id.title_righzt_linearlayout).getVisibility());
    }

    @Test
    public void basicInfoIsSavedAndShownOnReopening() {
        MyResumeActivity resume = openResume(PHONE, PASSWORD);
        resume.findViewById(R.id.rl_jiben).performClick();
        BasicInfoActivity info = next(resume, BasicInfoActivity.class);
        ((EditText) info.findViewById(R.id.et_name)).setText("");
        info.findViewById(R.id.title_righzt_linearlayout).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) info.findViewById(R.id.et_name)).setText("李敏");
        info.findViewById(R.id.iv_female).performClick();
        info.findViewById(R.id.ll_time).performClick();
        // This date comes back as 1992-03-15 in the record and as 1992年 3月 15日 in the reopened
        // editor.
        pick(1992, 3, 15);
        info.findViewById(R.id.et_city).performClick();
        pick(3, 0);                                                    // 广东省 广州市
        ((EditText) info.findViewById(R.id.et_info)).setText("英语同传。");
        save(info);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The save must not reach the updatePersonalResume path over HTTP, yet the record checked
        // below has still changed.
        assertFalse(server.cameOverHttp("/R2houtai/resume/updatePersonalResume"));
        synchronized (server) {
            Data.User u = server.user(PHONE);
            // Fields are joined by spaces; the province and city are stored run together as
            // 广东省广州市.
            assertEquals("李敏 女 1992-03-15 广东省广州市 英语同传。", u.username + " " + u.sex + " " + u.age + " " + u.country + " " + u.userInfo);
        }
        backTo(resume);
        waitFor(() -> text(resume, R.id.tv_basicright).startsWith("李敏\n\n女"));
        resume.findViewById(R.id.rl_jiben).performClick();
        info = next(resume, BasicInfoActivity.class);
        // The reopened editor shows the date split across its year, month and day labels.
        assertEquals("李敏 广东省广州市 英语同传。 1992年 3月 15日",
                text(info, R.id.et_name, R.id.et_city, R.id.et_info, R.id.tv_year, R.id.tv_month, R.id.tv_day));
        assertTrue(info.findViewById(R.id.iv_female).isSelected());
    }

    @Test
    public void translationBackgroundIsSavedAndShownOnReopening() {
        MyResumeActivity resume = openResume(PHONE, PASSWORD);
        resume.findViewById(R.id.rl_fanyi).performClick();
        FanYiBackgroundActivity background = next(resume, FanYiBackgroundActivity.class);
        background.findViewById(R.id.et_schooling).performClick();
        pick(3);                                                       // 博士
        background.findViewById(R.id.et_workyears).performClick();
        pick(10);                                                      // 10 years
        background.findViewById(R.id.iv_male).performClick();          // no time abroad
        // The add button comes first, so that the third certificate field is in use when its text
        // is set.
        background.findViewById(R.id.btn_add).performClick();
        ((EditText) background.findViewById(R.id.et_certificate3)).setText("BEC高级");
        save(background);
        assertFalse(server.cameOverHttp("/R2houtai/resume/updatePersonalResume"));
        synchronized (server) {
            Data.User u = server.user(PHONE);
            // The new certificate is appended after the two already stored, joined with #, and
            // tapping iv_male stored 无 for time abroad.
            assertEquals("英语 博士 10 无 CATTI二级口译#日语N1#BEC高级",
                    u.language + " " + u.education1 + " " + u.workyears + " " + u.othercountry + " " + u.usertechnical);
        }
        backTo(resume);
        // The resume shows the degree, then the years with 年, then 无.
        waitFor(() -> text(resume, R.id.tv_fanyiright).contains("博士\n\n10年\n\n无"));
        resume.findViewById(R.id.rl_fanyi).performClick();
        background = next(resume, FanYiBackgroundActivity.class);
        // The editor shows the work years as a bare 10, without 年.
        assertEquals("博士 10 BEC高级", text(background, R.id.et_schooling, R.id.et_workyears, R.id.et_certificate3));
        assertTrue(background.findViewById(R.id.iv_male).isSelected());
    }

    @Test
    public void serviceTagsAreSavedAndShownOnReopening() {
        MyResumeActivity resume = openResume(PHONE, PASSWORD);
        resume.findViewById(R.id.rl_service).performClick();
        // The service editor is started for a result, so the test builds it from that intent
        // itself and must hand its result back later.
        IntentForResult started = shadowOf(resume).getNextStartedActivityForResult();
        ServiceTypeActivity types = open(started.intent);
        // There are eight system labels, and the three chosen ones are marked with *.
        waitFor(() -> ((ViewGroup) types.findViewById(R.id.addtag_layout)).getChildCount() == 8);
        assertEquals("商务谈判*,陪同口译*,会议交传*,同声传译,展会翻译,技术交流,旅游陪同,法律翻译", tags(types, R.id.addtag_layout));
        ((ViewGroup) types.findViewById(R.id.addtag_layout)).getChildAt(1).performClick();   // 陪同口译 off
        ((ViewGroup) types.findViewById(R.id.addtag_layout)).getChildAt(3).performClick();   // 同声传译 on
        ((EditText) types.findViewById(R.id.add_edit)).setText("医疗翻译");
        // This adds the typed 医疗翻译 to the chosen row, although no system label exists for it.
        types.findViewById(R.id.ll_onclick).performClick();
        ViewGroup system = (ViewGroup) types.findViewById(R.id.addtag_layout);
        ViewGroup chosenRow = (ViewGroup) types.findViewById(R.id.tag_layout);
        ((EditText) types.findViewById(R.id.add_edit)).setText("技术交流");     // typed, then its label tapped
        types.findViewById(R.id.ll_onclick).performClick();
        system.getChildAt(5).performClick();
        // At this point the chosen row reads 商务谈判, 会议交传, 同声传译, 医疗翻译, 技术交流, so index 4 is 技术交流 and
        // index 2 is 同声传译.
        chosenRow.getChildAt(4).performClick();                               // 技术交流 off again
        chosenRow.getChildAt(2).performClick();                               // 同声传译 off in the row
        system.getChildAt(3).performClick();                                  // and on again by its label
        chosenRow.getChildAt(0).performClick();                               // 商务谈判, chosen before, off in the row
        system.getChildAt(0).performClick();                                  // and on again by its label
        // The system labels mark only what is chosen among themselves; 医疗翻译 has no label there.
        assertEquals("商务谈判*,陪同口译,会议交传*,同声传译*,展会翻译,技术交流,旅游陪同,法律翻译", tags(types, R.id.addtag_layout));
        save(types);
        // A tag turned off in the row and on again by its label moves to the end of the row. That
        // is why 同声传译 and then 商务谈判 come after 会议交传 and 医疗翻译.
        String chosen = "会议交传,医疗翻译,同声传译,商务谈判";
        synchronized (server) {
            assertEquals(chosen, server.user(PHONE).labelSystem);
        }
        // The resume did not start this editor itself, so the editor's result code and intent are
        // handed back to it by hand.
        shadowOf(resume).receiveResult(started.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        backTo(resume);
        assertEquals(chosen, tags(resume, R.id.flow_tag));
        resume.findViewById(R.id.rl_service).performClick();
        ServiceTypeActivity reopened = open(shadowOf(resume).getNextStartedActivityForResult().intent);
        // The reopened editor's row shows the same tags in the same saved order.
        assertEquals(chosen, tags(reopened, R.id.tag_layout));
    }
}

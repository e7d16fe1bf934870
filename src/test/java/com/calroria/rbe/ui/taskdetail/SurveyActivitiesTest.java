/*
 * Robolectric tests of the injured-person and article survey screens. Each test opens a screen for
 * a flow id, waits until its pager shows one tab per stored entry, and then edits fields on a page
 * or adds a page with the add button. After saving, the test reads the task back through
 * DetailViews.detail and reopens the screen to check what was stored. The fields helper finds an
 * input by id on every attached page, so index 0 is the first page and index 1 the added one.
 */
package com.calroria.rbe.ui.taskdetail;

import static com.calroria.rbe.AppTestSupport.await;
import static com.calroria.rbe.ui.taskdetail.DetailViews.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import com.calroria.rbe.LoggedInTest;
import com.calroria.rbe.R;
import com.calroria.rbe.entity.bean.ArticleInfo;
import com.calroria.rbe.entity.bean.PeopleInfo;
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo;
import com.calroria.rbe.ui.choose.ChooseActivity;
import com.calroria.rbe.ui.suveryarticle.SuveryArticleActivity;
import com.calroria.rbe.ui.suveryman.SuveryManActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class SurveyActivitiesTest extends LoggedInTest {
    /**
     * The tabs appear only after the task has loaded, so waiting for the expected count also waits
     * for the data.
     */
    private static <T extends Activity> T open(Class<T> screen, String flowId, int pages) throws Exception {
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra("flowid", flowId)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.suvery_tablayout);
        await(() -> tabs.getTabCount() == pages);
        return activity;
    }

    /** The edit fields of one id on every page, in page order. */
    private static List<EditText> fields(Activity activity, int id) {
        List<EditText> found = new ArrayList<>();
        // The walk starts at the decor view so every page the pager has attached is searched, in
        // child order.
        collect(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(View view, int id, List<EditText> found) {
        if (view.getId() == id) {
            // Every match is cast to EditText, so a view of another kind with the same id would
            // fail the test with a cast error.
            found.add((EditText) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void anEditedAndAnAddedInjuredPersonAreSavedAndReadBack() throws Exception {
        SuveryManActivity survey = open(SuveryManActivity.class, "F0001", 1);
        assertEquals("王五", fields(survey, R.id.et_man_name).get(0).getText().toString());
        fields(survey, R.id.et_man_phone).get(0).setText("13977770001");

        survey.findViewById(R.id.btn_suvery_add).performClick();
        TabLayout tabs = survey.findViewById(R.id.suvery_tablayout);
        // The new tab and its page's fields appear separately, so both counts are awaited before
        // index 1 is used.
        await(() -> tabs.getTabCount() == 2 && fields(survey, R.id.et_man_name).size() == 2);
        assertEquals("伤者2", tabs.getTabAt(1).getText().toString());
        fields(survey, R.id.et_man_name).get(1).setText("李雷");
        fields(survey, R.id.et_hurt_level).get(1).setText("骨折");
        survey.findViewById(R.id.btn_suvery_save).performClick();
        await(survey::isFinishing);

        ReportTaskDetailInfo stored = DetailViews.detail("F0001");
        // Saving the survey marks the task as no longer early stage.
        assertFalse(stored.isEarlyStage());
        PeopleInfo edited = stored.getPeoples().get(0);
        PeopleInfo added = stored.getPeoples().get(1);
        // The edited person keeps its id, so saving updated it instead of adding a copy.
        assertEquals("p1", edited.get_id());
        assertEquals("13977770001", edited.getCellPhone());
        // the new person went without _id and type, so the server gave it both
        assertTrue(!added.get_id().isEmpty() && !added.get_id().equals("p1"));
        assertEquals("people", added.getType());

        // Reopening expects two tabs, one per stored person, with names in page order.
        SuveryManActivity again = open(SuveryManActivity.class, "F0001", 2);
        assertEquals(Arrays.asList("王五", "李雷"), texts(again.getWindow().getDecorView(), R.id.et_man_name));
        assertEquals("骨折", fields(again, R.id.et_hurt_level).get(1).getText().toString());
    }

    @Test
    public void anEditedAndAnAddedArticleAreSavedAndReadBack() throws Exception {
        SuveryArticleActivity survey = open(SuveryArticleActivity.class, "F0003", 1);
        assertEquals("广告牌", fields(survey, R.id.et_arc_value).get(0).getText().toString());
        fields(survey, R.id.et_arc_money).get(0).setText("1800");
        // the accident liability is picked from ChooseActivity's list
        survey.findViewById(R.id.tv_arc_accident).performClick();
        Intent choose = shadowOf(survey).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), choose.getComponent().getClassName());
        // Type "2" is the liability list, the same value TaskDetailActivityTest's choose helper
        // checks for the liability field.
        assertEquals("2", choose.getStringExtra(ChooseActivity.Companion.getCHOOSE_TYPE_KEY()));
        // The chosen value is delivered with the accident result code, which tells the screen
        // which field it belongs to.
        shadowOf(survey).receiveResult(choose, ChooseActivity.Companion.getRESULT_ACCIDENT_CODE(),
                new Intent().putExtra(ChooseActivity.Companion.getCHOOSE_TYPE_RESULT_KEY(), "次责"));

        survey.findViewById(R.id.btn_suvery_add).performClick();
        await(() -> fields(survey, R.id.et_arc_owner).size() == 2);
        fields(survey, R.id.et_arc_owner).get(1).setText("路人甲");
        fields(survey, R.id.et_arc_value).get(1).setText("电动车");
        survey.findViewById(R.id.btn_suvery_save).performClick();
        await(survey::isFinishing);

        ReportTaskDetailInfo stored = DetailViews.detail("F0003");
        ArticleInfo added = stored.getArticles().get(1);
        assertEquals("1800", stored.getArticles().get(0).getMoney());
        assertEquals("次责", stored.getArticles().get(0).getAccidentResponse());
        assertEquals("article", added.getType());
        // the other cars of the task are kept as they were
        assertEquals(2, stored.getOtherCarLoss().size());

        SuveryArticleActivity again = open(SuveryArticleActivity.class, "F0003", 2);
        // The article value field is read through texts because EditText is a TextView.
        assertEquals(Arrays.asList("广告牌", "电动车"), texts(again.getWindow().getDecorView(), R.id.et_arc_value));
    }

    @Test
    public void noMoreThanFourInjuredPeopleCanBeAdded() throws Exception {
        SuveryManActivity survey = open(SuveryManActivity.class, "F0002", 1);
        // The screen starts with one page, so four clicks would make five.
        for (int i = 0; i < 4; i++) {
            survey.findViewById(R.id.btn_suvery_add).performClick();
        }
        TabLayout tabs = survey.findViewById(R.id.suvery_tablayout);
        // Only four pages exist, so the fourth click added none, and the last tab is index 3.
        await(() -> fields(survey, R.id.et_man_name).size() == 4);
        assertEquals(4, tabs.getTabCount());
        assertEquals("伤者4", tabs.getTabAt(3).getText().toString());
    }
}

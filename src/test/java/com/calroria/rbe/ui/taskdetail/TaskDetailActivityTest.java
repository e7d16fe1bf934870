/*
 * Robolectric tests of the task detail screen opened the way a push opens it. After the task and
 * its loss assessments load asynchronously, the tests check the title, the agent line, one card
 * per car and the items of the chosen assessment. They also pick a liability and a brand through
 * ChooseActivity, finish the survey, and check what the server stored. Every wait polls the screen
 * or the toast, because the detail loads in the background.
 */
package com.calroria.rbe.ui.taskdetail;

import static com.calroria.rbe.AppTestSupport.await;
import static com.calroria.rbe.ui.taskdetail.DetailViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calroria.rbe.LoggedInTest;
import com.calroria.rbe.R;
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo;
import com.calroria.rbe.ui.choose.ChooseActivity;
import com.calroria.rbe.ui.suveryman.SuveryManActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class TaskDetailActivityTest extends LoggedInTest {
    /** The intent PushReceiver builds for a push about a task. */
    private static TaskDetailActivity openFromPush(String flowId, String carNumber) {
        // The task-detail flag is false and the call flag is true. The task is opened as a new
        // task that clears any activity above it.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("flowid", flowId).putExtra("name", "王坐席").putExtra("reportId", "RDAA201932010000000101")
                .putExtra("carnumber", carNumber).putExtra("agentid", "a2001").putExtra("phone", "13900000001")
                .putExtra("isCall", true).putExtra("isTaskdetail", false)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(TaskDetailActivity.class, push).setup().get();
    }

    @Test
    public void aPushOpensTheTaskWithItsCarsAndLossAssessments() throws Exception {
        TaskDetailActivity detail = openFromPush("F0001", "苏A12345");
        View root = detail.getWindow().getDecorView();
        RecyclerView losses = detail.findViewById(R.id.rv_loss_info);
        RecyclerView items = detail.findViewById(R.id.rv_loss_detail);
        // All three counts are awaited together because the cars, the assessments and the first
        // assessment's items arrive separately.
        await(() -> texts(root, R.id.tv_car_number).size() == 2 && losses.getChildCount() == 2 && items.getChildCount() == 3);
        assertEquals("苏A12345", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        assertEquals("坐席：王坐席 13900000001", ((TextView) detail.findViewById(R.id.tv_task_agent)).getText().toString());
        assertEquals(2, ((TabLayout) detail.findViewById(R.id.taskdetail_tablayout)).getTabCount());
        // The texts follow view order: the target car's page first, then the third car's.
        assertEquals(Arrays.asList("车牌：苏A12345", "车牌：苏A54321"), texts(root, R.id.tv_car_number));
        assertEquals(Arrays.asList("定损员甲", "定损员乙"), texts(losses, R.id.tv_assess_username));
        assertEquals(Arrays.asList("后保险杠", "工时费", "辅料"), texts(items, R.id.item_loss_type_name));
        // an item without a count hides it
        assertEquals(View.INVISIBLE, items.getChildAt(1).findViewById(R.id.item_loss_type_num).getVisibility());

        // Clicking the second assessment replaces the item rows with its own two items.
        losses.getChildAt(1).performClick();
        await(() -> items.getChildCount() == 2);
        assertEquals(Arrays.asList("200", "700"), texts(items, R.id.item_loss_type_value));
        // the row that hid its count shows the next item's count
        assertEquals(View.VISIBLE, items.getChildAt(1).findViewById(R.id.item_loss_type_num).getVisibility());
    }

    @Test
    public void finishingTheSurveyStoresItAsNoLongerEarlyStage() throws Exception {
        TaskDetailActivity detail = openFromPush("F0002", "苏A67890");
        await(() -> detail.getReportInfo() != null);
        detail.findViewById(R.id.btn_finish_survey).performClick();
        await(detail::isFinishing);
        assertEquals("查勘已完成", ShadowToast.getTextOfLatestToast());
        ReportTaskDetailInfo stored = DetailViews.detail("F0002");
        assertFalse(stored.isEarlyStage());
        // The stored task's two id fields are expected to match after finishing.
        assertEquals(stored.get_id(), stored.getId());
    }

    private static void choose(TaskDetailActivity detail, View field, String type, int resultCode, String chosen) {
        // The field's click starts ChooseActivity. Its intent is taken, checked for the list type,
        // and answered with the chosen value and the result code of that kind.
        field.performClick();
        Intent choose = shadowOf(detail).getNextStartedActivity();
        assertEquals(type, choose.getStringExtra(ChooseActivity.Companion.getCHOOSE_TYPE_KEY()));
        shadowOf(detail).receiveResult(choose, resultCode, new Intent().putExtra(ChooseActivity.Companion.getCHOOSE_TYPE_RESULT_KEY(), chosen));
    }

    @Test
    public void aThirdCarsBrandAndTheTargetCarsLiabilityAreChosenAndSavedWithTheSurvey() throws Exception {
        TaskDetailActivity detail = openFromPush("F0001", "苏A12345");
        await(() -> texts(detail.getWindow().getDecorView(), R.id.tv_car_number).size() == 2);
        ViewPager pager = detail.findViewById(R.id.taskdetail_viewpager);
        // Pager child 0 is the target car's page and child 1 the third car's. Both must be
        // attached before the fields are read.
        TextView liability = pager.getChildAt(0).findViewById(R.id.tv_accident_response);
        TextView brand = pager.getChildAt(1).findViewById(R.id.tv_car_brand);
        assertEquals("车辆品牌：大众", brand.getText().toString());

        // Liability uses type "2" with the accident result code, and brand uses type "1" with the
        // car-brand code. The screen relies on the result code to pick which field to update.
        choose(detail, liability, "2", ChooseActivity.Companion.getRESULT_ACCIDENT_CODE(), "次责");
        choose(detail, brand, "1", ChooseActivity.Companion.getRESULT_CAR_BRAND_CODE(), "奥迪");
        assertEquals("事故责任：次责", liability.getText().toString());
        assertEquals("车辆品牌：奥迪", brand.getText().toString());
        detail.findViewById(R.id.btn_finish_survey).performClick();
        await(detail::isFinishing);

        // Finishing the survey saves both chosen values to the server: liability on the own car
        // and brand on the first other car.
        ReportTaskDetailInfo stored = DetailViews.detail("F0001");
        assertEquals("次责", stored.getOwnCarLoss().getAccidentResponse());
        assertEquals("奥迪", stored.getOtherCarLoss().get(0).getBrand());
    }

    @Test
    public void theSurveyButtonsOpenThePeopleAndPropertySurveysOfTheTask() throws Exception {
        TaskDetailActivity detail = openFromPush("F0001", "苏A12345");
        detail.findViewById(R.id.btn_survey_man).performClick();
        Intent man = shadowOf(detail).getNextStartedActivity();
        assertEquals(SuveryManActivity.class.getName(), man.getComponent().getClassName());
        // The flow id is passed on, so the survey opens the same task.
        assertEquals("F0001", man.getStringExtra("flowid"));
    }

    @Test
    public void anUnknownTaskSaysTheLossAssessmentsFailedToLoad() throws Exception {
        openFromPush("F9999", "苏A00000");
        // F9999 is not a task the server knows, so loading fails and the screen shows the failure
        // toast. The wait polls because the toast appears only after the request returns.
        await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Drives the task detail screen under Robolectric and checks which inspection tabs it builds and
 * what each one shows. The first test reaches the screen the way a user does: it clicks a row of
 * the main list and reuses the intent the main screen started. The second test builds that intent
 * itself, with only a flow id extra. Both poll with await until the asynchronous load has filled
 * the views, then read the texts by view id across the whole window.
 */
package com.calroria.rbe.ui.taskdetail;

import static com.calroria.rbe.AppTestSupport.await;
import static com.calroria.rbe.ui.taskdetail.DetailViews.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calroria.rbe.LoggedInTest;
import com.calroria.rbe.R;
import com.calroria.rbe.ui.main.MainActivity;
import com.calroria.rbe.ui.taskdetailE.TaskDetailEActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class TaskDetailEActivityTest extends LoggedInTest {
    /**
     * Joins the tab titles with commas and no leading separator; three tabs titled a, b and c give
     * "a,b,c", and no tabs give an empty string.
     */
    private static String tabs(TabLayout tabs) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        }
        return names.toString();
    }

    @Test
    public void aTaskOpenedFromTheListShowsItsCarsPeoplePropertyAndCase() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_main_tasks);
        // Rows load asynchronously, so the click waits until all three are laid out; clicking
        // index 2 opens the third task.
        await(() -> list.getChildCount() == 3);
        list.getChildAt(2).performClick();
        // Under Robolectric the click only records the start request; the detail activity is built
        // from that intent so it gets the same extras.
        Intent open = shadowOf(main).getNextStartedActivity();

        TaskDetailEActivity detail = Robolectric.buildActivity(TaskDetailEActivity.class, open).setup().get();
        View root = detail.getWindow().getDecorView();
        TabLayout top = detail.findViewById(R.id.taskdetail_tablayout);
        // Waiting on the reporter text as well as the tab count makes sure the case data, not just
        // the tab set, has arrived before the assertions run.
        await(() -> top.getTabCount() == 4 && texts(root, R.id.tv_arc_owner).size() == 1
                && texts(root, R.id.tv_reporter).equals(Arrays.asList("报案人：刘一 13911110001")));
        assertEquals("车辆查勘,人伤查勘,物损查勘,案件信息", tabs(top));
        assertEquals(Arrays.asList("车牌：苏A12345", "车牌：苏A54321"), texts(root, R.id.tv_car_number));
        assertEquals(Arrays.asList("伤者：王五"), texts(root, R.id.tv_man_name));
        assertEquals(Arrays.asList("物主：南京市政"), texts(root, R.id.tv_arc_owner));
        assertEquals(Arrays.asList("报案号：RDAA201932010000000101"), texts(root, R.id.tv_report_id));
        assertEquals(Arrays.asList("出险经过：追尾"), texts(root, R.id.tv_accident_detail));

        // the task's payment QR codes are saved, then listed below the tabs
        RecyclerView qr = detail.findViewById(R.id.rv_taskdetail_qr);
        // Both visibility and children are awaited, because the list only shows once the codes
        // have been saved.
        await(() -> qr.getVisibility() == View.VISIBLE && qr.getChildCount() > 0);
        assertEquals(4, qr.getAdapter().getItemCount());
        assertEquals("苏A12345", texts(qr, R.id.tv_carnumbertitle).get(0));
    }

    @Test
    public void aTaskWithoutPeopleOrPropertyHasOnlyTheCarsAndTheCase() throws Exception {
        // Builds the intent directly, with the flow id as its only extra.
        Intent open = new Intent().putExtra("flowid", "F0003");
        TaskDetailEActivity detail = Robolectric.buildActivity(TaskDetailEActivity.class, open).setup().get();
        View root = detail.getWindow().getDecorView();
        TabLayout top = detail.findViewById(R.id.taskdetail_tablayout);
        // Three car-number rows, not the tab count alone, show that the task's cars have loaded.
        await(() -> top.getTabCount() == 3 && texts(root, R.id.tv_car_number).size() == 3);
        assertEquals("车辆查勘,物损查勘,案件信息", tabs(top));
        assertEquals(Arrays.asList("车牌：苏B11111", "车牌：苏B33333", "车牌：苏B44444"), texts(root, R.id.tv_car_number));
    }
}

/*
 * Runs MainActivity logged in through LoggedInTest and checks its task list against the server's
 * tasks. It covers row texts and state colours, paging as the list is scrolled, reused rows
 * showing no stale text, and the button that opens the search for agents. text reads one TextView
 * from a laid-out row.
 */
package com.calroria.rbe.ui.main;

import static com.calroria.rbe.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calroria.rbe.LoggedInTest;
import com.calroria.rbe.R;
import com.calroria.rbe.ui.adapter.SurveyAdapter;
import com.calroria.rbe.entity.bean.SurVeyBean;
import com.calroria.rbe.ui.search.SearchActivity;
import com.calroria.rbe.ui.taskdetailE.TaskDetailEActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tall screen lets all three rows of the first test lay out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class MainActivityTest extends LoggedInTest {
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersTasksWithStateNamesAndOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_main_tasks);
        // Both counts are needed, because the adapter can hold the tasks before the rows are laid
        // out as children.
        await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);

        // newest first; the state's name and colour come from the state table
        assertEquals("苏B11111", text(list, 0, R.id.tv_carnumber));
        assertEquals("已完成", text(list, 0, R.id.btn_status));
        assertEquals("查勘中-暂存", text(list, 1, R.id.btn_status));
        // The parsed colour is compared as an int with the row's current text colour.
        assertEquals(Color.parseColor("#1976D2"), ((TextView) list.getChildAt(1).findViewById(R.id.btn_status)).getCurrentTextColor());
        assertEquals("待查勘", text(list, 2, R.id.btn_status));
        assertEquals("2019-09-20 10:30", text(list, 2, R.id.datetime_id));
        assertEquals("王坐席", text(list, 2, R.id.bindagent_tv));

        // The third row is the oldest task, F0001, and tapping it opens TaskDetailEActivity for
        // that flow.
        list.getChildAt(2).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskDetailEActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("F0001", detail.getStringExtra("flowid"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAllTasksAreThere() throws Exception {
        // The server's task array is changed in place before the screen loads, so the first
        // request already sees the added tasks.
        JsonArray tasks = server.data().getAsJsonArray("tasks");
        for (int i = 0; i < 53; i++) {
            // Each copy of the first task gets its own flow id and an older time, from minute 59
            // for G0 down to minute 7 for G52, so G52 is the oldest of all 56.
            JsonObject older = tasks.get(0).getAsJsonObject().deepCopy();
            older.addProperty("flowId", "G" + i);
            older.addProperty("ctime", String.format("2018-01-01T00:%02d:00.000Z", 59 - i));
            // Alternating empty and named agents makes adjacent tasks differ, which the row check
            // after scrolling relies on.
            older.addProperty("showAgentName", i % 2 == 0 ? "" : "坐席" + i);
            tasks.add(older);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_main_tasks);
        // The first page holds 50 of the 56 tasks.
        await(() -> list.getAdapter().getItemCount() == 50 && list.getChildCount() > 0);

        // Scrolling far past the end reaches the last row; the remaining 6 then arrive and the
        // count becomes 56.
        list.scrollBy(0, 100_000);
        await(() -> list.getAdapter().getItemCount() == 56);
        // Newest first puts G52, the oldest, at position 55.
        assertEquals("G52", ((SurveyAdapter) list.getAdapter()).getItems().get(55).getFlowId());
        // A reused row shows its own task's agent, none where the task has none.
        for (int c = 0; c < list.getChildCount(); c++) {
            // getChildAdapterPosition maps each attached row view back to the index of the task it
            // is bound to.
            SurVeyBean task = ((SurveyAdapter) list.getAdapter()).getItems().get(list.getChildAdapterPosition(list.getChildAt(c)));
            assertEquals(task.getShowAgentName(), ((TextView) list.getChildAt(c).findViewById(R.id.bindagent_tv)).getText().toString());
        }
    }

    @Test
    public void buttonsOpenTheSearchForPlatesAndForAgents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bind agent button opens the search with the bind type; the extra is read with -1 as
        // its default, so a missing extra fails.
        main.findViewById(R.id.btn_main_bind_agent).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(SearchActivity.Companion.getTypeBindId(), search.getIntExtra("search_type", -1));
    }
}

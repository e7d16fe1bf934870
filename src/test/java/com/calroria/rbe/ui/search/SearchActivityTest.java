/*
 * Tests SearchActivity in the two modes chosen by its search_type extra: 0 searches tasks by plate
 * and 1 searches agents to bind or unbind. Queries go in through the SearchView just as a
 * submitted search would, and the results come from the server that LoggedInTest provides. The
 * checks cover the list, the no-data and network-error notices, the call flow with its confirm
 * dialog and permission request, and a binding that is stored both in AssessPrefs and on the
 * server.
 */
package com.calroria.rbe.ui.search;

import static com.calroria.rbe.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.calroria.rbe.LoggedInTest;
import com.calroria.rbe.R;
import com.calroria.rbe.utils.AssessPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends LoggedInTest {
    /**
     * The search_type extra picks the mode: 0 for plate search and 1 for agent binding.
     */
    private SearchActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_type", type);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Passing true as setQuery's second argument also submits the query, which fires the same
     * listener as the keyboard's search key.
     */
    private static void submit(SearchActivity activity, String query) {
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery(query, true);
    }

    @Test
    public void plateSearchListsMatchingTasksOrSaysNoData() throws Exception {
        SearchActivity search = open(0);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // A lowercase prefix matches two tasks; the rows are awaited because the list fills in
        // after the answer arrives.
        submit(search, "苏a");
        await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        assertEquals("苏A67890", ((TextView) list.getChildAt(0).findViewById(R.id.tv_carnumber)).getText().toString());

        // With no match the list is hidden (GONE) and the content view shows the no-data text
        // instead.
        submit(search, "XYZ");
        TextView notice = search.findViewById(R.id.content);
        await(() -> list.getVisibility() == View.GONE && notice.getText().toString().equals("暂无数据"));
    }

    @Test
    public void plateSearchWithTheServerDownSaysNetworkError() throws Exception {
        SearchActivity search = open(0);
        // With the server stopped the same notice view shows the network-error text rather than
        // the no-data text.
        server.stop();
        submit(search, "苏A");
        TextView notice = search.findViewById(R.id.content);
        await(() -> notice.getText().toString().equals("网络错误，请稍后重试"));
    }

    @Test
    public void callIconPhonesTheTasksPersonOnceAllowed() throws Exception {
        SearchActivity search = open(0);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        submit(search, "苏B");
        await(() -> list.getChildCount() == 1);

        // a confirm first, with the number: cancel calls nobody
        list.getChildAt(0).findViewById(R.id.iv_call).performClick();
        // The confirm dialog shows the task person's number in msg1.
        assertEquals("13900000003", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg1)).getText().toString());
        // The cancle view (spelled as in the layout) closes the dialog, and no activity is
        // started.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());

        list.getChildAt(0).findViewById(R.id.iv_call).performClick();
        // Confirming without CALL_PHONE granted makes the screen request the permission rather
        // than call. Robolectric records that request as a started intent with the
        // request-permissions action.
        ShadowDialog.getLatestDialog().findViewById(R.id.leftContent).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(search).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(search).getNextStartedActivity().getAction());
        // Request code 200 with a denied result is what the screen answers with its permission-off
        // toast.
        search.onRequestPermissionsResult(200, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("您的电话呼叫权限没有开启", ShadowToast.getTextOfLatestToast());

        // Once the permission is granted, confirming starts ACTION_CALL at once with a tel: URI
        // built from the same number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getChildAt(0).findViewById(R.id.iv_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.leftContent).performClick();
        Intent call = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000003", call.getDataString());
    }

    @Test
    public void bindsThenUnbindsAnAgent() throws Exception {
        // Mode 1 lists agents and shows the tv_chooseid header.
        SearchActivity bind = open(1);
        RecyclerView list = bind.findViewById(R.id.recyclerview);
        submit(bind, "agent");
        await(() -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.tv_chooseid).getVisibility());
        TextView related = list.getChildAt(1).findViewById(R.id.tv_related);
        // An unbound agent's row shows the bind label; clicking it binds that agent and finishes
        // the screen.
        assertEquals("关联", related.getText().toString());
        related.performClick();
        await(bind::isFinishing);
        // The binding is stored on the user in AssessPrefs under the agent's id.
        assertEquals("a2002", AssessPrefs.getUser().getBindAgent().get_id());

        // A fresh instance shows the unbind label on the same row, so the label comes from the
        // stored binding.
        SearchActivity unbind = open(1);
        RecyclerView list2 = unbind.findViewById(R.id.recyclerview);
        submit(unbind, "agent");
        await(() -> list2.getChildCount() == 2);
        TextView bound = list2.getChildAt(1).findViewById(R.id.tv_related);
        assertEquals("解除", bound.getText().toString());
        bound.performClick();
        await(unbind::isFinishing);
        assertNull(AssessPrefs.getUser().getBindAgent());
        // The server's data also shows bindAgent as null, so unbinding reaches the server and not
        // only the local prefs.
        assertTrue(server.data().toString().contains("\"bindAgent\":null"));
    }
}

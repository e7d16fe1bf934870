/*
 * Test helpers shared by the task-detail tests. One part walks a view tree depth first and
 * collects every view with a given id, so fields repeated on each page of a pager can be read in
 * order. The other part asks ReportApi for a task's detail and blocks through await until a
 * callback has stored a reply. It then parses that reply into a ReportTaskDetailInfo with Gson.
 */
package com.calroria.rbe.ui.taskdetail;

import static com.calroria.rbe.AppTestSupport.await;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroria.library.base.SystemManager;
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo;
import com.calroria.rbe.https.HttpCallbacks;
import com.calroria.rbe.service2.ReportApi;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Finds the views, or reads the texts, of one id across pager pages; reads a task's detail from the server. */
final class DetailViews {
    private DetailViews() {
    }

    /**
     * Only TextView matches give a text, so the result can be shorter than views(root, id) and
     * skips other views that share the id. The texts keep the same order as views.
     */
    static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        for (View view : views(root, id)) {
            if (view instanceof TextView) {
                found.add(((TextView) view).getText().toString());
            }
        }
        return found;
    }

    /** The views of one id under root, in the order they are drawn. */
    static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    /**
     * The walk is pre-order: a view is added before its children, and children are visited by
     * index. A matching group is added and then searched too, so nested matches also appear.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    static ReportTaskDetailInfo detail(String flowId) throws InterruptedException {
        // The callback may run on another thread, so the AtomicReference makes the stored body
        // visible to the thread waiting in await.
        AtomicReference<String> body = new AtomicReference<>();
        SystemManager.getInstance().getSystem(ReportApi.class).getReportInfoFromSeat(flowId, new HttpCallbacks.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                body.set(json);
            }

            @Override
            public void onError(String msg, int code) {
                body.set("error " + msg);
            }
        });
        // The wait ends on either callback, because both store a non-null string.
        await(() -> body.get() != null);
        return new Gson().fromJson(body.get(), ReportTaskDetailInfo.class);
    }
}

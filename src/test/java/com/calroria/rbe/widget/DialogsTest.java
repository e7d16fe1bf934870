/*
 * Checks the app's dialogs under Robolectric. The server dialog opened from the login screen sets
 * the saved port, which decides the base URL ReportApi uses and so where the login request goes.
 * The update dialog's confirm and cancel buttons are checked, as are the toast dialog's confirm,
 * cancel and back paths. The dialog tests record listener calls into a list and compare it after
 * each action, so a missing or repeated callback shows up as a different list.
 */
package com.calroria.rbe.widget;

import static com.calroria.rbe.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calroria.library.base.SystemManager;
import com.calroria.rbe.AppTestSupport;
import com.calroria.rbe.R;
import com.calroria.rbe.config.MainApplication;
import com.calroria.rbe.service2.ReportApi;
import com.calroria.rbe.ui.login.LoginActivity;
import com.calroria.rbe.ui.main.MainActivity;
import com.calroria.rbe.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.rbe.RbeServer;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void serverAddressSetOnTheLoginScreenIsTheOneReportApiCalls() throws Exception {
        RbeServer server = AppTestSupport.startServer();
        // Read after the server starts, so it holds the port the later login must reach; storing 1
        // in its place then shows that the dialog fills its field from storage.
        String port = (String) SpUtils.get(MainApplication.getInstance(), "port", "");
        SpUtils.put(MainApplication.getInstance(), "port", "1");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.tv_login_server).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("1", ((EditText) dialog.findViewById(R.id.port)).getText().toString());
            ((EditText) dialog.findViewById(R.id.port)).setText(port);
            // Confirming closes the dialog and applies the typed port, so the API base URL is
            // already built from it when login is tried.
            dialog.findViewById(R.id.leftContent).performClick();
            assertFalse(dialog.isShowing());
            assertEquals("http://127.0.0.1:" + port + "/api/", SystemManager.getInstance().getSystem(ReportApi.class).getBaseUrl());

            ((EditText) login.findViewById(R.id.et_login_name)).setText("zhangsan");
            ((EditText) login.findViewById(R.id.et_login_password)).setText("pass123");
            login.findViewById(R.id.btn_login).performClick();
            // Login finishes asynchronously; peeking waits without consuming the started intent,
            // which the next line then takes.
            await(() -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopped in finally, so a failed assertion still shuts the server down.
            server.stop();
        }
    }

    @Test
    public void updateDialogHandsConfirmToItsListenerAndCancelCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> taken = new ArrayList<>();
        UpdateDialog dialog = new UpdateDialog(activity, v -> taken.add("update"));
        dialog.setMessageText("v1.0.9");
        // With false, cancel is set to INVISIBLE, which hides it but keeps its space in the
        // layout.
        dialog.showWithCancel(false);
        assertEquals("v1.0.9", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(List.of("update"), taken);

        dialog.showWithCancel(true);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        // Cancel only closes the dialog: the list still holds the single entry from the earlier
        // confirm click.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("update"), taken);
    }

    /** A ToastDialog, shown, that records the choices its listener gets. */
    private static ToastDialog toastDialog(List<String> taken) {
        // Each call builds a fresh activity and a newly shown dialog, so every step of the test
        // starts from an untouched dialog.
        ToastDialog dialog = new ToastDialog(Robolectric.buildActivity(Activity.class).setup().get(), "确定提交吗？");
        dialog.setListener(new ToastDialog.ToastListener() {
            @Override
            public void onConfirm() {
                taken.add("confirm");
            }

            @Override
            public void onCancel() {
                taken.add("cancel");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void toastDialogHandsEachChoiceOnceToItsListener() {
        List<String> taken = new ArrayList<>();
        ToastDialog dialog = toastDialog(taken);
        assertEquals("确定提交吗？", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        dialog.findViewById(R.id.leftContent).performClick();
        // Idling the main looper runs anything the click posted, so the listener call has landed
        // before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("confirm"), taken);

        taken.clear();
        // A second, separate dialog, so its cancel can't be mixed up with the earlier confirm.
        toastDialog(taken).findViewById(R.id.cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), taken);

        taken.clear();
        ToastDialog back = toastDialog(taken);
        // Back counts as a cancel: it closes the dialog and the listener gets one cancel call and
        // no confirm.
        back.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(back.isShowing());
        assertEquals(List.of("cancel"), taken);
    }
}

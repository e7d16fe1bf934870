/*
 * Tests SettingActivity: feedback that uploads the AppLogger log, the failure toast when the
 * server is down, logout, and password change through AmendPwdActivity. Each test opens settings
 * through the main screen's button, so that routing is checked every time. Results are judged from
 * the server's stored data, the logged-in user in AssessPrefs and the next started activity.
 */
package com.calroria.rbe.ui.setting;

import static com.calroria.rbe.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calroria.rbe.LoggedInTest;
import com.calroria.rbe.R;
import com.calroria.rbe.ui.login.LoginActivity;
import com.calroria.rbe.ui.main.MainActivity;
import com.calroria.rbe.utils.AppLogger;
import com.calroria.rbe.utils.AssessPrefs;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends LoggedInTest {
    /** The settings screen as the main screen's button opens it. */
    private SettingActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_main_setting).performClick();
        // Read without waiting, so the settings button starts the screen synchronously.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void feedbackUploadsTheAppsLogFile() throws Exception {
        SettingActivity setting = openSettings();
        // Logged before the click so that the uploaded log is sure to contain this line.
        AppLogger.logInfo("a line for the feedback");
        setting.findViewById(R.id.feedback).performClick();
        await(() -> "反馈已提交，谢谢".equals(ShadowToast.getTextOfLatestToast()));

        // The first entry of the server's feedback array holds the logged-in user's name and the
        // log text.
        JsonObject upload = server.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("zhangsan", upload.get("userName").getAsString());
        assertTrue(upload.get("log").getAsString().contains("a line for the feedback"));
    }

    @Test
    public void feedbackWithTheServerDownSaysItFailed() throws Exception {
        SettingActivity setting = openSettings();
        server.stop();
        setting.findViewById(R.id.feedback).performClick();
        await(() -> "反馈提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logOutClearsTheLoginAndOpensTheLoginScreen() {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.exit).performClick();
        // Exit first asks for confirmation; the positive button goes ahead with logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted to the main thread, so logout has finished before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(AssessPrefs.getUser());
        // Logout leaves the stored user null and the stored request as an empty string.
        assertEquals("", AssessPrefs.getUserRequest());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    /**
     * Opens AmendPwdActivity from the intent settings started, fills both fields and submits; it
     * returns at once, so callers wait for the outcome.
     */
    private AmendPwdActivity amend(SettingActivity setting, String oldPassword, String newPassword) {
        setting.findViewById(R.id.amendpwd).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        AmendPwdActivity amend = Robolectric.buildActivity(AmendPwdActivity.class, intent).setup().get();
        ((EditText) amend.findViewById(R.id.et_old_pwd)).setText(oldPassword);
        ((EditText) amend.findViewById(R.id.et_new_pwd)).setText(newPassword);
        amend.findViewById(R.id.btn_amend_pwd).performClick();
        return amend;
    }

    @Test
    public void changedPasswordLogsOutAndTheNewOneLogsIn() throws Exception {
        SettingActivity setting = openSettings();
        AmendPwdActivity amend = amend(setting, "pass123", "newpass789");
        // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity call
        // below still returns it.
        await(() -> shadowOf(amend).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(amend).getNextStartedActivity().getComponent().getClassName());
        // A successful change logs the user out.
        assertNull(AssessPrefs.getUser());

        // Logging in with the new password and reaching MainActivity shows the server stored it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("newpass789");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        AmendPwdActivity amend = amend(openSettings(), "wrong", "newpass789");
        // A wrong old password leaves the server's password unchanged, keeps the user logged in
        // and starts no screen.
        await(() -> "修改失败：原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pass123", server.findUser("zhangsan").get("password").getAsString());
        assertEquals("zhangsan", AssessPrefs.getUser().getUsername());
        assertNull(shadowOf(amend).getNextStartedActivity());
    }
}

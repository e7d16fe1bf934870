/*
 * Checks how a push notification leads to the task screen. Each test hands JPushInterface a
 * payload built from TASK and follows the resulting activities under Robolectric. A push received
 * in the foreground shows a dialog whose confirm starts the task detail. A notification opened in
 * the background passes through the splash and login screens first, relying on the login stored in
 * setUp. An alias that fails to set at login is set again later.
 */
package com.calroria.rbe.receiver;

import static com.calroria.rbe.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calroria.rbe.AppTestSupport;
import com.calroria.rbe.R;
import com.calroria.rbe.ui.login.LoginActivity;
import com.calroria.rbe.ui.login.SplashActivity;
import com.calroria.rbe.ui.main.MainActivity;
import com.calroria.rbe.ui.taskdetail.TaskDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import standin.rbe.RbeServer;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    /**
     * A task payload with %s for its status, so each test chooses whether the state is a bare
     * number or a quoted string.
     */
    private static final String TASK = "{\"flowId\":\"F0001\",\"agentName\":\"王坐席\",\"reportId\":\"RDAA201932010000000101\","
            + "\"carNumber\":\"苏A12345\",\"agentId\":\"a2001\",\"phone\":\"13900000001\",\"status\":%s,"
            + "\"title\":\"新任务\",\"content\":\"苏A12345 待查勘\",\"lossConfirm\":false}";
    private RbeServer server;
    /**
     * The Robolectric application, whose queue of started activities shows what a push opened
     * outside any activity.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The stored login lets the login screen log in by itself, which the background test
        // depends on.
        AppTestSupport.loggedIn(server, "zhangsan");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pushInTheForegroundShowsDialogWhoseConfirmOpensTheTask() {
        // MainActivity is running, so the push arrives while the app is in the foreground.
        Robolectric.buildActivity(MainActivity.class).setup();
        // a numeric state is read as its string; state 4 may not be phoned
        JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "新任务", String.format(TASK, "4"));
        // Idling runs what the delivery posted to the main thread, including showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新任务", shadowOf(dialog).getTitle().toString());
        assertEquals("苏A12345 待查勘", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The intent the confirm starts is read from the application's queue below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent task = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("F0001", task.getStringExtra("flowid"));
        assertEquals("苏A12345", task.getStringExtra("carnumber"));
        assertEquals("13900000001", task.getStringExtra("phone"));
        // Both defaults are true, so assertFalse proves the extras were put as false rather than
        // left out.
        assertFalse(task.getBooleanExtra("isCall", true));
        assertFalse(task.getBooleanExtra("isTaskdetail", true));
    }

    @Test
    public void openedPushInTheBackgroundOpensTheTaskThroughSplashAndLogin() throws Exception {
        // Here the status is a quoted string and no activity is running, so the notification is
        // opened from the background.
        JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "新任务", String.format(TASK, "\"1\""));
        shadowOf(Looper.getMainLooper()).idle();

        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The default is false, so this proves the splash was told it is heading for a task.
        assertTrue(splash.getBooleanExtra("isTaskdetail", false));
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        Intent login = shadowOf(splashActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login screen logs in from the stored request with no typing; the wait ends when it
        // queues its next screen.
        await(() -> shadowOf(loginActivity).peekNextStartedActivity() != null);

        Intent task = shadowOf(loginActivity).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("F0001", task.getStringExtra("flowid"));
        assertEquals("RDAA201932010000000101", task.getStringExtra("reportId"));
        // Status 1 allows the call, unlike status 4 in the foreground test.
        assertTrue(task.getBooleanExtra("isCall", false));
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, task).setup().get();
        // The detail screen's title shows the task's car number.
        assertEquals("苏A12345", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void aliasThatTimesOutAtLoginIsSetAgainLater() throws Exception {
        // Clearing the alias first means a later match can come only from this test's login.
        JPushInterface.setAlias(app, 0, "");
        // The single failure lands on the alias, as the checks show: the alias is not set, while
        // the tags still hold the user.
        JPushInterface.failNextOperations(1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertNotEquals("zhangsan", JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().contains("zhangsan"));

        // Advancing the main looper's clock by a minute runs the delayed retry, after which the
        // alias is the user's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("zhangsan", JPushInterface.getAlias());
    }
}

/*
 * Drives the login path against the RbeServer. typeAndLogin goes from the splash to the login
 * screen, fills both fields and taps the button, and each test then waits for the outcome. The
 * tests check what a login stores in AssessPrefs and SpUtils, the push alias, the token the server
 * issues, the error text for a rejected password, and the silent login from a stored request.
 */
package com.calroria.rbe.ui.login;

import static com.calroria.rbe.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calroria.rbe.AppTestSupport;
import com.calroria.rbe.R;
import com.calroria.rbe.config.MainApplication;
import com.calroria.rbe.entity.bean.UserBean;
import com.calroria.rbe.ui.main.MainActivity;
import com.calroria.rbe.utils.AssessPrefs;
import com.calroria.rbe.utils.SpUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;
import standin.rbe.RbeServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private RbeServer server;

    @Before
    public void setUp() throws Exception {
        // No user is stored here, so the splash hands on to the login screen.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginActivity typeAndLogin(String name, String password) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must start the login screen directly; that intent is reused so the login
        // screen gets the same extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // The click only starts the request, so callers wait for its result.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void goodPasswordStoresUserAndOpensMainScreen() throws Exception {
        LoginActivity login = typeAndLogin("zhangsan", "pass123");
        // peek leaves the intent queued so it can be taken just below.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        UserBean user = AssessPrefs.getUser();
        assertEquals("u1001", user.get_id());
        assertEquals("3201", user.getCity());
        assertEquals("zhangsan", SpUtils.get(MainApplication.getInstance(), "LOGIN_NAME", ""));
        assertTrue(AssessPrefs.getUserRequest().contains("zhangsan"));
        // A successful login also sets the push alias to the login name.
        assertEquals("zhangsan", JPushInterface.getAlias());
    }

    @Test
    public void aLoginStoresTheDongShengTokenIssuedForTheUsersDsMobile() throws Exception {
        typeAndLogin("zhangsan", "pass123");
        // Waits on the stored token becoming non-empty rather than on a next screen.
        await(() -> !AssessPrefs.getDongShengToken().isEmpty());

        // The server records each token it issues. The first one is the one this login asked for,
        // and its orgId is compared as a whole string.
        JsonObject issued = server.data().getAsJsonArray("dsTokens").get(0).getAsJsonObject();
        assertEquals("third:northwind:13800000001", issued.get("orgId").getAsString());
        // Compared as parsed JSON, so key order and spacing in the stored string do not matter.
        assertEquals(issued, JsonParser.parseString(AssessPrefs.getDongShengToken()));
    }

    @Test
    public void wrongPasswordShowsServersError() throws Exception {
        LoginActivity login = typeAndLogin("zhangsan", "wrong");
        TextView error = login.findViewById(R.id.tv_login_error);
        await(() -> error.getVisibility() == View.VISIBLE);

        // The error text must carry both the server's code and its message; the first assert shows
        // the text when it fails.
        assertTrue(error.getText().toString(), error.getText().toString().contains("1001"));
        assertTrue(error.getText().toString().contains("用户名或密码错误"));
        // A rejected login stores no user and opens no screen.
        assertNull(AssessPrefs.getUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedLoginRequestLogsInAgainAtStart() throws Exception {
        // A request for a second user, stored as an earlier login would leave it, is enough for
        // the login screen to log in at start without typing.
        AssessPrefs.setUserRequest("{\"loginName\":\"lisi\",\"password\":\"pass456\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertNotNull(AssessPrefs.getUser());
        // The stored user is the one named in the request.
        assertEquals("u1002", AssessPrefs.getUser().get_id());
    }
}

/*
 * Runs login as a chain of asynchronous calls through the view's ReportApi: login posts the saved
 * user JSON, fetchUserInfo then loads the agent record, and fetchDsToken then requests an OAuth
 * token. Each successful step stores its response in AssessPrefs and clears
 * AppBaseActivity.loginFailed. Each error sets that flag and reports to the view through
 * runOnUiThread. requestEvaluation is separate: it builds a nested JSON packet and reads an evalId
 * from the reply. The token and evaluation calls read the user stored by an earlier login.
 */
package com.calroria.rbe.ui.login;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.calroria.rbe.base.AppBaseActivity;
import com.calroria.rbe.entity.bean.DongShengTokenInfo;
import com.calroria.rbe.entity.bean.UserBean;
import com.calroria.rbe.entity.bean.UserRequestMoudle;
import com.calroria.rbe.https.HttpCallbacks;
import com.calroria.rbe.utils.AnalyticsUtils;
import com.calroria.rbe.utils.AppLogger;
import com.calroria.rbe.utils.AssessPrefs;
import com.calroria.rbe.utils.MiscUtils;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {

    private Activity activity;
    private LoginContract.LoginView view;
    private String tag;

    public LoginPresenterImpl(@NonNull Activity activity, @NonNull LoginContract.LoginView view) {
        this.tag = LoginPresenterImpl.class.getSimpleName();
        this.activity = activity;
        this.view = view;
    }

    /**
     * Reads the mobile from the stored user, so a user must already have been saved by an earlier
     * login step.
     */
    public void fetchDsToken(){
        String dsMobile = AssessPrefs.getUser().getDsMobile();
        DongShengTokenInfo info = new DongShengTokenInfo();
        info.grant_type="client_credentials";
        info.client_secret="<CLIENT_SECRET>";
        info.client_id="<CLIENT_ID>";
        // orgId is the fixed prefix followed by that mobile; a null mobile becomes the text
        // "null".
        info.orgId="third:northwind:"+dsMobile;
        String json = new Gson().toJson(info);
        Log.i("DongshengToken json:",json);
        view.getApi().requestOauthToken(json, new HttpCallbacks.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i("DongshengToken: ",s);
                // Starts out empty, so a response without access_token, or with JSON that fails to
                // parse, fails the length check below.
                String access_token="";
                try {
                    JSONObject jo=new JSONObject(s);
                    access_token=jo.getString("access_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The whole response body is stored, not just the token, and only when the token
                // has more than 5 characters. A token such as "abc" is dropped and only a log line
                // is written.
                if (access_token.length()>5) {
                    AssessPrefs.setDongShengToken(s);
                }else{
                    Log.i("DongshengToken error: ","");
                }
            }

            @Override
            public void onError(String s, int i) {
                Log.i("DongshengToken error: ",s);
            }
        });
    }

    public void requestEvaluation(){
        JSONObject requestHead=new JSONObject();
        JSONObject LossReqHead=new JSONObject();
        JSONObject LossReqBody=new JSONObject();
        JSONObject Body=new JSONObject();
        JSONObject PacketBody=new JSONObject();
        JSONObject Packet=new JSONObject();

        // Each group of puts has its own try block, so a field that fails is logged and the packet
        // is still sent without it.
        try {
            requestHead.put("uuid", MiscUtils.generateUuid());
            requestHead.put("clientId", "<CLIENT_ID>");
            requestHead.put("orgId", "third:northwind");
            requestHead.put("sourceflag", "app");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s0 = requestHead.toString();
        try {
            LossReqHead.put("requestType", "001");
            LossReqHead.put("size", 12);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s1 = LossReqHead.toString();

        UserBean user = AssessPrefs.getUser();
        // Company codes are the stored province and city padded with zeros: province "32" gives
        // "32000000" and city "3201" gives "32010000".
        String comCode=user.getProvince()+"000000";
        String cityComCode=user.getCity()+"0000";

        try {
            LossReqBody.put("registNo", "RDAA201832010000000409");
            LossReqBody.put("licenseNo", "102121");
            LossReqBody.put("VerifyLossType", "0");
            LossReqBody.put("comCode", comCode);
            LossReqBody.put("cityComCode", cityComCode);
            LossReqBody.put("vinNo", "FDSDFSDGDFGFGSDSG");
            LossReqBody.put("underWriteFlag", "01");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s2 = LossReqBody.toString();
        try {
            // The nesting is Packet, then Requesthead and Body, with LossReqHead and LossReqBody
            // under Body. Only the outermost object is sent.
            Body.put("LossReqHead", LossReqHead);
            Body.put("LossReqBody", LossReqBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s3 = Body.toString();
        try {
            PacketBody.put("Requesthead", requestHead);
            PacketBody.put("Body", Body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s4 = PacketBody.toString();
        try {
            Packet.put("Packet", PacketBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s5 = Packet.toString();

        view.getApi().postDeflossAccess(s5, new HttpCallbacks.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i("DongshengToken "+"","onSuccess: "+s);
                try {
                    JSONObject jo=new JSONObject(s);
                    String url=jo.getString("url");
                    // A url such as "evalId=123&x=y" splits into two parts; with fewer than two
                    // parts the reply is ignored.
                    String[] split = url.split("&");
                    if (split.length<2)
                        return;
                    // The id is taken only when the first part starts with evalId; in the example
                    // this gives "123".
                    if (split[0].startsWith("evalId")){
                        // skip the "evalId=" prefix
                        String substring = split[0].substring(7, split[0].length());
                        Log.i("DongshengToken "+"","evalId: "+substring);
                        String dongShengToken = AssessPrefs.getDongShengToken();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s, int i) {

            }
        });
    }

    public void login() {
        if (view != null) {
            // Nothing happens when there is no view or no saved user. The saved string is parsed
            // to get the login name and is also sent unchanged as the request body.
            final String savedUser = view.getSavedUser();
            if (savedUser!=null && !savedUser.equals("")) {
                final UserRequestMoudle userRequest = new Gson().fromJson(savedUser, UserRequestMoudle.class);
                view.showLoading();
                view.getApi().login(savedUser, new HttpCallbacks.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        AppLogger.INSTANCE.logInfoWithTag(tag, "responseLoginAssess: "
                                + "\nloginName " + userRequest.getLoginName()
                                + "\n" + response);
                        // 绑定别名和设置标签
                        Set<String> tags = new HashSet<>();
                        tags.add(userRequest.getLoginName());
                        // The push alias and tag are both set to the login name before the
                        // response is checked, so they are set even when the body is empty.
                        JPushInterface.setAlias(activity, 1, userRequest.getLoginName());
                        JPushInterface.setTags(activity, 1, tags);
                        // An empty body ends the chain here, and the view gets no callback.
                        if (!TextUtils.isEmpty(response)) {
                            view.dismissDialog();
                            AssessPrefs.setUser(response);
                            AssessPrefs.setClassType(response);
                            AssessPrefs.setUserRequest(savedUser);
                            UserBean user = new Gson().fromJson(response, UserBean.class);
                            AppBaseActivity.loginFailed = false;
                            // The next step looks up the agent by the username from the login
                            // response, not by the login name that was sent.
                            fetchUserInfo(user.getUsername());
                        }
                    }

                    @Override
                    public void onError(final String s, final int errorCode) {
                        Log.d(tag, "responseLoginAssess: " + s + "---" + errorCode);

                        // The flag is set before the UI work is scheduled, so it is already true
                        // when the view shows the error.
                        AppBaseActivity.loginFailed = true;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Properties properties = new Properties();
                                    // Records a failed login event for analytics. Any exception
                                    // there is caught, so the error is still shown.
                                    properties.put("登录状态", false);
                                    AnalyticsUtils.onEvent(activity, "登录", properties);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                view.hideLoading();
                                view.showError(s, errorCode);
                            }
                        });
                    }
                });
            }
        }
    }

    public void fetchUserInfo(final String userName) {
        view.getApi().getAgent(userName, new HttpCallbacks.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                AppLogger.INSTANCE.logInfoWithTag(tag, "responseLoginAssess: " + userName
                        + "\n");
                if (!TextUtils.isEmpty(s)) {
                    view.dismissDialog();
                    // The agent response replaces the user that login stored, so later reads of
                    // the stored user see this record.
                    AssessPrefs.setUser(s);
                    UserBean user = new Gson().fromJson(s, UserBean.class);
                    AppBaseActivity.loginFailed = false;
                    // the logged-in user's DongSheng token, for the loss evaluation
                    fetchDsToken();
                    // onLoginSuccess does not wait for fetchDsToken's callback, so whether the
                    // token arrives does not affect it.
                    view.onLoginSuccess();
                }
            }

            @Override
            public void onError(final String s, final int errorCode) {
                Log.d(tag, "responseLoginAssess: " + s + "---" + errorCode);
                AppBaseActivity.loginFailed = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Handles errors the same way as login, but sends no analytics event.
                        view.hideLoading();
                        view.showError(s, errorCode);
                    }
                });
            }
        });
    }
}

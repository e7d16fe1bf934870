/*
 * Handles JPush broadcasts and turns notifications into task screens. When the app is on top it
 * clears the tray: a received notification refreshes an open site survey and shows a dialog whose
 * confirm opens TaskDetailActivity, while a tapped notification opens it directly. When the app is
 * in the background only a tapped notification acts, starting SplashActivity, and other actions
 * are just logged. Notification extras are flattened to JSON by extrasToJson, parsed into a
 * PushBean with Gson and passed to openPushTarget, which also looks up the call permission in the
 * application's report state list.
 */
package com.calroria.rbe.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.calroria.rbe.config.MainApplication;
import com.calroria.rbe.entity.bean.PushBean;
import com.calroria.rbe.entity.bean.ReportStateListBean;
import com.calroria.rbe.ui.login.SplashActivity;
import com.calroria.rbe.ui.sitesurvey.SitesurveyActivity;
import com.calroria.rbe.ui.taskdetail.TaskDetailActivity;
import com.calroria.rbe.utils.AppLogger;
import com.calroria.rbe.utils.AppManager;
import com.calroria.rbe.utils.MiscUtils;
import com.calroria.rbe.widget.DialogHelper;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG";
    /**
     * Starts true and is only overwritten in openPushTarget when a report state code matches the
     * push status, so otherwise it keeps whatever an earlier call on this receiver instance set.
     */
    private boolean isCall = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown below, such as from a null extras bundle or a failed parse, is
        // caught at the end and only printed, which ends the handling of this broadcast.
        try {
            Bundle bundle = intent.getExtras();
            AppLogger.logDebugWithTag(TAG, "[PushReceiver] onReceive - " + intent.getAction() + ", extras: " + describeExtras(bundle));
            AppLogger.logDebugWithTag(TAG, "isAppOnForeground" + MiscUtils.isAppOnTop(context));
            AppLogger.logDebugWithTag(TAG, "isAppOnForeground" + MainApplication.getInstance().getForegroundState());

            // Foreground and background are decided by MiscUtils.isAppOnTop; the
            // getForegroundState value above is only logged.
            if (MiscUtils.isAppOnTop(context)) {
                // Clearing runs for every broadcast while the app is on top, before the action is
                // checked, so a notification received in the foreground is replaced by the dialog
                // below.
                JPushInterface.clearAllNotifications(context);
                AppLogger.logDebugWithTag(TAG, "在前台。。。。");
                if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                    AppLogger.logDebugWithTag(TAG, "[PushReceiver] 接收到推送下来的通知");
                    if (bundle != null) {
                        int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                        AppLogger.logDebugWithTag(TAG, "[PushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                        String isExtra = extrasToJson(bundle);
                        // The PushBean is built from the flattened EXTRA_EXTRA fields only; other
                        // extras such as the notification ID are not in the JSON.
                        PushBean pushBean = new Gson().fromJson(isExtra, PushBean.class);
                        final Activity activity = AppManager.getCurrentActivity();

                        AppLogger.logInfo(MiscUtils.getTopActivityName(context));
                        AppLogger.logInfo(activity.getClass().getSimpleName());

                        AppLogger.logInfoWithTag("pushBean",pushBean.isLossConfirm()+"");
                        // The open site survey refreshes its car-info page (SitesurveyActivity.onPushReceived).
                        if (activity instanceof SitesurveyActivity) {
                            ((SitesurveyActivity) activity).onPushReceived(pushBean);
                        }
                        // The dialog is shown whatever the current activity is, including right
                        // after the site survey refresh.
                        DialogHelper.getInstance().showSingleButtonDialogWithDetail(activity,pushBean.getTitle(),pushBean.getContent(), new DialogHelper.SelectCallback() {
                            @Override
                            public void onConfirm() {
                                AppLogger.logDebugWithTag(TAG, activity.getClass().getSimpleName());
                                // The excluded-screen check runs when the user confirms, not when
                                // the dialog appears, so it sees whichever screen is current at
                                // that moment.
                                if (!isOnExcludedScreen()) {
                                    openPushTarget(context, pushBean, false);
                                }
                            }

                            // Dismissing the dialog does nothing further; the notification was
                            // already cleared above.
                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                    AppLogger.logDebugWithTag(TAG, "[PushReceiver] 用户点击打开了通知");
                    if (bundle != null) {
                        String isExtra = extrasToJson(bundle);
                        PushBean pushBean = new Gson().fromJson(isExtra, PushBean.class);
                        // A tap while CameraActivity is on top is ignored; this path uses
                        // AppManager.getTopActivity, while the dialog path checks
                        // getCurrentActivity through isOnExcludedScreen.
                        if(!AppManager.getTopActivity().getClass().getSimpleName().equals("CameraActivity")) {
                            openPushTarget(context, pushBean, false);
                        }
                    }
                }
            } else {
                AppLogger.logDebugWithTag(TAG, "在后台。。。。");
                if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                    // This branch uses the bundle without a null check, so a missing bundle throws
                    // and ends in the catch below.
                    String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                    AppLogger.logDebugWithTag(TAG, "[PushReceiver] 接收Registration Id : " + regId);
                } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                    AppLogger.logDebugWithTag(TAG, "[PushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                    AppLogger.logDebugWithTag(TAG, "[PushReceiver] 接收到推送下来的通知");
                    int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                    AppLogger.logDebugWithTag(TAG, "[PushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                    AppLogger.logDebugWithTag(TAG, "[PushReceiver] 用户点击打开了通知");
                    String isExtra = extrasToJson(bundle);
                    PushBean pushBean = new Gson().fromJson(isExtra, PushBean.class);
                    // From the background a tapped notification passes true, which starts
                    // SplashActivity instead of TaskDetailActivity with the same extras.
                    openPushTarget(context, pushBean, true);
                } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                    AppLogger.logDebugWithTag(TAG, "[PushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
                } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                    // The connection flag is read from the intent rather than the bundle and
                    // defaults to false when absent.
                    boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                    AppLogger.logDebugWithTag(TAG, "[PushReceiver]" + intent.getAction() + " connected state change to " + connected);
                } else {
                    AppLogger.logDebugWithTag(TAG, "[PushReceiver] Unhandled intent - " + intent.getAction());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 打印所有的 intent extra 数据
    private static String describeExtras(Bundle bundle) {
        // Builds log-only text with one line per extra: the notification ID is read as an int, the
        // connection flag as a boolean, and EXTRA_EXTRA is expanded into one line per inner JSON
        // key. Needs a non-null bundle, since keySet is called on it directly.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty or missing EXTRA_EXTRA is logged and skipped, adding no line.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    AppLogger.logInfoWithTag(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Invalid JSON is logged and its inner lines are left out; lines already
                    // appended for other keys stay.
                    AppLogger.logDebugWithTag(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * Flattens only EXTRA_EXTRA into a new JSON object, turning every value into a string with
     * optString; all other keys are ignored. For example, EXTRA_EXTRA {"flowId":12,"title":"T"}
     * yields {"flowId":"12","title":"T"}. An empty, missing or unparsable EXTRA_EXTRA yields {}.
     */
    private static String extrasToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        Iterator<String> it;
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    AppLogger.logInfoWithTag(TAG, "This message has no Extra data");
                    continue;
                }
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    it = jsonObj.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        json.put(myKey, jsonObj.optString(myKey));
                    }
                } catch (JSONException e) {
                    AppLogger.logDebugWithTag(TAG, "Get message extra JSON error!");
                }
            }
        }
        AppLogger.logInfoWithTag("通知的ID", json.toString());
        return json.toString();
    }

    /**
     * isTaskDetail true starts SplashActivity and false starts TaskDetailActivity; both receive
     * the same extras, and the flag itself is also passed on as the isTaskdetail extra.
     */
    private void openPushTarget(Context context, PushBean pushBean, boolean isTaskDetail) {
        Intent intent;
        if (isTaskDetail) {
            intent = new Intent(context, SplashActivity.class);
        } else {
            intent = new Intent(context, TaskDetailActivity.class);
        }
        intent.putExtra("flowid", pushBean.getFlowId());
        intent.putExtra("name", pushBean.getAgentName());
        intent.putExtra("reportId", pushBean.getReportId());
        intent.putExtra("carnumber", pushBean.getCarNumber());
        intent.putExtra("agentid", pushBean.getAgentId());
        intent.putExtra("phone", pushBean.getPhone());
        //判断是否可以拨打电话
        List<ReportStateListBean> reportStateList = MainApplication.getInstance().getReportStateList();
        // Every report state whose code equals the push status sets isCall from its own isCall
        // field, "1" giving true and anything else false, and the last match wins. For example,
        // status "3" with entries 3/"1" and then 3/"0" ends false; with no match the earlier value
        // stays.
        for (ReportStateListBean item : reportStateList) {
            if (pushBean.getStatus().equals(item.getCode())){
                isCall = item.getIsCall().equals("1")? true: false;
            }
        }
        AppLogger.logInfoWithTag("iscall",""+isCall);
        intent.putExtra("isCall", isCall);
        intent.putExtra("isTaskdetail", isTaskDetail);
        // NEW_TASK is required because the start comes from a receiver context rather than an
        // activity; CLEAR_TOP brings an existing instance of the target forward by finishing the
        // activities above it in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //判断是否在例外的界面
    public boolean isOnExcludedScreen(){
        // Returns true when the current activity's simple class name is VideoEvidenceActivity,
        // SplashActivity or CameraActivity; matching is by name string, so renaming one of those
        // classes drops it from the check.
        Activity topActivity = AppManager.getCurrentActivity();
        if(topActivity.getClass().getSimpleName().equals("VideoEvidenceActivity") || topActivity.getClass().getSimpleName().equals("SplashActivity") || topActivity.getClass().getSimpleName().equals("CameraActivity")){
            return true;
        }else{
            return false;
        }
    }
}

package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the JPush Android SDK (not served by any registry): no push service is reached.
 * It keeps this device's alias and tags and answers each alias or tag operation the way the SDK
 * does, with a RECEIVE_MESSAGE broadcast to the app's JPushMessageReceiver. A test or a run
 * delivers a push to the app with {@link #deliver}, the broadcast the push service would send.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    /** The action that carries alias and tag operation results to a JPushMessageReceiver. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /** Error code of an operation when the stand-in is told to fail the next one. */
    public static final int ERROR_TIMEOUT = 6002;

    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();
    private static int failNext = 0;
    private static int notificationsShown = 0;

    /**
     * Unlike the SDK, no push service is reached: the result is broadcast straight away. A failure
     * forced by failNextOperations leaves the stored alias unchanged.
     */
    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        int error = takeError();
        if (error == 0) {
            alias = newAlias;
        }
        answer(context, JPushMessage.OP_ALIAS, new JPushMessage(sequence, error, newAlias, null));
    }

    /**
     * On a forced failure the old tags are kept; on success they are replaced in the order given.
     */
    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        int error = takeError();
        if (error == 0) {
            tags.clear();
            tags.addAll(newTags);
        }
        answer(context, JPushMessage.OP_TAG, new JPushMessage(sequence, error, null, newTags));
    }

    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized Set<String> getTags() {
        return new LinkedHashSet<>(tags);
    }

    /** The next {@code count} alias or tag operations fail with ERROR_TIMEOUT. */
    public static synchronized void failNextOperations(int count) {
        failNext = count;
    }

    /**
     * Forced failures are used up one per alias or tag operation, whichever comes first.
     */
    private static int takeError() {
        if (failNext > 0) {
            failNext--;
            return ERROR_TIMEOUT;
        }
        return 0;
    }

    private static void answer(Context context, String op, JPushMessage message) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(JPushMessage.EXTRA_OP, op);
        intent.putExtra(JPushMessage.EXTRA_SEQUENCE, message.getSequence());
        intent.putExtra(JPushMessage.EXTRA_ERROR, message.getErrorCode());
        intent.putExtra(JPushMessage.EXTRA_ALIAS, message.getAlias());
        if (message.getTags() != null) {
            intent.putStringArrayListExtra(JPushMessage.EXTRA_TAGS, new ArrayList<>(message.getTags()));
        }
        context.sendBroadcast(intent);
    }

    /** Clears the notifications shown by the push service; the stand-in shows none. */
    public static synchronized void clearAllNotifications(Context context) {
        // The context is ignored and no notification is cancelled. Only the counter that numbers
        // the pushes sent by deliver is reset.
        notificationsShown = 0;
    }

    /**
     * Sends the app the broadcast of a push: {@code action} is one of the ACTION_ constants, and
     * {@code extraJson} the push's extra fields (EXTRA_EXTRA).
     */
    public static void deliver(Context context, String action, String title, String extraJson) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_EXTRA, extraJson);
        intent.putExtra(EXTRA_MESSAGE, title);
        intent.putExtra(EXTRA_NOTIFICATION_ID, ++notificationsShown);
        context.sendBroadcast(intent);
    }
}

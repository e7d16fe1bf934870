package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Stand-in for the JPush SDK's receiver of operation results: it turns the RECEIVE_MESSAGE
 * broadcast of {@link JPushInterface} into the matching callback.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        ArrayList<String> tags = intent.getStringArrayListExtra(JPushMessage.EXTRA_TAGS);
        JPushMessage message = new JPushMessage(intent.getIntExtra(JPushMessage.EXTRA_SEQUENCE, 0),
                intent.getIntExtra(JPushMessage.EXTRA_ERROR, 0), intent.getStringExtra(JPushMessage.EXTRA_ALIAS),
                tags == null ? null : new LinkedHashSet<>(tags));
        // Any result not marked as an alias operation goes to onTagOperatorResult. This stub never
        // calls onCheckTagOperatorResult or onMobileNumberOperatorResult.
        if (JPushMessage.OP_ALIAS.equals(intent.getStringExtra(JPushMessage.EXTRA_OP))) {
            onAliasOperatorResult(context, message);
        } else {
            onTagOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }
}

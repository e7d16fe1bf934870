package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush SDK's operation result: the sequence the app passed, an error code
 * (0 = success) and the alias or tags of the operation.
 */
public class JPushMessage {
    /**
     * These EXTRA_ and OP_ keys belong to this stub only: they carry a result through
     * JPushInterface's broadcast to JPushMessageReceiver.
     */
    public static final String EXTRA_OP = "cn.jpush.android.OP";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR = "cn.jpush.android.ERROR";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_TAGS = "cn.jpush.android.TAGS";
    public static final String OP_ALIAS = "alias";
    public static final String OP_TAG = "tag";

    private final int sequence;
    private final int errorCode;
    private final String alias;
    private final Set<String> tags;

    public JPushMessage(int sequence, int errorCode, String alias, Set<String> tags) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.alias = alias;
        this.tags = tags;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }
}

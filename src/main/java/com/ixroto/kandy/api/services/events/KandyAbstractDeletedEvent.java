package com.ixroto.kandy.api.services.events;

import android.text.TextUtils;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyRecordType;
import com.ixroto.kandy.api.services.common.IKandyRecord;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It refers to the base class for events of deleted items (conversations/ events)
 *
 */
public abstract class KandyAbstractDeletedEvent extends EventBase {
    private static final String TAG = "KandyAbstractDeletedEvent";

    /**
     * This field holds the part of the record (any instance of KandyRecord).
     */
    private KandyRecord mDeleterId;

    /**
     * Builds the conversation record from the "conversation_id" and "conversation_type" fields.
     * @param pJsonParentObject  JSON object holding the conversation fields
     * @return the conversation record, or null if it could not be built
     */
    protected IKandyRecord convertConversationId(JSONObject pJsonParentObject) {
        IKandyRecord conversationId = null;
        if (pJsonParentObject != null) {
            try {
                // Both fields are required. A missing key throws JSONException, which is logged
                // below, and the method then returns null.
                String conversationIdStr = pJsonParentObject.getString("conversation_id");
                String conversationType = pJsonParentObject.getString("conversation_type");
                if (!TextUtils.isEmpty(conversationType) && !TextUtils.isEmpty(conversationIdStr)) {
                    // Only "single" and "group" are recognised, and any other type yields null.
                    // Single IDs are used as given; group IDs are normalized first.
                    if ("single".equals(conversationType)) {
                        conversationId = new KandyRecord(conversationIdStr, KandyRecordType.CONTACT);
                    } else if ("group".equals(conversationType)) {
                        // A KandyIllegalArgumentException raised in this block is caught and
                        // logged, so the caller gets null instead of an exception.
                        String groupId = KandyRecord.normalize(conversationIdStr);
                        conversationId = new KandyRecord(groupId, KandyRecordType.GROUP);
                    }
                }
            } catch (JSONException e) {
                KandyLog.d(TAG, "initFromJson: " + e.getLocalizedMessage());
            }
            catch (KandyIllegalArgumentException e) {
            	KandyLog.d(TAG, "initFromJson: " + e.getLocalizedMessage());
            }
        }
        return conversationId;
    }

    /**
     * This method returns the part of the record.
     * @return the deleter record
     */
    public IKandyRecord getDeleterId() {
        return mDeleterId;
    }

    /* (non-Javadoc)
     * @see com.ixroto.kandy.core2.EventBase#initFromJson(org.json.JSONObject)
     */
    @Override
    public void initFromJson(JSONObject pJsonParentObject) {
        super.initFromJson(pJsonParentObject);
    }
}

package standin.kandy;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.mobile.MobileServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The call routes of the SDK's REST stand-in (KandyServer hands them each request of a logged-in
 * user that it does not answer itself). DID association: the domain's DIDs come from
 * calls-data.json beside this file; a user associates a free DID with itself (users/diduserslists/
 * users/unmute) and disassociates one of its own (…/mute). Joined to the lower layer's stand-in
 * ({@link #join}), it rings users with push devices passively, tells them of the calls they missed
 * so, and serves their reject (users/calls/reject) and forward ACK (users/calls/forward: the call's
 * notification is then sent at the lower layer). A refusal is thrown as an IllegalStateException,
 * which KandyServer answers as an error.
 */
final class CallRoutes {
    /** Each DID of the domain and the user it is associated with, or null. */
    private final Map<String, String> dids = new HashMap<String, String>();
    private MobileServer mobile;

    CallRoutes() {
        InputStream data = CallRoutes.class.getResourceAsStream("calls-data.json");
        for (JsonElement did : JsonParser.parseReader(new InputStreamReader(data, StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("dids")) {
            dids.put(did.getAsString(), null);
        }
    }

    /**
     * Rings a user with push devices by a passive push of incomingCall instead of the lower layer's
     * call notification, and tells the user of such a call that the caller ended with missedCall.
     */
    void join(MobileServer mobile, ChatRoutes chats, String domain) {
        this.mobile = mobile;
        mobile.setRinger(new MobileServer.Ringer() {
            @Override
            public boolean ring(String caller, String callee, String callId, boolean video) {
                JsonObject event = event("incomingCall", caller + "@" + domain, callee + "@" + domain, callId);
                event.addProperty("is_video", video);
                return chats.passive(callee + "@" + domain, event);
            }

            @Override
            public void missed(String caller, String callee, String callId) {
                chats.deliver(callee + "@" + domain, event("missedCall", caller + "@" + domain, callee + "@" + domain, callId));
            }
        });
    }

    private static JsonObject event(String type, String source, String destination, String callId) {
        JsonObject event = new JsonObject();
        event.addProperty("messageType", type);
        event.addProperty("source", source);
        event.addProperty("destination", destination);
        event.addProperty("call_id", callId);
        event.addProperty("session_data", callId);
        return event;
    }

    boolean handles(String call) {
        return call.startsWith("POST users/diduserslists/users/") || call.startsWith("POST users/calls/");
    }

    JsonObject route(String call, Map<String, String> query, String user) {
        if (call.equals("POST users/calls/reject")) {
            if (mobile == null || !mobile.decline(user, String.valueOf(query.get("call_id")))) {
                throw new IllegalStateException("No call " + query.get("call_id") + " rings " + user);
            }
            return new JsonObject();
        }
        if (call.equals("POST users/calls/forward")) {
            if (mobile == null || !mobile.forward(user, String.valueOf(query.get("call_id")))) {
                throw new IllegalStateException("No call " + query.get("call_id") + " rings " + user);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("use_sdp", false);
            return answer;
        }
        String did = query.get("did");
        if (did == null || !dids.containsKey(did)) {
            throw new IllegalStateException("No such DID in the domain: " + did);
        }
        switch (call) {
            case "POST users/diduserslists/users/unmute":
                if (dids.get(did) != null && !dids.get(did).equals(user)) {
                    throw new IllegalStateException("DID " + did + " is associated with another user");
                }
                dids.put(did, user);
                return new JsonObject();
            case "POST users/diduserslists/users/mute":
                if (!user.equals(dids.get(did))) {
                    throw new IllegalStateException("DID " + did + " is not associated with " + user);
                }
                dids.put(did, null);
                return new JsonObject();
            default:
                throw new IllegalStateException("No such resource: " + call);
        }
    }
}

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
 * ({@link #join}), it rings users passively and serves their reject (users/calls/reject). A
 * refusal is thrown as an IllegalStateException, which KandyServer answers as an error.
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
     * call notification.
     */
    void join(MobileServer mobile, ChatRoutes chats, String domain) {
        this.mobile = mobile;
        mobile.setRinger((caller, callee, callId, video) -> {
            JsonObject event = new JsonObject();
            event.addProperty("messageType", "incomingCall");
            event.addProperty("source", caller + "@" + domain);
            event.addProperty("destination", callee + "@" + domain);
            event.addProperty("call_id", callId);
            event.addProperty("session_data", callId);
            event.addProperty("is_video", video);
            return chats.passive(callee + "@" + domain, event);
        });
    }

    boolean handles(String call) {
        return call.startsWith("POST users/diduserslists/users/") || call.equals("POST users/calls/reject");
    }

    JsonObject route(String call, Map<String, String> query, String user) {
        if (call.equals("POST users/calls/reject")) {
            if (mobile == null || !mobile.decline(user, String.valueOf(query.get("call_id")))) {
                throw new IllegalStateException("No call " + query.get("call_id") + " rings " + user);
            }
            return new JsonObject();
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

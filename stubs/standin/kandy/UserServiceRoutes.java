package standin.kandy;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The stand-in REST server's (KandyServer's) routes for a user's own services: chat groups, the
 * domain directory and its searches, personal address books, blocked users, last seen, profiles
 * and devices, country codes and reported locations, billing, multi-party conference rooms and
 * analytics reports. It keeps them in memory; names of the directory and the country codes come
 * from user-services.json beside this file, the users themselves from KandyServer's data.
 * Group and room events for a user are queued for them (see {@link #takeEvents}) in the form the
 * SDK gets them by push. Billing answers unpaid (no credit, no packages) unless a test sets a
 * user's credit with {@link #setCredit}. Refusals are thrown as IllegalArgumentException, which
 * KandyServer answers as a bad request.
 */
public class UserServiceRoutes {
    private final String domain;
    private final List<JsonObject> users;
    private final JsonObject data;
    private final Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
    private final Map<String, List<JsonObject>> personal = new HashMap<String, List<JsonObject>>();
    private final Map<String, Set<String>> blocked = new HashMap<String, Set<String>>();
    private final Map<String, Long> lastSeen = new HashMap<String, Long>();
    private final Map<String, JsonObject> profiles = new HashMap<String, JsonObject>();
    private final Map<String, Map<String, JsonObject>> devices = new HashMap<String, Map<String, JsonObject>>();
    private final Map<String, JsonObject> locations = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> credits = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> rooms = new HashMap<String, JsonObject>();
    private final Map<String, List<JsonObject>> events = new HashMap<String, List<JsonObject>>();
    private final List<JsonObject> reports = new ArrayList<JsonObject>();
    private int nextId = 1;

    public UserServiceRoutes(String domain, List<JsonObject> users) {
        this.domain = domain;
        this.users = users;
        data = JsonParser.parseReader(new InputStreamReader(UserServiceRoutes.class.getResourceAsStream("user-services.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Sets the user's credit and packages, as a payment would. */
    public synchronized void setCredit(String user, double credit, JsonArray packages) {
        JsonObject details = new JsonObject();
        details.addProperty("credit", credit);
        details.addProperty("currency", "USD");
        details.add("packages", packages);
        credits.put(full(user), details);
    }

    /** Takes the events waiting for the user, each as the push message text the SDK handles. */
    public synchronized List<String> takeEvents(String user) {
        List<String> taken = new ArrayList<String>();
        List<JsonObject> waiting = events.remove(full(user));
        if (waiting != null) {
            for (JsonObject event : waiting) {
                taken.add(event.toString());
            }
        }
        return taken;
    }

    /** The members and owners of the group (full user ids), or null for no such group: chats go to them. */
    public synchronized List<String> members(String id) {
        JsonObject group = groups.get(id);
        if (group == null) {
            return null;
        }
        List<String> members = new ArrayList<String>();
        for (String role : new String[] {"members", "owners"}) {
            for (JsonElement user : group.getAsJsonArray(role)) {
                members.add(user.getAsString());
            }
        }
        return members;
    }

    /** The analytics reports received so far, each with the sender as "from". */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<JsonObject>(reports);
    }

    /** The location the device last reported, or null. */
    public synchronized JsonObject location(String deviceId) {
        return locations.get(deviceId);
    }

    /**
     * Answers a request ("METHOD path" under /v1.3/) for the caller: a full user id, "" for the
     * domain, or null for no valid key. Returns null for a request that isn't one of these routes.
     */
    public synchronized JsonObject route(String call, Map<String, String> query, JsonObject body, String caller, String deviceId) {
        if (call.equals("GET domains/countrycodes")) {
            return country(query.get("MCC"));
        }
        if (call.equals("GET domains/directories/native") || call.startsWith("GET domains/directories/native/search")) {
            if (caller == null) {
                throw new IllegalArgumentException("The domain access token is not a valid key.");
            }
            return call.endsWith("native") ? directory(null, null, false) : directory(call.substring(call.lastIndexOf('/') + 1),
                    need(query, "search_string"), "1".equals(query.get("case_sensitive")));
        }
        if (!SERVED.contains(call)) {
            return null;
        }
        if (caller == null || caller.isEmpty()) {
            throw new IllegalArgumentException("The user access token is not a valid key.");
        }
        lastSeen.put(caller, System.currentTimeMillis());
        JsonObject answer = new JsonObject();
        switch (call) {
            case "GET users/directories/native":
                return directory(null, null, false);
            case "GET users/chatgroups":
                JsonArray mine = new JsonArray();
                for (JsonObject group : groups.values()) {
                    if (isMember(group, caller)) {
                        mine.add(view(group, caller));
                    }
                }
                answer.add("groups", mine);
                return answer;
            case "POST users/chatgroups":
                JsonObject group = new JsonObject();
                group.addProperty("group_id", "g" + (nextId++));
                group.addProperty("group_name", body.has("group_name") ? body.get("group_name").getAsString() : "");
                group.add("group_image", body.has("group_image") ? body.get("group_image") : new JsonObject());
                group.addProperty("max_members", 50);
                group.addProperty("creation_time", System.currentTimeMillis());
                group.add("owners", new JsonArray());
                group.getAsJsonArray("owners").add(caller);
                group.add("members", new JsonArray());
                group.add("muted_by", new JsonArray());
                group.add("muted_members", new JsonArray());
                groups.put(group.get("group_id").getAsString(), group);
                return view(group, caller);
            case "GET users/chatgroups/chatgroup":
                return view(member(query.get("group_id"), caller), caller);
            case "PUT users/chatgroups/chatgroup":
                group = owned(body.get("group_id").getAsString(), caller);
                JsonObject update = event("chatGroupUpdate", group);
                update.addProperty("updater", caller);
                if (body.has("group_image") && !body.getAsJsonObject("group_image").has("content_uuid")) {
                    body.add("group_image", new JsonObject());
                }
                for (String field : new String[] {"group_name", "group_image"}) {
                    if (body.has(field)) {
                        group.add(field, body.get(field));
                        update.add(field, body.get(field));
                    }
                }
                tell(group, caller, update);
                return view(group, caller);
            case "DELETE users/chatgroups/chatgroup":
                group = owned(query.get("group_id"), caller);
                groups.remove(group.get("group_id").getAsString());
                JsonObject erased = event("chatGroupDelete", group);
                erased.addProperty("eraser", caller);
                tell(group, caller, erased);
                return answer;
            case "POST users/chatgroups/chatgroup/members":
                group = owned(body.get("group_id").getAsString(), caller);
                JsonArray added = new JsonArray();
                for (JsonElement member : body.getAsJsonArray("members")) {
                    if (user(member.getAsString()) == null) {
                        throw new IllegalArgumentException("No such user: " + member.getAsString());
                    }
                    if (!isMember(group, member.getAsString())) {
                        group.getAsJsonArray("members").add(member.getAsString());
                        added.add(member.getAsString());
                    }
                }
                JsonObject invite = event("chatGroupInvite", group);
                invite.addProperty("inviter", caller);
                invite.add("invitees", added);
                tell(group, caller, invite);
                return view(group, caller);
            case "DELETE users/chatgroups/chatgroup/members":
                group = owned(query.get("group_id"), caller);
                JsonArray booted = JsonParser.parseString(need(query, "members")).getAsJsonArray();
                JsonObject boot = event("chatGroupBoot", group);
                boot.addProperty("booter", caller);
                boot.add("booted", booted);
                tell(group, caller, boot);
                for (JsonElement member : booted) {
                    group.getAsJsonArray("members").remove(member);
                }
                return view(group, caller);
            case "DELETE users/chatgroups/chatgroup/members/membership":
                group = member(query.get("group_id"), caller);
                group.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(caller));
                group.getAsJsonArray("owners").remove(new com.google.gson.JsonPrimitive(caller));
                JsonObject left = event("chatGroupLeave", group);
                left.addProperty("leaver", caller);
                left.add("admins", group.getAsJsonArray("owners"));
                tell(group, caller, left);
                return answer;
            case "PUT users/chatgroups/chatgroup/mute":
                group = member(body.get("group_id").getAsString(), caller);
                mute(group.getAsJsonArray("muted_by"), caller, body.get("mute").getAsBoolean());
                return view(group, caller);
            case "PUT users/chatgroups/chatgroup/members/mute":
                group = owned(body.get("group_id").getAsString(), caller);
                for (JsonElement member : body.getAsJsonArray("members")) {
                    mute(group.getAsJsonArray("muted_members"), member.getAsString(), body.get("mute").getAsBoolean());
                }
                return view(group, caller);
            case "GET users/addressbooks/personal":
                JsonArray contacts = new JsonArray();
                for (JsonObject contact : book(caller)) {
                    contacts.add(contact);
                }
                answer.add("contacts", contacts);
                return answer;
            case "POST users/addressbooks/personal":
                JsonObject contact = body.getAsJsonObject("contact").deepCopy();
                contact.addProperty("contact_id", "c" + (nextId++));
                book(caller).add(contact);
                return contact;
            case "DELETE users/addressbooks/personal":
                String id = need(query, "contact_id");
                if (!book(caller).removeIf(entry -> entry.get("contact_id").getAsString().equals(id))) {
                    throw new IllegalArgumentException("No such contact: " + id);
                }
                return answer;
            case "GET users/contacts/blocked":
                JsonArray list = new JsonArray();
                for (String user : blocks(caller)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("full_user_id", user);
                    list.add(entry);
                }
                answer.add("blocked_contacts", list);
                return answer;
            case "PUT users/contacts/blocked":
                for (JsonElement user : body.getAsJsonArray("contacts")) {
                    if (user(user.getAsString()) == null) {
                        throw new IllegalArgumentException("No such user: " + user.getAsString());
                    }
                    blocks(caller).add(full(user.getAsString()));
                }
                return answer;
            case "DELETE users/contacts/blocked":
                JsonArray success = new JsonArray();
                JsonArray notFound = new JsonArray();
                for (JsonElement user : JsonParser.parseString(need(query, "contacts")).getAsJsonArray()) {
                    (blocks(caller).remove(full(user.getAsString())) ? success : notFound).add(user.getAsString());
                }
                answer.add("success", success);
                answer.add("not_found", notFound);
                return answer;
            case "GET users/presence/last_seen":
                JsonArray seen = new JsonArray();
                for (JsonElement user : JsonParser.parseString(need(query, "users")).getAsJsonArray()) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("full_user_id", user.getAsString());
                    Long at = lastSeen.get(full(user.getAsString()));
                    entry.addProperty("last_seen", at == null ? 0 : at);
                    seen.add(entry);
                }
                answer.add("users", seen);
                return answer;
            case "PUT users/profiles/user_profiles":
                JsonObject profile = profile(caller);
                if (query.containsKey("first_name")) {
                    profile.addProperty("first_name", query.get("first_name"));
                }
                if (query.containsKey("image_details")) {
                    profile.addProperty("image_details", query.get("image_details"));
                }
                if (body.has("user_private_data")) {
                    profile.add("user_private_data", body.get("user_private_data"));
                }
                if (query.containsKey("allowReadNotification")) {
                    profile.addProperty("allowReadNotification", Boolean.parseBoolean(query.get("allowReadNotification")));
                    JsonObject changed = newEvent("allowSendRead");
                    changed.addProperty("allowReadNotification", Boolean.parseBoolean(query.get("allowReadNotification")));
                    changed.addProperty("destination", caller);
                    queue(caller, changed);
                }
                return answer;
            case "GET users/profiles/user_profiles/user_profile":
                String whose = query.containsKey("user_id") ? query.get("user_id") + "@" + query.get("domain_name") : caller;
                if (user(whose) == null) {
                    throw new IllegalArgumentException("No such user: " + whose);
                }
                return profile(full(whose));
            case "POST users/profiles":
                JsonArray found = new JsonArray();
                for (JsonElement user : body.getAsJsonArray("users")) {
                    if (user(user.getAsString()) != null) {
                        found.add(profile(full(user.getAsString())));
                    }
                }
                answer.add("profiles", found);
                return answer;
            case "GET users/devices":
                answer.add("devices", new JsonArray());
                for (JsonObject device : devices(caller, deviceId).values()) {
                    answer.getAsJsonArray("devices").add(device);
                }
                return answer;
            case "POST users/devices/device":
                devices(caller, deviceId).get(deviceId).add("displayName", body.getAsJsonObject("device_params").get("device_display_name"));
                return answer;
            case "POST devices/location":
                if (deviceId == null) {
                    throw new IllegalArgumentException("No device");
                }
                locations.put(deviceId, body);
                return answer;
            case "GET users/billing/packages/status/active":
                JsonObject details = credits.get(caller);
                if (details == null) {
                    details = new JsonObject();
                    details.addProperty("credit", 0);
                    details.addProperty("currency", "USD");
                    details.add("packages", new JsonArray());
                }
                answer.add("details", details);
                return answer;
            case "POST users/general_report":
                body.addProperty("from", caller);
                reports.add(body);
                return answer;
            default:
                return conference(call, query, body, caller);
        }
    }

    /** The user's calls these routes answer. */
    private static final Set<String> SERVED = new java.util.HashSet<String>(java.util.Arrays.asList(
            "POST users/mpv/conference", "GET users/directories/native", "GET users/chatgroups", "POST users/chatgroups",
            "GET users/chatgroups/chatgroup", "PUT users/chatgroups/chatgroup", "DELETE users/chatgroups/chatgroup",
            "POST users/chatgroups/chatgroup/members", "DELETE users/chatgroups/chatgroup/members",
            "DELETE users/chatgroups/chatgroup/members/membership", "PUT users/chatgroups/chatgroup/mute",
            "PUT users/chatgroups/chatgroup/members/mute", "GET users/addressbooks/personal",
            "POST users/addressbooks/personal", "DELETE users/addressbooks/personal", "GET users/contacts/blocked",
            "PUT users/contacts/blocked", "DELETE users/contacts/blocked", "GET users/presence/last_seen",
            "PUT users/profiles/user_profiles", "GET users/profiles/user_profiles/user_profile", "POST users/profiles",
            "GET users/devices", "POST users/devices/device", "POST devices/location",
            "GET users/billing/packages/status/active", "POST users/general_report", "POST users/mpv/invite",
            "POST users/mpv/join", "POST users/mpv/leave", "PUT users/mpv/participant/name", "POST users/mpv/control",
            "GET users/mpv/status", "DELETE users/mpv/conference"));

    private JsonObject conference(String call, Map<String, String> query, JsonObject body, String caller) {
        JsonObject answer = new JsonObject();
        if (call.equals("POST users/mpv/conference")) {
            JsonObject room = new JsonObject();
            String id = "r" + (nextId++);
            room.addProperty("conference_id", id);
            room.addProperty("ip_access", "room-" + id + "@" + domain);
            room.addProperty("pstn_access", "+1555000" + nextId);
            if (body.has("pin_request") && body.get("pin_request").getAsBoolean()) {
                room.addProperty("pin_code", String.format("%04d", (nextId * 7919) % 10000));
            }
            room.add("orientation", body.get("orientation"));
            room.addProperty("annotate", query.get("annotate"));
            room.addProperty("owner", caller);
            room.addProperty("created", System.currentTimeMillis());
            room.add("participants", new JsonObject());
            room.add("invitees", new JsonObject());
            rooms.put(id, room);
            JsonObject details = new JsonObject();
            for (String field : new String[] {"conference_id", "ip_access", "pstn_access", "pin_code"}) {
                if (room.has(field)) {
                    details.add(field, room.get(field));
                }
            }
            answer.add("conference_details", details);
            invite(room, body.has("invitees") ? body.getAsJsonObject("invitees") : new JsonObject(), caller, answer);
            return answer;
        }
        JsonObject room = rooms.get(need(query, "conference_id"));
        if (room == null) {
            throw new IllegalArgumentException("No such room: " + query.get("conference_id"));
        }
        JsonObject participants = room.getAsJsonObject("participants");
        switch (call) {
            case "POST users/mpv/invite":
                invite(room, body.getAsJsonObject("invitees"), caller, answer);
                return answer;
            case "POST users/mpv/join":
                String participant = "p" + (nextId++);
                JsonObject joined = new JsonObject();
                joined.addProperty("participant_id", participant);
                joined.addProperty("participant_nick_name", query.containsKey("user_nick_name") ? query.get("user_nick_name") : caller);
                joined.addProperty("user", caller);
                joined.addProperty("joined", System.currentTimeMillis());
                JsonObject state = new JsonObject();
                state.addProperty("audio_state", "incoming_outgoing");
                state.addProperty("video_state", "incoming_outgoing");
                joined.add("call_state", state);
                participants.add(participant, joined);
                tellRoom(room, caller, "participantJoinedConference", participant);
                return answer;
            case "POST users/mpv/leave":
                for (Map.Entry<String, JsonElement> entry : new ArrayList<Map.Entry<String, JsonElement>>(participants.entrySet())) {
                    if (entry.getValue().getAsJsonObject().get("user").getAsString().equals(caller)) {
                        participants.remove(entry.getKey());
                        tellRoom(room, caller, "participantLeftConference", entry.getKey());
                    }
                }
                return answer;
            case "PUT users/mpv/participant/name":
                JsonObject renamed = participant(room, need(query, "participant_id"));
                renamed.addProperty("participant_nick_name", need(query, "name"));
                tellRoom(room, caller, "participantNameChanged", query.get("participant_id"));
                return answer;
            case "POST users/mpv/control":
                JsonObject done = new JsonObject();
                JsonObject fail = new JsonObject();
                for (JsonElement item : body.getAsJsonArray("control_participants")) {
                    String target = item.getAsJsonObject().get("participant_id").getAsString();
                    String action = item.getAsJsonObject().get("action").getAsString();
                    JsonObject entry = new JsonObject();
                    entry.addProperty("target", target);
                    if (!room.get("owner").getAsString().equals(caller) || !participants.has(target)) {
                        entry.addProperty("reason", participants.has(target) ? "Not an administrator" : "No such participant");
                        entry.addProperty("status_code", participants.has(target) ? 403 : 404);
                        listOf(fail, action).add(entry);
                        continue;
                    }
                    control(room, participants.getAsJsonObject(target), target, action, caller);
                    listOf(done, action).add(entry);
                }
                JsonObject report = new JsonObject();
                report.add("done", done);
                report.add("fail", fail);
                answer.add("report", report);
                return answer;
            case "GET users/mpv/status":
                JsonArray list = new JsonArray();
                JsonArray admins = new JsonArray();
                for (Map.Entry<String, JsonElement> entry : participants.entrySet()) {
                    JsonObject copy = entry.getValue().getAsJsonObject().deepCopy();
                    copy.addProperty("call_duration_in_seconds", (System.currentTimeMillis() - copy.remove("joined").getAsLong()) / 1000);
                    if (copy.remove("user").getAsString().equals(room.get("owner").getAsString())) {
                        JsonObject admin = new JsonObject();
                        admin.addProperty("participant_id", entry.getKey());
                        admins.add(admin);
                    }
                    list.add(copy);
                }
                answer.addProperty("call_duration_in_seconds", (System.currentTimeMillis() - room.get("created").getAsLong()) / 1000);
                answer.add("participants", list);
                answer.add("administrators", admins);
                JsonObject invitees = new JsonObject();
                invitees.add("invitees", room.getAsJsonObject("invitees"));
                answer.add("invitees", invitees);
                return answer;
            case "DELETE users/mpv/conference":
                if (!room.get("owner").getAsString().equals(caller)) {
                    throw new IllegalArgumentException("Only the room's owner may destroy it");
                }
                tellRoom(room, caller, "roomRemoved", null);
                rooms.remove(room.get("conference_id").getAsString());
                return answer;
            default:
                return null;
        }
    }

    private void control(JsonObject room, JsonObject participant, String id, String action, String caller) {
        JsonObject state = participant.getAsJsonObject("call_state");
        String[][] effects = {{"mute", "audio_state", "incoming", "participantMuted"}, {"unmute", "audio_state", "incoming_outgoing", "participantUnmuted"},
                {"enableVideo", "video_state", "incoming_outgoing", "participantVideoEnabled"}, {"disableVideo", "video_state", "incoming", "participantVideoDisabled"},
                {"hold", "audio_state", "none", "participantPutOnHold"}, {"unhold", "audio_state", "incoming_outgoing", "participantJoinedAfterHold"}};
        for (String[] effect : effects) {
            if (effect[0].equals(action)) {
                state.addProperty(effect[1], effect[2]);
                tellRoom(room, caller, effect[3], id);
            }
        }
        if (action.equals("remove")) {
            tellRoom(room, caller, "participantDropped", id);
            room.getAsJsonObject("participants").remove(id);
        }
    }

    /** Invites by chat or call the domain's users (who get a conferenceInvite); SMS and e-mail are taken as sent. */
    private void invite(JsonObject room, JsonObject invitees, String caller, JsonObject answer) {
        JsonObject success = new JsonObject();
        JsonObject failures = new JsonObject();
        for (String route : new String[] {"invite_by_chat", "invite_by_call", "invite_by_sms", "invite_by_email"}) {
            JsonArray ok = new JsonArray();
            JsonArray failed = new JsonArray();
            if (invitees.has(route)) {
                for (JsonElement item : invitees.getAsJsonArray(route)) {
                    String invitee = item.getAsJsonObject().get("invitee").getAsString();
                    boolean user = route.equals("invite_by_chat") || route.equals("invite_by_call");
                    if (user && user(invitee) == null) {
                        JsonObject entry = item.getAsJsonObject().deepCopy();
                        entry.addProperty("reason", "No such user");
                        entry.addProperty("status_code", 404);
                        failed.add(entry);
                        continue;
                    }
                    ok.add(item);
                    listOf(room.getAsJsonObject("invitees"), route).add(item);
                    if (user) {
                        JsonObject event = roomEvent(room, caller, "conferenceInvite", null);
                        event.addProperty("destination", full(invitee));
                        queue(full(invitee), event);
                    }
                }
            }
            success.add(route, ok);
            failures.add(route, failed);
        }
        answer.add("invitees_success", success);
        answer.add("invitees_failures", failures);
    }

    private JsonObject participant(JsonObject room, String id) {
        if (!room.getAsJsonObject("participants").has(id)) {
            throw new IllegalArgumentException("No such participant: " + id);
        }
        return room.getAsJsonObject("participants").getAsJsonObject(id);
    }

    /** Tells the room's other participants and its owner. */
    private void tellRoom(JsonObject room, String actor, String type, String participant) {
        Set<String> told = new LinkedHashSet<String>();
        told.add(room.get("owner").getAsString());
        for (Map.Entry<String, JsonElement> entry : room.getAsJsonObject("participants").entrySet()) {
            told.add(entry.getValue().getAsJsonObject().get("user").getAsString());
        }
        told.remove(actor);
        for (String user : told) {
            JsonObject event = roomEvent(room, actor, type, participant);
            event.addProperty("destination", user);
            queue(user, event);
        }
    }

    private JsonObject roomEvent(JsonObject room, String actor, String type, String participant) {
        JsonObject event = newEvent(type);
        JsonObject sender = new JsonObject();
        sender.addProperty("full_user_id", actor);
        event.add("sender", sender);
        JsonObject details = new JsonObject();
        details.addProperty("conference_id", room.get("conference_id").getAsString());
        event.add("conference_details", details);
        if (participant != null) {
            event.addProperty("participant_id", participant);
        }
        return event;
    }

    private static JsonArray listOf(JsonObject holder, String key) {
        if (!holder.has(key)) {
            holder.add(key, new JsonArray());
        }
        return holder.getAsJsonArray(key);
    }

    private JsonObject country(String mcc) {
        String wanted = mcc == null ? data.get("homeMcc").getAsString() : mcc;
        for (JsonElement country : data.getAsJsonArray("countries")) {
            if (country.getAsJsonObject().get("mcc").getAsString().equals(wanted)) {
                JsonObject answer = country.getAsJsonObject().deepCopy();
                answer.remove("mcc");
                return answer;
            }
        }
        throw new IllegalArgumentException("No country for MCC " + wanted);
    }

    /** The domain's users, all or those whose field (phone_number, name, user_id or all: search) holds the text. */
    private JsonObject directory(String field, String text, boolean caseSensitive) {
        JsonArray contacts = new JsonArray();
        for (JsonObject user : users) {
            String userId = user.get("userId").getAsString();
            JsonObject names = data.getAsJsonObject("directory").has(userId) ? data.getAsJsonObject("directory").getAsJsonObject(userId) : new JsonObject();
            JsonObject contact = new JsonObject();
            contact.addProperty("user_id", userId);
            contact.addProperty("user_first_name", names.has("first") ? names.get("first").getAsString() : "");
            contact.addProperty("user_last_name", names.has("last") ? names.get("last").getAsString() : "");
            contact.addProperty("domain_name", domain);
            contact.addProperty("user_phone_number", user.get("phone").getAsString());
            contact.addProperty("full_user_id", userId + "@" + domain);
            String name = contact.get("user_first_name").getAsString() + " " + contact.get("user_last_name").getAsString();
            String haystack = "phone_number".equals(field) ? user.get("phone").getAsString() : "name".equals(field) ? name
                    : "user_id".equals(field) ? userId : userId + " " + name + " " + user.get("phone").getAsString();
            if (field == null || (caseSensitive ? haystack.contains(text) : haystack.toLowerCase().contains(text.toLowerCase()))) {
                contacts.add(contact);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("contacts", contacts);
        return answer;
    }

    private JsonObject member(String id, String caller) {
        JsonObject group = id == null ? null : groups.get(id.split("@")[0]);
        if (group == null || !isMember(group, caller)) {
            throw new IllegalArgumentException("No such group: " + id);
        }
        return group;
    }

    private JsonObject owned(String id, String caller) {
        JsonObject group = member(id, caller);
        if (!group.getAsJsonArray("owners").contains(new com.google.gson.JsonPrimitive(caller))) {
            throw new IllegalArgumentException("Only the group's owner may change it");
        }
        return group;
    }

    private static boolean isMember(JsonObject group, String user) {
        com.google.gson.JsonPrimitive who = new com.google.gson.JsonPrimitive(user);
        return group.getAsJsonArray("owners").contains(who) || group.getAsJsonArray("members").contains(who);
    }

    /** The group as the caller sees it: members and owners with their mute, and whether the caller muted it. */
    private static JsonObject view(JsonObject group, String caller) {
        JsonObject view = new JsonObject();
        for (String field : new String[] {"group_id", "group_name", "group_image", "max_members", "creation_time"}) {
            view.add(field, group.get(field));
        }
        view.addProperty("muted", group.getAsJsonArray("muted_by").contains(new com.google.gson.JsonPrimitive(caller)));
        JsonArray muted = group.getAsJsonArray("muted_members");
        for (String role : new String[] {"members", "owners"}) {
            JsonArray list = new JsonArray();
            for (JsonElement user : group.getAsJsonArray(role)) {
                JsonObject entry = new JsonObject();
                entry.add("full_user_id", user);
                entry.addProperty("muted", muted.contains(user));
                list.add(entry);
            }
            view.add(role, list);
        }
        return view;
    }

    private static void mute(JsonArray muted, String user, boolean mute) {
        com.google.gson.JsonPrimitive who = new com.google.gson.JsonPrimitive(user);
        muted.remove(who);
        if (mute) {
            muted.add(who);
        }
    }

    private JsonObject event(String type, JsonObject group) {
        JsonObject event = newEvent(type);
        event.addProperty("group_id", group.get("group_id").getAsString());
        return event;
    }

    private static JsonObject newEvent(String type) {
        JsonObject event = new JsonObject();
        event.addProperty("UUID", UUID.randomUUID().toString());
        event.addProperty("messageType", type);
        event.addProperty("timestamp", System.currentTimeMillis());
        return event;
    }

    /** Queues the group's event for each of its members and owners but the actor. */
    private void tell(JsonObject group, String actor, JsonObject event) {
        for (String role : new String[] {"members", "owners"}) {
            for (JsonElement user : group.getAsJsonArray(role)) {
                if (!user.getAsString().equals(actor)) {
                    JsonObject copy = event.deepCopy();
                    copy.addProperty("destination", user.getAsString());
                    queue(user.getAsString(), copy);
                }
            }
        }
    }

    private void queue(String user, JsonObject event) {
        events.computeIfAbsent(user, key -> new ArrayList<JsonObject>()).add(event);
    }

    private List<JsonObject> book(String user) {
        return personal.computeIfAbsent(user, key -> new ArrayList<JsonObject>());
    }

    private Set<String> blocks(String user) {
        return blocked.computeIfAbsent(user, key -> new LinkedHashSet<String>());
    }

    private JsonObject profile(String user) {
        return profiles.computeIfAbsent(user, key -> {
            JsonObject profile = new JsonObject();
            profile.addProperty("full_user_id", key);
            JsonObject names = data.getAsJsonObject("directory").getAsJsonObject(key.split("@")[0]);
            profile.addProperty("first_name", names == null ? "" : names.get("first").getAsString());
            profile.addProperty("image_details", "");
            profile.add("user_private_data", new JsonObject());
            return profile;
        });
    }

    private Map<String, JsonObject> devices(String user, String deviceId) {
        Map<String, JsonObject> mine = devices.computeIfAbsent(user, key -> new LinkedHashMap<String, JsonObject>());
        if (deviceId != null && !mine.containsKey(deviceId)) {
            JsonObject device = new JsonObject();
            device.addProperty("id", deviceId);
            device.addProperty("displayName", "");
            mine.put(deviceId, device);
        }
        return mine;
    }

    /** The user of a bare or full user id, or null. */
    private JsonObject user(String id) {
        String[] parts = id.split("@");
        if (parts.length > 1 && !parts[1].equals(domain)) {
            return null;
        }
        for (JsonObject user : users) {
            if (user.get("userId").getAsString().equals(parts[0])) {
                return user;
            }
        }
        return null;
    }

    private String full(String id) {
        return id.contains("@") ? id : id + "@" + domain;
    }

    private static String need(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Missing " + name);
        }
        return value;
    }
}

package standin.mobile;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the communications server of the SDK's lower layer (com.ixroto.mobile), which
 * can't be had. REST on 127.0.0.1:port in the SDK's SPiDR form (/rest/version/1/user/{user}/...)
 * and the notification websocket on port+1 (/rest/version/1/user/{user}/websocket/{channel}).
 * Its users and their address books come from mobile-data.json beside this file; it checks their
 * passwords, keeps subscriptions, calls and presence in memory, and relays between the users it
 * has subscribed: one user's call, call update, message or presence reaches the other's websocket.
 * It pings every websocket each pingSeconds. A transferred call is handed on by a slow start
 * (the new party is called without an offer and its offer goes to the remaining party); in a
 * consultative transfer the remaining party joins the target's call and its slow start's offer
 * goes to the target; joined
 * calls go to a conference whose mixer answers the joining user's offer.
 * Run alone: {@code java -cp <classes> standin.mobile.MobileServer [port]} (default 8095).
 */
public class MobileServer {
    private static final Pattern USER_PATH = Pattern.compile("/rest/version/1/(?:user|anonymous)/([^/]+)(/.*)?");

    /** One party of a call: its user and the id that user knows the call by. */
    private static final class Leg {
        final String user;
        final String id;

        Leg(String user, String id) {
            this.user = user;
            this.id = id;
        }
    }

    private static final class Session {
        Leg caller;
        Leg callee;
        boolean answered;
        /** Set while a transferred call waits for the new party's offer. */
        boolean slowStart;
        /** Set when the callee was rung by the ringer instead of the call notification. */
        boolean passive;
        /** The caller's offer, kept for the call notification while the callee is rung passively. */
        String offer;

        Leg other(Leg leg) {
            return leg == caller ? callee : caller;
        }
    }

    private static final class User {
        final JsonObject data;
        String subscription;
        String channel;
        WebSocket socket;
        final List<String> pending = new ArrayList<String>();
        String status = "closed";
        String activity = "unknown";
        String note = "";
        final Set<String> watchers = new LinkedHashSet<String>();

        User(JsonObject data) {
            this.data = data;
        }
    }

    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final HttpServer http;
    private final NotificationServer notifications;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    /** Writes to the websockets, in order, and never while holding this server's lock. */
    private final ExecutorService outbox = Executors.newSingleThreadExecutor();
    private int nextId = 1;
    /** The address each user dialled last. */
    private final Map<String, String> dialled = new HashMap<String, String>();
    private Ringer ringer;

    /** Port 0 takes a free port whose next one is free for the websocket. */
    public MobileServer(int port, int pingSeconds) throws IOException {
        InputStream data = MobileServer.class.getResourceAsStream("mobile-data.json");
        for (JsonElement user : JsonParser.parseReader(new InputStreamReader(data, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("userName").getAsString(), new User(user.getAsJsonObject()));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port == 0 ? freePortPair() : port), 0);
        http.createContext("/rest/", this::handle);
        notifications = new NotificationServer(new InetSocketAddress("127.0.0.1", http.getAddress().getPort() + 1));
        timer.scheduleAtFixedRate(this::pingAll, pingSeconds, pingSeconds, TimeUnit.SECONDS);
    }

    /**
     * A free port whose next port (the websocket's) is free too, below the range the system hands
     * out to outgoing connections, so that neither is taken while the server starts.
     */
    private static int freePortPair() throws IOException {
        java.util.Random random = new java.util.Random();
        for (int i = 0; i < 500; i++) {
            int port = 20000 + random.nextInt(12000);
            try (java.net.ServerSocket a = new java.net.ServerSocket(); java.net.ServerSocket b = new java.net.ServerSocket()) {
                a.bind(new InetSocketAddress("127.0.0.1", port));
                b.bind(new InetSocketAddress("127.0.0.1", port + 1));
                return port;
            } catch (IOException taken) {
                // try another pair
            }
        }
        throw new IOException("no two free ports in a row");
    }

    public static void main(String[] args) throws IOException {
        MobileServer server = new MobileServer(args.length > 0 ? Integer.parseInt(args[0]) : 8095, 20);
        server.start();
        System.out.println("Mobile stand-in server on 127.0.0.1:" + server.getPort() + ", websocket on port " + (server.getPort() + 1));
    }

    public void start() {
        http.start();
        notifications.start();
    }

    public void stop() throws Exception {
        timer.shutdownNow();
        outbox.shutdownNow();
        http.stop(0);
        notifications.stop(1000);
    }

    /** Adds a user with no address book, as one that sign-up at the SDK's REST server created. */
    public synchronized void addUser(String name, String password, String phone) {
        JsonObject data = new JsonObject();
        data.addProperty("userName", name);
        data.addProperty("password", password);
        data.addProperty("mobilePhone", phone);
        data.add("addressBook", new JsonArray());
        users.putIfAbsent(name, new User(data));
    }

    /** The address the user dialled last, as its call start named it, or null. */
    public synchronized String dialled(String user) {
        return dialled.get(user);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Told of each call toward a subscribed user. */
    public interface Ringer {
        /** True when it rings the callee itself (a passive push): the call's notification is then not sent. */
        boolean ring(String caller, String callee, String callId, boolean video);

        /** The caller ended a call that it rang before the callee answered. */
        void missed(String caller, String callee, String callId);
    }

    public synchronized void setRinger(Ringer ringer) {
        this.ringer = ringer;
    }

    /** The callee of a passively rung call asks for it: it is sent the call notification; false when no such call rings it. */
    public synchronized boolean forward(String callee, String callId) {
        Session session = sessions.get(key(new Leg(callee, callId)));
        if (session == null || !session.passive || session.answered || !session.callee.user.equals(callee)) {
            return false;
        }
        session.passive = false;
        sendIncomingCall(session.callee, session.caller.user, session.offer);
        return true;
    }

    /** The callee declines the ringing call (callEnd 603 to the caller); false when no such call rings it. */
    public synchronized boolean decline(String callee, String callId) {
        JsonObject request = new JsonObject();
        request.addProperty("sessionData", callId);
        return reject(callee, request).equals(status("callDispositionResponse", 0, null));
    }

    // region REST

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            reply = route(exchange);
        } catch (RuntimeException e) {
            reply = status("callControlResponse", 4, "Bad request: " + e.getMessage());
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String route(HttpExchange exchange) throws IOException {
        Matcher matcher = USER_PATH.matcher(exchange.getRequestURI().getPath());
        if (!matcher.matches()) {
            return status("callControlResponse", 42, "No such resource");
        }
        String name = userName(matcher.group(1));
        String path = matcher.group(2) == null ? "" : matcher.group(2).replaceAll("/$", "");
        String method = exchange.getRequestMethod();
        User user = users.get(name);
        if (user == null || !authorized(exchange, user)) {
            return status(envelope(path), 4001, "Authentication failed");
        }
        JsonObject body = readBody(exchange);
        if (path.equals("/subscription") && method.equals("POST")) {
            return subscribe(name, user);
        }
        if (path.startsWith("/subscription/")) {
            boolean known = path.substring("/subscription/".length()).equals(user.subscription);
            if (!known) {
                return status("subscribeResponse", 39, "Subscription does not exist");
            }
            if (method.equals("DELETE")) {
                unsubscribe(name, user);
            }
            return status("subscribeResponse", 0, null);
        }
        if (user.subscription == null) {
            return status(envelope(path), 39, "Not subscribed");
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        switch (path) {
            case "/callControl":
                return body.getAsJsonObject("callControlRequest").get("type").getAsString().equals("join")
                        ? join(name, body.getAsJsonObject("callControlRequest"))
                        : callStart(name, body.getAsJsonObject("callControlRequest"));
            case "/calldisposition":
                return reject(name, body.getAsJsonObject("callDispositionRequest"));
            case "/instantmessage":
                return instantMessage(name, body.getAsJsonObject("imRequest"));
            case "/presence":
                return presence(name, user, body.getAsJsonObject("presenceRequest"));
            case "/presenceWatcher":
                return presenceWatcher(name, body.getAsJsonObject("presenceWatcherRequest"));
            case "/addressbook":
                return addressBook(user);
            case "/directory":
                return directory(query.get("criteria"), query.get("criteriaType"));
            default:
                if (path.startsWith("/callControl/callSessions/")) {
                    Leg leg = new Leg(name, path.substring("/callControl/callSessions/".length()));
                    Session session = sessions.get(key(leg));
                    if (session == null) {
                        return status("callControlResponse", 42, "Call session does not exist");
                    }
                    leg = session.caller.user.equals(name) && session.caller.id.equals(leg.id) ? session.caller : session.callee;
                    return method.equals("DELETE") ? endCall(session, leg, query.get("reasonText"))
                            : callUpdate(session, leg, body.getAsJsonObject("callControlRequest"));
                }
                return status(envelope(path), 42, "No such resource");
        }
    }

    private String subscribe(String name, User user) {
        if (user.subscription != null) {
            unsubscribe(name, user);
        }
        user.subscription = "s" + (nextId++);
        user.channel = "ch" + (nextId++);
        JsonObject params = new JsonObject();
        params.addProperty("notificationChannel", "/rest/version/1/user/" + name + "/websocket/" + user.channel);
        params.addProperty("expires", 3600);
        JsonObject response = response(0, null);
        response.addProperty("subscription", "/rest/version/1/user/" + name + "/subscription/" + user.subscription);
        response.add("subscriptionParams", params);
        return wrap("subscribeResponse", response);
    }

    /**
     * Ends the user's calls and closes its websocket.
     */
    private void unsubscribe(String name, User user) {
        for (Session session : new ArrayList<Session>(sessions.values())) {
            if (session.caller.user.equals(name)) {
                endCall(session, session.caller, "Unregistered");
            } else if (session.callee.user.equals(name)) {
                endCall(session, session.callee, "Unregistered");
            }
        }
        user.subscription = null;
        user.channel = null;
        user.pending.clear();
        user.watchers.clear();
        if (user.socket != null) {
            WebSocket socket = user.socket;
            outbox.execute(() -> socket.close(1000, "Subscription deleted"));
            user.socket = null;
        }
    }

    // endregion

    // region calls

    private String callStart(String name, JsonObject request) {
        dialled.put(name, request.get("to").getAsString());
        String callee = userName(request.get("to").getAsString());
        Leg caller = new Leg(name, "c" + (nextId++));
        Session session = new Session();
        session.caller = caller;
        session.callee = new Leg(callee, caller.id);
        User target = users.get(callee);
        JsonObject reply = response(0, null);
        reply.addProperty("sessionData", caller.id);
        if (target == null || target.subscription == null || callee.equals(name)) {
            JsonObject params = sessionParams(caller.id, null);
            params.addProperty("statusCode", "480");
            params.addProperty("reasonText", "Temporarily Unavailable");
            notifyLater(name, event("callEnd", params));
            return wrap("callControlResponse", reply);
        }
        sessions.put(key(caller), session);
        sessions.put(key(session.callee), session);
        String sdp = request.has("sdp") ? request.get("sdp").getAsString() : "";
        session.passive = ringer != null && ringer.ring(name, callee, caller.id, sendsVideo(sdp));
        session.offer = sdp;
        if (!session.passive) {
            sendIncomingCall(session.callee, name, sdp);
        }
        notifyLater(name, event("ringing", sessionParams(caller.id, null)));
        return wrap("callControlResponse", reply);
    }

    /**
     * A video call's offer sends video: its m=video line has a port and is sendrecv or sendonly
     * (an audio call's offer has one too, that only receives).
     */
    private static boolean sendsVideo(String sdp) {
        for (String section : sdp.split("(?m)(?=^m=)")) {
            Matcher direction = Pattern.compile("a=(sendrecv|sendonly|recvonly|inactive)").matcher(section);
            if (section.startsWith("m=video ") && !section.startsWith("m=video 0 ") && (!direction.find() || direction.group(1).startsWith("send"))) {
                return true;
            }
        }
        return false;
    }

    private void sendIncomingCall(Leg to, String from, String sdp) {
        JsonObject message = event("call", sessionParams(to.id, sdp));
        message.addProperty("statusCode", 0);
        JsonObject callParams = new JsonObject();
        callParams.addProperty("callerDisplayNumber", from);
        callParams.addProperty("callerName", displayName(from));
        callParams.addProperty("calleeDisplayNumber", to.user);
        message.add("callNotificationParams", callParams);
        JsonObject disposition = new JsonObject();
        disposition.addProperty("sessionData", to.id);
        disposition.addProperty("actions", "answer|reject");
        message.add("callDispositionParams", disposition);
        notify(to.user, message);
    }

    private String callUpdate(Session session, Leg leg, JsonObject request) {
        String type = request.get("type").getAsString();
        String sdp = request.has("sdp") ? request.get("sdp").getAsString() : null;
        Leg other = session.other(leg);
        switch (type) {
            case "callAnswer":
                session.answered = true;
                if (session.slowStart) {
                    session.slowStart = false;
                    JsonObject offer = event("startCallUpdate", sessionParams(other.id, sdp));
                    offer.addProperty("eventId", "e" + (nextId++));
                    notify(other.user, offer);
                } else {
                    notify(other.user, answer(other.id, sdp, "200"));
                }
                break;
            case "ringing":
                notify(other.user, event("ringing", sessionParams(other.id, null)));
                break;
            case "startCallUpdate":
                JsonObject offer = event("startCallUpdate", sessionParams(other.id, sdp));
                offer.addProperty("eventId", "e" + (nextId++));
                notify(other.user, offer);
                break;
            case "respondCallUpdate":
                if (session.slowStart) {
                    // the answer to a slow start carries the offer for the other party
                    session.slowStart = false;
                    JsonObject handedOffer = event("startCallUpdate", sessionParams(other.id, sdp));
                    handedOffer.addProperty("eventId", "e" + (nextId++));
                    notify(other.user, handedOffer);
                    break;
                }
                JsonObject response = answer(other.id, sdp, request.has("statusCode") ? request.get("statusCode").getAsString() : "200");
                if (request.has("statusCode") && request.get("statusCode").getAsString().equals("491")) {
                    // Glare: both sides offered at once. The offerer is told when to try again.
                    response.getAsJsonObject("sessionParams").addProperty("reasonText", "Request Pending");
                    response.getAsJsonObject("sessionParams").addProperty("retryAfter", "1");
                }
                notify(other.user, response);
                break;
            case "updateIceCandidate":
                JsonObject params = sessionParams(other.id, null);
                params.add("iceCandidates", request.get("iceCandidates"));
                notify(other.user, event("IceCandidate", params));
                break;
            case "transfer":
                return request.has("sessionData") ? consultativeTransfer(session, leg, request.get("sessionData").getAsString())
                        : transfer(session, leg, userName(request.get("address").getAsString()));
            case "audit":
            case "sendCustomHeaders":
                break;
            default:
                return status("callControlResponse", 5, "Unknown request type " + type);
        }
        return status("callControlResponse", 0, null);
    }

    /**
     * The transferring party leaves with sessionComplete; the new party is called, without an
     * offer, by the party that stays.
     */
    private String transfer(Session session, Leg leg, String target) {
        User user = users.get(target);
        if (user == null || user.subscription == null) {
            return status("callControlResponse", 5, target + " is not available");
        }
        Leg stays = session.other(leg);
        sessions.remove(key(leg));
        notifyLater(leg.user, event("sessionComplete", sessionParams(leg.id, null)));
        Session handedOn = new Session();
        handedOn.caller = stays;
        handedOn.callee = new Leg(target, "c" + (nextId++));
        handedOn.slowStart = true;
        sessions.put(key(stays), handedOn);
        sessions.put(key(handedOn.callee), handedOn);
        sendIncomingCall(handedOn.callee, stays.user, "");
        return status("callControlResponse", 0, null);
    }

    /**
     * The transferring party's two calls are complete; the party that stays joins the target's
     * call, and is sent a slow start so that its offer goes to the target.
     */
    private String consultativeTransfer(Session session, Leg leg, String targetCall) {
        Session second = sessions.get(key(new Leg(leg.user, targetCall)));
        if (second == null || second == session) {
            return status("callControlResponse", 42, "Call session does not exist");
        }
        Leg mine = second.caller.user.equals(leg.user) && second.caller.id.equals(targetCall) ? second.caller : second.callee;
        Session joined = new Session();
        joined.caller = session.other(leg);
        joined.callee = second.other(mine);
        joined.answered = true;
        joined.slowStart = true;
        for (Leg done : new Leg[]{leg, mine}) {
            sessions.remove(key(done));
            notifyLater(leg.user, event("sessionComplete", sessionParams(done.id, null)));
        }
        sessions.put(key(joined.caller), joined);
        sessions.put(key(joined.callee), joined);
        JsonObject slowStart = event("startCallUpdate", sessionParams(joined.caller.id, null));
        slowStart.addProperty("eventId", "e" + (nextId++));
        notifyLater(joined.caller.user, slowStart);
        return status("callControlResponse", 0, null);
    }

    /**
     * The other party gets callEnd (callCancel would tell it that another of its devices answered).
     */
    private String endCall(Session session, Leg leg, String reason) {
        Leg other = session.other(leg);
        sessions.remove(key(leg));
        sessions.remove(key(other));
        if (session.passive && !session.answered && leg == session.caller) {
            ringer.missed(leg.user, other.user, leg.id);
        }
        JsonObject params = sessionParams(other.id, null);
        params.addProperty("statusCode", "");
        params.addProperty("reasonText", reason == null ? "" : reason);
        notify(other.user, event("callEnd", params));
        return status("callControlResponse", 0, null);
    }

    /**
     * Joins two of the user's calls in a conference of this server: the user's two sessions are
     * complete, the other parties stay with the conference, and the user's offer is answered by
     * the conference's mixer.
     */
    private String join(String name, JsonObject request) {
        Session first = sessions.get(key(new Leg(name, request.get("firstSessionData").getAsString())));
        Session second = sessions.get(key(new Leg(name, request.get("secondSessionData").getAsString())));
        if (first == null || second == null || first == second) {
            return status("callControlResponse", 42, "Call session does not exist");
        }
        String id = "c" + (nextId++);
        for (Session session : new Session[]{first, second}) {
            Leg leg = session.caller.user.equals(name) ? session.caller : session.callee;
            sessions.remove(key(leg));
            notifyLater(name, event("sessionComplete", sessionParams(leg.id, null)));
        }
        notifyLater(name, answer(id, mixerAnswer(request.get("sdp").getAsString()), "200"));
        JsonObject reply = response(0, null);
        reply.addProperty("sessionData", id);
        return wrap("callControlResponse", reply);
    }

    /**
     * The mixer's answer: each media section with the offer's first codec, the opposite
     * direction, and the mixer's host address.
     */
    private static String mixerAnswer(String offer) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=conference\r\nt=0 0\r\n");
        for (String section : offer.split("(?m)(?=^m=)")) {
            Matcher mLine = Pattern.compile("^m=(\\w+) \\d+ (\\S+) (\\d+)").matcher(section);
            if (!mLine.find()) {
                continue;
            }
            Matcher mid = Pattern.compile("a=mid:(\\S+)").matcher(section);
            Matcher rtpmap = Pattern.compile("a=rtpmap:" + mLine.group(3) + " [^\r\n]+").matcher(section);
            Matcher direction = Pattern.compile("a=(sendrecv|sendonly|recvonly|inactive)").matcher(section);
            String offered = direction.find() ? direction.group(1) : "sendrecv";
            String answered = offered.equals("sendonly") ? "recvonly" : offered.equals("recvonly") ? "sendonly" : offered;
            sdp.append("m=").append(mLine.group(1)).append(" 40000 ").append(mLine.group(2)).append(' ').append(mLine.group(3)).append("\r\n")
                    .append("c=IN IP4 127.0.0.1\r\n");
            if (mid.find()) {
                sdp.append("a=mid:").append(mid.group(1)).append("\r\n");
            }
            sdp.append("a=").append(answered).append("\r\n");
            if (rtpmap.find()) {
                sdp.append(rtpmap.group()).append("\r\n");
            }
            if (section.contains("a=setup:")) {
                sdp.append("a=setup:active\r\n");
            }
            if (section.contains("a=crypto:")) {
                sdp.append("a=crypto:1 AES_CM_128_HMAC_SHA1_80 inline:").append(Base64.getEncoder().encodeToString(new byte[30])).append("\r\n");
            }
            sdp.append("a=candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host generation 0\r\n");
        }
        return sdp.toString();
    }

    private String reject(String name, JsonObject request) {
        Session session = sessions.get(key(new Leg(name, request.get("sessionData").getAsString())));
        if (session == null || session.answered || !session.callee.user.equals(name)) {
            return status("callDispositionResponse", 42, "No call to reject");
        }
        sessions.remove(key(session.caller));
        sessions.remove(key(session.callee));
        JsonObject params = sessionParams(session.caller.id, null);
        params.addProperty("statusCode", "603");
        params.addProperty("reasonText", "Declined");
        notify(session.caller.user, event("callEnd", params));
        return status("callDispositionResponse", 0, null);
    }

    private static JsonObject answer(String id, String sdp, String statusCode) {
        JsonObject params = sessionParams(id, sdp);
        params.addProperty("statusCode", statusCode);
        return event("respondCallUpdate", params);
    }

    // endregion

    // region messages, presence, address book

    private String instantMessage(String name, JsonObject request) {
        String to = userName(request.get("toUrl").getAsString());
        User target = users.get(to);
        if (target == null || target.subscription == null) {
            return status("imResponse", 480, to + " is not available");
        }
        String id = "m" + (nextId++);
        JsonObject params = new JsonObject();
        params.addProperty("fullName", displayName(name));
        params.addProperty("msgText", request.get("message").getAsString());
        params.addProperty("charset", request.get("charset").getAsString());
        params.addProperty("primaryContact", name);
        params.addProperty("type", request.get("type").getAsString());
        params.addProperty("remoteParty", name);
        JsonObject message = event("IM", null);
        message.add("imnotificationParams", params);
        notify(to, message);
        JsonObject delivered = event("IMResponse", null);
        JsonObject deliveredParams = new JsonObject();
        deliveredParams.addProperty("callid", id);
        delivered.add("imresponseNotificationParams", deliveredParams);
        notifyLater(name, delivered);
        JsonObject reply = response(0, null);
        reply.addProperty("messageId", id);
        return wrap("imResponse", reply);
    }

    private String presence(String name, User user, JsonObject request) {
        user.status = request.get("status").getAsString();
        user.activity = request.has("activity") ? request.get("activity").getAsString() : "unknown";
        user.note = request.has("note") ? request.get("note").getAsString() : "";
        for (String watcher : user.watchers) {
            notify(watcher, presenceOf(name));
        }
        return status("presenceResponse", 0, null);
    }

    /**
     * "get" answers with the current presence of each user and keeps the asker informed of their
     * changes until "stop".
     */
    private String presenceWatcher(String name, JsonObject request) {
        String action = request.get("action").getAsString();
        for (JsonElement entry : request.getAsJsonArray("userList")) {
            User watched = users.get(userName(entry.getAsString()));
            if (watched == null) {
                continue;
            }
            if (action.equals("stop")) {
                watched.watchers.remove(name);
            } else {
                watched.watchers.add(name);
                notifyLater(name, presenceOf(watched.data.get("userName").getAsString()));
            }
        }
        return status("presenceWatcherResponse", 0, null);
    }

    private JsonObject presenceOf(String name) {
        User user = users.get(name);
        JsonObject params = new JsonObject();
        params.addProperty("name", name);
        params.addProperty("status", user.status);
        params.addProperty("activity", user.activity);
        params.addProperty("note", user.note);
        JsonObject message = event("presenceWatcher", null);
        message.add("presenceWatcherNotificationParams", params);
        return message;
    }

    private String addressBook(User user) {
        JsonArray entries = new JsonArray();
        for (JsonElement contact : user.data.getAsJsonArray("addressBook")) {
            entries.add(contact(users.get(contact.getAsString()).data, entries.size() + 1));
        }
        JsonObject reply = response(0, null);
        reply.add("addressBookEntries", entries);
        return wrap("addressBookResponse", reply);
    }

    /**
     * criteriaType 1 first name, 2 last name, 3 either name, 4 a phone number, 5 user name; a
     * case-insensitive prefix match.
     */
    private String directory(String criteria, String criteriaType) {
        JsonArray items = new JsonArray();
        String wanted = criteria == null ? "" : criteria.toLowerCase();
        for (User user : users.values()) {
            JsonObject data = user.data;
            List<String> fields = new ArrayList<String>();
            switch (criteriaType == null ? "" : criteriaType) {
                case "1": fields.add("firstName"); break;
                case "2": fields.add("lastName"); break;
                case "3": fields.add("firstName"); fields.add("lastName"); break;
                case "4": fields.add("mobilePhone"); fields.add("businessPhone"); break;
                default: fields.add("userName");
            }
            for (String field : fields) {
                if (data.has(field) && data.get(field).getAsString().toLowerCase().startsWith(wanted)) {
                    items.add(contact(data, items.size() + 1));
                    break;
                }
            }
        }
        JsonObject reply = response(0, null);
        reply.addProperty("returnedDirectoryCount", items.size());
        reply.add("directoryItems", items);
        return wrap("directory", reply);
    }

    private static JsonObject contact(JsonObject data, int entryId) {
        JsonObject entry = new JsonObject();
        entry.addProperty("entryId", entryId);
        entry.addProperty("primaryContact", data.get("userName").getAsString());
        entry.addProperty("friendStatus", true);
        for (String field : new String[]{"nickname", "firstName", "lastName", "emailAddress", "mobilePhone", "businessPhone"}) {
            if (data.has(field)) {
                entry.add(field, data.get(field));
            }
        }
        return entry;
    }

    // endregion

    // region notifications

    private final class NotificationServer extends WebSocketServer {
        NotificationServer(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
            Matcher matcher = Pattern.compile("/rest/version/1/user/([^/]+)/websocket/([^/?]+)").matcher(handshake.getResourceDescriptor());
            synchronized (MobileServer.this) {
                User user = matcher.matches() ? users.get(userName(matcher.group(1))) : null;
                if (user == null || !matcher.group(2).equals(user.channel)) {
                    outbox.execute(() -> socket.close(1008, "Unknown notification channel"));
                    return;
                }
                user.socket = socket;
                for (String message : user.pending) {
                    outbox.execute(() -> socket.send(message));
                }
                user.pending.clear();
            }
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
            synchronized (MobileServer.this) {
                for (User user : users.values()) {
                    if (user.socket == socket) {
                        user.socket = null;
                    }
                }
            }
        }

        @Override
        public void onMessage(WebSocket socket, String message) {
            // The client's "ping" text needs no answer; it is traffic for the connection.
        }

        @Override
        public void onError(WebSocket socket, Exception ex) {
        }

        @Override
        public void onStart() {
        }
    }

    private synchronized void pingAll() {
        for (User user : users.values()) {
            WebSocket socket = user.socket;
            if (socket != null) {
                outbox.execute(() -> {
                    if (socket.isOpen()) {
                        socket.sendPing();
                    }
                });
            }
        }
    }

    /**
     * Sent at once when the user's websocket is open, else when it opens.
     */
    private synchronized void notify(String name, JsonObject message) {
        User user = users.get(name);
        if (user == null || user.subscription == null) {
            return;
        }
        String text = wrap("notificationMessage", message);
        WebSocket socket = user.socket;
        if (socket != null) {
            outbox.execute(() -> {
                if (socket.isOpen()) {
                    socket.send(text);
                }
            });
        } else {
            user.pending.add(text);
        }
    }

    /**
     * For a notification about the request being answered: it is sent a moment after the reply,
     * so that the client knows the reply's ids first.
     */
    private void notifyLater(final String name, final JsonObject message) {
        timer.schedule(() -> notify(name, message), 500, TimeUnit.MILLISECONDS);
    }

    private static JsonObject event(String type, JsonObject sessionParams) {
        JsonObject message = new JsonObject();
        message.addProperty("eventType", type);
        if (sessionParams != null) {
            message.add("sessionParams", sessionParams);
        }
        return message;
    }

    private static JsonObject sessionParams(String id, String sdp) {
        JsonObject params = new JsonObject();
        params.addProperty("sessionData", id);
        if (sdp != null) {
            params.addProperty("sdp", sdp);
        }
        return params;
    }

    // endregion

    // region helpers

    private String displayName(String name) {
        User user = users.get(name);
        return user == null || !user.data.has("firstName") ? name : user.data.get("firstName").getAsString() + " " + user.data.get("lastName").getAsString();
    }

    /**
     * "Bob<sip:bob@host>", "sip:bob" and "bob" all name bob.
     */
    private static String userName(String address) {
        String name = address.replaceAll(".*<(.*)>.*", "$1").replaceFirst("^sips?:", "");
        return name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
    }

    private static String key(Leg leg) {
        return leg.user + "/" + leg.id;
    }

    private static boolean authorized(HttpExchange exchange, User user) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.toLowerCase().startsWith("basic ")) {
            return false;
        }
        String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        return colon > 0 && userName(credentials.substring(0, colon)).equals(user.data.get("userName").getAsString())
                && credentials.substring(colon + 1).equals(user.data.get("password").getAsString());
    }

    private static String envelope(String path) {
        if (path.startsWith("/subscription")) return "subscribeResponse";
        if (path.startsWith("/instantmessage")) return "imResponse";
        if (path.startsWith("/presenceWatcher")) return "presenceWatcherResponse";
        if (path.startsWith("/presence")) return "presenceResponse";
        if (path.startsWith("/addressbook")) return "addressBookResponse";
        if (path.startsWith("/directory")) return "directory";
        if (path.startsWith("/calldisposition")) return "callDispositionResponse";
        return "callControlResponse";
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        String text = bytes.toString(StandardCharsets.UTF_8.name());
        return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static JsonObject response(int statusCode, String reason) {
        JsonObject response = new JsonObject();
        response.addProperty("statusCode", statusCode);
        if (reason != null) {
            response.addProperty("reasonText", reason);
            response.addProperty("description", reason);
        }
        return response;
    }

    private static String status(String envelope, int statusCode, String reason) {
        return wrap(envelope, response(statusCode, reason));
    }

    private static String wrap(String name, JsonObject content) {
        JsonObject object = new JsonObject();
        object.add(name, content);
        return object.toString();
    }

    // endregion
}

package standin.rbe;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The settings calls of the app's server stand-in (RbeServer): feedback log uploads are kept in
 * the data's "feedback" list; a password change checks the old password and stores the new one,
 * so that the next login takes it.
 */
final class SettingRoutes {
    private SettingRoutes() {
    }

    static void register(RbeServer server) {
        server.route("POST /api/feedback/log", (q, body) -> {
            JsonObject upload = new JsonObject();
            upload.addProperty("userName", q.getOrDefault("userName", ""));
            upload.addProperty("log", body);
            upload.addProperty("time", System.currentTimeMillis());
            if (!server.data().has("feedback")) {
                server.data().add("feedback", new JsonArray());
            }
            server.data().getAsJsonArray("feedback").add(upload);
            return RbeServer.ok(new JsonObject());
        });
        server.route("POST /api/user/password", (q, body) -> {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            JsonObject user = server.findUser(request.get("loginName").getAsString());
            if (user == null) {
                return RbeServer.error(404, 404, "用户不存在");
            }
            if (!user.get("password").getAsString().equals(request.get("oldPassword").getAsString())) {
                return RbeServer.error(400, 1002, "原密码错误");
            }
            user.addProperty("password", request.get("newPassword").getAsString());
            return RbeServer.ok(RbeServer.publicUser(user));
        });
    }
}

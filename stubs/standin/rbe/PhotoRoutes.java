package standin.rbe;

import static standin.rbe.RbeServer.error;
import static standin.rbe.RbeServer.ok;
import static standin.rbe.RbeServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's photo calls: it takes a task's uploaded photos (with the address where
 * they were taken) into data "photos", removes them, and serves each photo's image at its url.
 * A photo of a task that the server doesn't know is refused with 404.
 */
final class PhotoRoutes {
    private final RbeServer server;
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> imageTypes = new HashMap<>();

    private PhotoRoutes(RbeServer server) {
        this.server = server;
    }

    static void register(RbeServer server) {
        PhotoRoutes photos = new PhotoRoutes(server);
        server.route("POST /api/pics/shot", (q, body) -> photos.shot(JsonParser.parseString(body).getAsJsonObject()));
        server.route("POST /api/pics/remove", (q, body) -> photos.remove(JsonParser.parseString(body).getAsJsonObject()));
        server.route("GET /api/pics/file", (q, body) -> photos.file(q.getOrDefault("id", "")));
    }

    private JsonArray photos() {
        if (!server.data().has("photos")) {
            server.data().add("photos", new JsonArray());
        }
        return server.data().getAsJsonArray("photos");
    }

    private boolean taskExists(String flowId) {
        for (JsonElement e : server.data().getAsJsonArray("tasks")) {
            if (str(e.getAsJsonObject(), "flowId").equals(flowId)) {
                return true;
            }
        }
        return false;
    }

    /** {"image": "data:<type>;base64,<bytes>", "flowId", "carNumber", "type", "picType", ...}. */
    private RbeServer.Answer shot(JsonObject pic) {
        if (!taskExists(str(pic, "flowId"))) {
            return error(404, 404, "任务不存在");
        }
        String image = str(pic, "image");
        int comma = image.indexOf(";base64,");
        if (!image.startsWith("data:") || comma < 0) {
            return error(400, 400, "image is not a data URI");
        }
        byte[] bytes = Base64.getDecoder().decode(image.substring(comma + ";base64,".length()));
        if (bytes.length == 0) {
            return error(400, 400, "empty image");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        images.put(id, bytes);
        imageTypes.put(id, image.substring("data:".length(), comma));
        JsonObject photo = pic.deepCopy();
        photo.remove("image");
        photo.addProperty("_id", id);
        photo.addProperty("url", server.baseUrl() + "pics/file?id=" + id);
        photos().add(photo);
        return ok(photo);
    }

    /** {"Pics": [ids], "carNumber", "flowId", "type"}: removes those photos of the task. */
    private RbeServer.Answer remove(JsonObject request) {
        JsonArray ids = request.getAsJsonArray("Pics");
        int removed = 0;
        for (Iterator<JsonElement> it = photos().iterator(); it.hasNext(); ) {
            JsonObject photo = it.next().getAsJsonObject();
            if (str(photo, "flowId").equals(str(request, "flowId")) && ids.contains(photo.get("_id"))) {
                it.remove();
                images.remove(str(photo, "_id"));
                removed++;
            }
        }
        if (removed == 0) {
            return error(404, 404, "照片不存在");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("removed", removed);
        return ok(answer);
    }

    private RbeServer.Answer file(String id) {
        byte[] bytes = images.get(id);
        if (bytes == null) {
            return error(404, 404, "照片不存在");
        }
        RbeServer.Answer answer = new RbeServer.Answer(200, "");
        answer.file = bytes;
        answer.fileType = imageTypes.get(id);
        return answer;
    }
}

package standin.rbe;

import static standin.rbe.RbeServer.error;
import static standin.rbe.RbeServer.ok;
import static standin.rbe.RbeServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's photo calls: it takes a task's uploaded photos (with the address where
 * they were taken) into data "photos" and into the task's detail, removes them, and serves each
 * photo's image at its url.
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

    /** The task's detail (kept with the site survey's, keyed by flow id), or null. */
    private JsonObject detail(String flowId) {
        JsonObject details = server.data().getAsJsonObject("details");
        return details == null || !details.has(flowId) ? null : details.getAsJsonObject(flowId);
    }

    /** The detail's other cars, injured people and property. */
    private static List<JsonObject> losses(JsonObject detail) {
        List<JsonObject> losses = new ArrayList<>();
        for (String key : new String[]{"otherCarLoss", "peoples", "articles"}) {
            if (detail != null && detail.has(key) && detail.get(key).isJsonArray()) {
                for (JsonElement e : detail.getAsJsonArray(key)) {
                    losses.add(e.getAsJsonObject());
                }
            }
        }
        return losses;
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
        // served back in the task's detail: in the list of its kind, of the loss it belongs to
        JsonObject detail = detail(str(pic, "flowId"));
        JsonObject loss = detail != null && detail.has("ownCarLoss") && detail.get("ownCarLoss").isJsonObject()
                ? detail.getAsJsonObject("ownCarLoss") : null;
        for (JsonObject other : losses(detail)) {
            if (str(other, "_id").equals(str(pic, "lossId"))) {
                loss = other;
            }
        }
        if (loss != null && loss.has(str(pic, "type"))) {
            JsonObject shown = new JsonObject();
            shown.addProperty("_id", id);
            shown.addProperty("original_url", str(photo, "url"));
            shown.addProperty("thumbnail_url", str(photo, "url"));
            shown.addProperty("url", str(photo, "url"));
            shown.addProperty("dsUploading", false);
            shown.addProperty("uploaded", true);
            shown.addProperty("userUpload", true);
            loss.getAsJsonArray(str(pic, "type")).add(shown);
        }
        return ok(photo);
    }

    /** {"Pics": [ids], "carNumber", "flowId", "type"}: removes those photos of the task. */
    private RbeServer.Answer remove(JsonObject request) {
        JsonArray ids = request.getAsJsonArray("Pics");
        JsonArray removed = new JsonArray();
        for (Iterator<JsonElement> it = photos().iterator(); it.hasNext(); ) {
            JsonObject photo = it.next().getAsJsonObject();
            if (str(photo, "flowId").equals(str(request, "flowId")) && ids.contains(photo.get("_id"))) {
                it.remove();
                images.remove(str(photo, "_id"));
                removed.add(photo.get("_id"));
            }
        }
        JsonObject detail = detail(str(request, "flowId"));
        List<JsonObject> losses = losses(detail);
        if (detail != null && detail.has("ownCarLoss") && detail.get("ownCarLoss").isJsonObject()) {
            losses.add(detail.getAsJsonObject("ownCarLoss"));
        }
        for (JsonObject loss : losses) {
            JsonArray kind = loss.has(str(request, "type")) ? loss.getAsJsonArray(str(request, "type")) : new JsonArray();
            for (Iterator<JsonElement> it = kind.iterator(); it.hasNext(); ) {
                JsonElement id = it.next().getAsJsonObject().get("_id");
                if (ids.contains(id)) {
                    it.remove();
                    if (!removed.contains(id)) {
                        removed.add(id);
                    }
                }
            }
        }
        if (removed.size() == 0) {
            return error(404, 404, "照片不存在");
        }
        JsonObject answer = new JsonObject();
        answer.add("Pics", removed);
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

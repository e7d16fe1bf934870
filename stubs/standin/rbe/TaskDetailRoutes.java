package standin.rbe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The stand-in server's task-detail calls (part of the app's server stand-in, see RbeServer):
 * a task's detail by flowId, saving a posted detail, the insurer's report by report number
 * (read off the details) and a task's loss assessments. Data: task-details.json beside this file,
 * kept in memory per server.
 */
final class TaskDetailRoutes {
    private TaskDetailRoutes() {
    }

    static void register(RbeServer server) {
        JsonObject data;
        try (InputStream in = TaskDetailRoutes.class.getResourceAsStream("task-details.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonArray details = data.getAsJsonArray("details");
        JsonObject losses = data.getAsJsonObject("losses");
        server.route("GET /api/reports/detail", (q, body) -> {
            JsonObject detail = find(details, "flowId", q.get("flowId"));
            return detail == null ? RbeServer.error(404, 404, "任务不存在") : RbeServer.ok(detail);
        });
        server.route("POST /api/reports/detail", (q, body) -> {
            JsonObject posted = JsonParser.parseString(body).getAsJsonObject();
            JsonObject old = find(details, "flowId", str(posted, "flowId"));
            if (old == null) {
                return RbeServer.error(404, 404, "任务不存在");
            }
            // items new to the server come without _id and type: they get both here
            identify(posted, "otherCarLoss", "otherCar");
            identify(posted, "peoples", "people");
            identify(posted, "articles", "article");
            posted.addProperty("_id", str(old, "_id"));
            details.remove(old);
            details.add(posted);
            return RbeServer.ok(posted);
        });
        server.route("GET /api/reports/regist", (q, body) -> {
            JsonObject detail = find(details, "reportId", q.get("registNo"));
            if (detail == null) {
                return RbeServer.error(404, 404, "报案不存在");
            }
            JsonObject regist = new JsonObject();
            regist.addProperty("registno", str(detail, "reportId"));
            regist.addProperty("licenseno", str(detail, "carNumber"));
            regist.addProperty("damagedate", str(detail, "accidentDate"));
            regist.addProperty("damagehour", str(detail, "accidentTime"));
            regist.addProperty("damageaddress", str(detail, "place"));
            regist.addProperty("remark", str(detail, "accidentDetail"));
            regist.addProperty("reportorname", str(detail, "reporter"));
            regist.addProperty("reportornumber", str(detail, "reporterCellPhone"));
            regist.addProperty("relationship", str(detail, "reporterRelationship"));
            JsonObject answer = new JsonObject();
            answer.add("registInfo", regist);
            return RbeServer.ok(answer);
        });
        server.route("GET /api/reports/loss", (q, body) -> {
            if (find(details, "flowId", q.get("flowId")) == null) {
                return RbeServer.error(404, 404, "任务不存在");
            }
            JsonElement list = losses.get(q.get("flowId"));
            return RbeServer.ok(list == null ? new JsonArray() : list);
        });
    }

    private static void identify(JsonObject detail, String key, String type) {
        if (!detail.has(key) || !detail.get(key).isJsonArray()) {
            return;
        }
        for (JsonElement e : detail.getAsJsonArray(key)) {
            JsonObject item = e.getAsJsonObject();
            if (str(item, "_id").isEmpty()) {
                item.addProperty("_id", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            }
            if (str(item, "type").isEmpty()) {
                item.addProperty("type", type);
            }
        }
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}

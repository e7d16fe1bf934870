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
 * the insurer's report by report number (read off the task details) and a task's loss assessments.
 * Data: task-details.json beside this file (the details of the first tasks, put with the others
 * that SiteSurveyRoutes serves and saves, and the loss assessments), kept in memory per server.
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
        // the details live with the site survey's (SiteSurveyRoutes), keyed by flow id; these seed them
        JsonObject shared = server.data().getAsJsonObject("details");
        for (JsonElement e : data.getAsJsonArray("details")) {
            String flowId = str(e.getAsJsonObject(), "flowId");
            if (!shared.has(flowId)) {
                shared.add(flowId, e);
            }
        }
        JsonObject losses = data.getAsJsonObject("losses");
        server.route("GET /api/reports/regist", (q, body) -> {
            JsonObject detail = find(values(shared), "reportId", q.get("registNo"));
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
            if (!shared.has(q.getOrDefault("flowId", ""))) {
                return RbeServer.error(404, 404, "任务不存在");
            }
            JsonElement list = losses.get(q.get("flowId"));
            return RbeServer.ok(list == null ? new JsonArray() : list);
        });
    }

    /** The details as a list. */
    private static JsonArray values(JsonObject byFlowId) {
        JsonArray list = new JsonArray();
        byFlowId.entrySet().forEach(e -> list.add(e.getValue()));
        return list;
    }

    /** Items new to the server come without _id and type: they get both here. */
    static void identify(JsonObject detail, String key, String type) {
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

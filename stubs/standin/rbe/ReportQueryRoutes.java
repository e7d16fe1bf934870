package standin.rbe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The stand-in server's report query (part of the RbeServer stand-in): it looks the reports up in
 * its own data, report-query.json beside this file, by plate, accident date and report number.
 */
final class ReportQueryRoutes {
    private static final String[] FIELDS = {"damagedate", "reportorname", "licenseno", "reportdate", "phonenumber",
            "remark", "damagename", "registno", "damageaddress", "damagehour", "linkername", "reportornumber"};

    private ReportQueryRoutes() {
    }

    static void register(RbeServer server) {
        JsonArray reports;
        try (InputStream in = RbeServer.class.getResourceAsStream("report-query.json")) {
            reports = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("reports");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("GET /api/reports/query", (q, body) -> query(reports, q));
    }

    /** An empty value matches any report; dates are compared as "yyyy/MM/dd". */
    private static boolean matches(JsonObject report, String key, String value) {
        return value.isEmpty() || report.get(key).getAsString().replace('-', '/').equalsIgnoreCase(value);
    }

    private static RbeServer.Answer query(JsonArray reports, Map<String, String> q) {
        String carNumber = q.getOrDefault("carNumber", "");
        String reportNumber = q.getOrDefault("reportNumber", "");
        String time = q.getOrDefault("time", "");
        JsonArray found = new JsonArray();
        for (JsonElement e : reports) {
            JsonObject report = e.getAsJsonObject();
            if (matches(report, "licenseno", carNumber) && matches(report, "damagedate", time)
                    && matches(report, "registno", reportNumber)) {
                found.add(report);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("hint", found.size() == 0 ? "未查到报案信息" : "共查到" + found.size() + "条报案信息");
        if (reportNumber.isEmpty()) {
            answer.add("reports", found);
        } else {
            // no such report: every field of registInfo is empty
            JsonObject registInfo = new JsonObject();
            for (String field : FIELDS) {
                registInfo.addProperty(field, found.size() == 0 ? "" : found.get(0).getAsJsonObject().get(field).getAsString());
            }
            JsonObject report = new JsonObject();
            report.add("registInfo", registInfo);
            answer.add("report", report);
        }
        return RbeServer.ok(answer);
    }
}

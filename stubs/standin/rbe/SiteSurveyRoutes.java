package standin.rbe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Site survey calls of the app's server stand-in: the insurer's reports (sitesurvey-data.json beside
 * this file), creating a survey task from one (it joins the "tasks" list), a task's detail (kept in
 * the server data under "details", keyed by flow id), its payment QR codes and its claim form. Their images come
 * from a small image host of this stand-in on 127.0.0.1: a plain pattern drawn from the code's
 * text, not a scannable code.
 */
final class SiteSurveyRoutes {
    private static HttpServer imageHost;

    private SiteSurveyRoutes() {
    }

    static void register(RbeServer server) {
        JsonArray reports;
        try (InputStream in = SiteSurveyRoutes.class.getResourceAsStream("sitesurvey-data.json")) {
            reports = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("piccReports");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject data = server.data();
        if (!data.has("details")) {
            data.add("details", new JsonObject());
        }
        JsonObject details = data.getAsJsonObject("details");
        server.route("GET /api/survey/report", (q, body) -> {
            JsonObject report = report(reports, q.getOrDefault("registNo", ""));
            if (report == null) {
                return RbeServer.error(404, 404, "报案不存在");
            }
            JsonObject answer = new JsonObject();
            answer.add("registInfo", report);
            return RbeServer.ok(answer);
        });
        server.route("GET /api/survey/reports", (q, body) -> RbeServer.ok(reportsOf(reports, q.getOrDefault("carNumber", ""))));
        server.route("POST /api/survey/task", (q, body) -> createTask(server, reports, details, JsonParser.parseString(body).getAsJsonObject()));
        server.route("GET /api/reports/detail", (q, body) -> {
            JsonElement detail = details.get(q.getOrDefault("flowId", ""));
            return detail == null ? RbeServer.error(404, 404, "任务不存在") : RbeServer.ok(detail);
        });
        server.route("POST /api/reports/detail", (q, body) -> saveDetail(data, details, JsonParser.parseString(body).getAsJsonObject()));
        server.route("GET /api/reports/qr", (q, body) -> {
            JsonElement detail = details.get(q.getOrDefault("flowId", ""));
            return detail == null ? RbeServer.error(404, 404, "任务不存在") : RbeServer.ok(qrCodes(detail.getAsJsonObject()));
        });
        server.route("GET /api/reports/claimform", (q, body) -> {
            String flowId = q.getOrDefault("flowId", "");
            if (!details.has(flowId)) {
                return RbeServer.error(404, 404, "任务不存在");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("url", "http://127.0.0.1:" + imagePort() + "/qr.png?text="
                    + URLEncoder.encode(flowId + "/claimform", StandardCharsets.UTF_8));
            return RbeServer.ok(answer);
        });
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject report(JsonArray reports, String registNo) {
        for (JsonElement e : reports) {
            if (str(e.getAsJsonObject(), "registno").equals(registNo)) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private static JsonArray reportsOf(JsonArray reports, String carNumber) {
        JsonArray found = new JsonArray();
        for (JsonElement e : reports) {
            if (!carNumber.isEmpty() && str(e.getAsJsonObject(), "licenseno").equalsIgnoreCase(carNumber)) {
                found.add(e.getAsJsonObject().deepCopy());
            }
        }
        return found;
    }

    /** A survey task of the user for the report; without a report id, the plate's reports. */
    private static RbeServer.Answer createTask(RbeServer server, JsonArray reports, JsonObject details, JsonObject request) {
        if (str(request, "reportId").isEmpty()) {
            JsonObject answer = new JsonObject();
            answer.add("reports", reportsOf(reports, str(request, "carNumber")));
            return RbeServer.ok(answer);
        }
        JsonObject report = report(reports, str(request, "reportId"));
        if (report == null) {
            return RbeServer.error(404, 404, "报案不存在");
        }
        JsonObject user = null;
        for (JsonElement e : server.data().getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "_id").equals(str(request, "userId"))) {
                user = e.getAsJsonObject();
            }
        }
        if (user == null) {
            return RbeServer.error(401, 401, "用户未登录");
        }
        JsonArray tasks = server.data().getAsJsonArray("tasks");
        String flowId;
        int n = tasks.size();
        do {
            flowId = String.format("F%04d", ++n);
        } while (details.has(flowId) || hasTask(tasks, flowId));
        String carNumber = str(request, "carNumber").isEmpty() ? str(report, "licenseno") : str(request, "carNumber");
        JsonObject agent = user.get("bindAgent") != null && user.get("bindAgent").isJsonObject()
                ? user.getAsJsonObject("bindAgent") : new JsonObject();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = iso.format(new Date());

        JsonObject task = new JsonObject();
        task.addProperty("userId", str(user, "_id"));
        task.addProperty("flowId", flowId);
        task.addProperty("reportId", str(report, "registno"));
        task.addProperty("carNumber", carNumber);
        task.addProperty("showAgentName", str(agent, "fullName"));
        task.addProperty("agentId", str(agent, "_id"));
        task.addProperty("ctime", now);
        task.addProperty("state", "1");
        task.addProperty("isEarlyStage", true);
        task.addProperty("surveyPhone", str(user, "dsMobile"));
        tasks.add(task);

        JsonObject detail = new JsonObject();
        detail.addProperty("_id", UUID.randomUUID().toString().replace("-", ""));
        detail.addProperty("id", "");
        detail.addProperty("reportId", str(report, "registno"));
        detail.addProperty("flowId", flowId);
        detail.addProperty("channel", "app");
        detail.addProperty("date", now);
        detail.add("reasonAccid", new JsonArray());
        detail.addProperty("isReturn", false);
        detail.add("reasonThisReturn", new JsonArray());
        detail.add("ownCarLoss", ownCarLoss(carNumber));
        detail.addProperty("carNumber", carNumber);
        detail.addProperty("accidentDate", str(report, "damagedate"));
        detail.addProperty("accidentTime", str(report, "damagehour"));
        detail.addProperty("place", str(report, "damageaddress"));
        detail.addProperty("lossConfirm", false);
        detail.addProperty("surveyConfirm", false);
        detail.addProperty("accidentDetail", str(report, "remark"));
        detail.addProperty("reporter", str(report, "reportorname"));
        detail.addProperty("reporterCellPhone", str(report, "reportornumber"));
        detail.add("otherCarLoss", new JsonArray());
        detail.add("peoples", new JsonArray());
        detail.add("articles", new JsonArray());
        detail.addProperty("reporterRelationship", str(report, "relationship"));
        detail.addProperty("dsImageUploading", false);
        detail.addProperty("isEarlyStage", true);
        detail.addProperty("surveyOperater", str(user, "fullName"));
        detail.addProperty("surveyPhone", str(user, "dsMobile"));
        detail.addProperty("surveyTime", "");
        detail.addProperty("directPayOther", "");
        detail.addProperty("surveyType", str(request, "missionType"));
        detail.addProperty("supervisePhone", "");
        detail.addProperty("surveyConclude", "");
        details.add(flowId, detail);

        report.addProperty("flowId", flowId);
        JsonObject wrapped = new JsonObject();
        wrapped.add("registInfo", report);
        JsonObject answer = new JsonObject();
        answer.add("report", wrapped);
        return RbeServer.ok(answer);
    }

    private static boolean hasTask(JsonArray tasks, String flowId) {
        for (JsonElement e : tasks) {
            if (str(e.getAsJsonObject(), "flowId").equals(flowId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject ownCarLoss(String carNumber) {
        JsonObject loss = new JsonObject();
        loss.addProperty("_id", UUID.randomUUID().toString().replace("-", ""));
        for (String key : new String[]{"type", "carNumber", "cellPhone", "carOwner", "accidentResponse", "carLossInfo",
                "reputer", "reputOrg", "reputPhone"}) {
            loss.addProperty(key, "");
        }
        loss.addProperty("type", "lossAssCar");
        loss.addProperty("carNumber", carNumber);
        loss.addProperty("isSigned", false);
        loss.addProperty("needResign", false);
        loss.addProperty("directStorePay", false);
        for (String key : new String[]{"hurt", "hurtType", "IdFront", "IdRevert", "driverMain", "driverSide", "drivingMain",
                "drivingSide", "drivingSide2", "bankCardPics", "otherCardPics", "carPics"}) {
            loss.add(key, new JsonArray());
        }
        return loss;
    }

    /** Stores a task's posted detail; new loss items get an id. The task row follows its state. */
    private static RbeServer.Answer saveDetail(JsonObject data, JsonObject details, JsonObject detail) {
        String flowId = str(detail, "flowId");
        if (!details.has(flowId)) {
            return RbeServer.error(404, 404, "任务不存在");
        }
        TaskDetailRoutes.identify(detail, "otherCarLoss", "otherCar");
        TaskDetailRoutes.identify(detail, "peoples", "people");
        TaskDetailRoutes.identify(detail, "articles", "article");
        JsonElement id = details.getAsJsonObject(flowId).get("_id");
        if (id != null) {
            detail.add("_id", id);
        }
        details.add(flowId, detail);
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (str(task, "flowId").equals(flowId)) {
                task.add("isEarlyStage", detail.get("isEarlyStage"));
                if (detail.has("surveyConfirm") && detail.get("surveyConfirm").getAsBoolean() && str(task, "state").equals("1")) {
                    task.addProperty("state", "3");
                }
            }
        }
        return RbeServer.ok(detail);
    }

    /** A QR code for the own car and each loss party; usable (type 1) once the survey is confirmed. */
    private static JsonObject qrCodes(JsonObject detail) throws IOException {
        String flowId = str(detail, "flowId");
        int qrType = detail.has("surveyConfirm") && detail.get("surveyConfirm").getAsBoolean() ? 1 : 0;
        JsonArray data = new JsonArray();
        data.add(qrCode(flowId, data.size(), "lossAssCar", str(detail, "carNumber"), qrType));
        for (String[] list : new String[][]{{"otherCarLoss", "thirdParty", "carNumber"}, {"articles", "article", "carNumber"},
                {"peoples", "people", "name"}}) {
            if (detail.has(list[0]) && detail.get(list[0]).isJsonArray()) {
                for (JsonElement e : detail.getAsJsonArray(list[0])) {
                    data.add(qrCode(flowId, data.size(), list[1], str(e.getAsJsonObject(), list[2]), qrType));
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("allowTx", true);
        answer.addProperty("isTx", false);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject qrCode(String flowId, int index, String lossType, String carNumber, int qrType) throws IOException {
        JsonObject code = new JsonObject();
        code.addProperty("lossType", lossType);
        code.addProperty("carNumber", carNumber);
        code.addProperty("qrType", qrType);
        code.addProperty("image", "http://127.0.0.1:" + imagePort() + "/qr.png?text="
                + URLEncoder.encode(flowId + "/" + index + "/" + lossType, StandardCharsets.UTF_8));
        return code;
    }

    private static synchronized int imagePort() throws IOException {
        if (imageHost == null) {
            imageHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            imageHost.createContext("/qr.png", exchange -> {
                String query = exchange.getRequestURI().getQuery();
                byte[] png = png(query == null ? "" : query);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            });
            imageHost.start();
        }
        return imageHost.getAddress().getPort();
    }

    /** 21 by 21 squares, dark where the text's hash bits say, with three corner marks. */
    private static byte[] png(String text) throws IOException {
        int cells = 21;
        int size = 8;
        BufferedImage image = new BufferedImage(cells * size, cells * size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        long bits = text.hashCode() * 0x9E3779B97F4A7C15L;
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                bits = bits * 6364136223846793005L + 1442695040888963407L;
                int dx = x < 7 ? x : x - (cells - 7);
                int dy = y < 7 ? y : y - (cells - 7);
                boolean dark;
                if ((x < 7 || x >= cells - 7) && y < 7 || x < 7 && y >= cells - 7) {
                    dark = dx == 0 || dx == 6 || dy == 0 || dy == 6 || dx >= 2 && dx <= 4 && dy >= 2 && dy <= 4;
                } else {
                    dark = (bits >>> 63) == 1;
                }
                if (dark) {
                    g.fillRect(x * size, y * size, size, size);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

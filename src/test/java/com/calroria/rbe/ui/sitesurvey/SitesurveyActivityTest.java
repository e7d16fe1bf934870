/*
 * Tests the site-survey flow: a search by report number or plate, the confirm screen that creates
 * a task, the return to SitesurveyActivity with the new flow id, and the car-info page with its QR
 * pager. It also covers reloads on refresh and on a push, survey confirmation with saved QR codes
 * and the direct-pay choice, the claim-form download and the OCR scan. createTask makes a task on
 * the server through ReportApi without any UI, and carInfoOf then opens the car-info page for that
 * flow id, so later tests start mid-flow. What the app saved is checked through server.data(), the
 * server state shared from LoggedInTest.
 */
package com.calroria.rbe.ui.sitesurvey;

import static com.calroria.rbe.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calroria.library.base.SystemManager;
import com.calroria.rbe.LoggedInTest;
import com.calroria.rbe.R;
import com.calroria.rbe.entity.bean.ConfirmQRBean;
import com.calroria.rbe.entity.bean.PushBean;
import com.calroria.rbe.entity.bean.ReportInfoBen;
import com.calroria.rbe.https.HttpCallbacks;
import com.calroria.rbe.service2.ReportApi;
import com.calroria.rbe.ui.adapter.ConfirmQRInfoAdapter;
import com.calroria.rbe.ui.main.MainActivity;
import com.calroria.rbe.ui.ocrcarnumber.OcrCarNumActivity;
import com.calroria.rbe.ui.surveyconfirm.SurveyConfirmActivity;
import com.calroria.rbe.widget.ClaimFormDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import standin.device.OcrScanner;

/**
 * The tall 400dp by 1200dp screen is needed because a RecyclerView only has child views for rows
 * that fit on screen, and the tests count those children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class SitesurveyActivityTest extends LoggedInTest {
    /**
     * skip_btn may not be in the view tree right after setup, so open waits for it before anyone
     * types.
     */
    private static SitesurveyActivity open() throws InterruptedException {
        SitesurveyActivity survey = Robolectric.buildActivity(SitesurveyActivity.class).setup().get();
        await(() -> survey.findViewById(R.id.skip_btn) != null);
        return survey;
    }

    private static void search(SitesurveyActivity survey, String plate, String reportNo) {
        ((EditText) survey.findViewById(R.id.et_idcard)).setText(plate);
        ((EditText) survey.findViewById(R.id.reportNumber)).setText(reportNo);
        survey.findViewById(R.id.skip_btn).performClick();
    }

    /**
     * getNextStartedActivity consumes the intent, so the value is kept from the same call that
     * found it.
     */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Returns null when the view is absent, so await conditions can poll before the page holding
     * that id has appeared.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Row is a child index among the rows laid out on screen, not an adapter position.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** A task created for the report as the confirm screen creates it; returns its flow id. */
    private static String createTask(String reportId) throws Exception {
        // The report carries only its id and an empty car number.
        ReportInfoBen report = new ReportInfoBen();
        report.setReportId(reportId);
        report.setCarNumber("");
        AtomicReference<String> answer = new AtomicReference<>();
        // Only onSuccess is overridden; the raw response string is handed to the test through the
        // AtomicReference.
        SystemManager.getInstance().getSystem(ReportApi.class).postBusinessAccountReport(report, new HttpCallbacks.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                answer.set(response);
            }
        });
        await(() -> answer.get() != null);
        // The flow id sits under report.registInfo.flowId in the response JSON.
        return new JSONObject(answer.get()).getJSONObject("report").getJSONObject("registInfo").getString("flowId");
    }

    private static SitesurveyActivity carInfoOf(String flowId, String plate) throws InterruptedException {
        SitesurveyActivity survey = open();
        // showMessage with the car-info type switches the survey to the car-info page for that
        // flow; the wait on the plate ensures the data has loaded.
        survey.showMessage(flowId, SitesurveyActivity.Companion.getCarInfoType());
        await(() -> plate.equals(text(survey, R.id.tv_carinfo_carnumber)));
        return survey;
    }

    private static int qrPages(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.vp_carinfo_qr);
        // Returns -1 when the pager or its adapter is missing, so a page not yet shown is
        // distinguished from an empty pager.
        return pager == null || pager.getAdapter() == null ? -1 : pager.getAdapter().getCount();
    }

    @Test
    public void reportNumberLeadsToConfirmThenTheCreatedTasksCarInfoAndTheTaskList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_main_site_survey).performClick();
        ActivityController<SitesurveyActivity> controller =
                Robolectric.buildActivity(SitesurveyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The controller is kept so that newIntent can later deliver the return intent to this
        // same instance.
        SitesurveyActivity survey = controller.get();
        await(() -> survey.findViewById(R.id.skip_btn) != null);
        // A report number alone goes straight to the confirm screen, with no list of reports.
        search(survey, "", "RDAA202032010000000201");

        Intent confirmIntent = awaitStarted(survey);
        assertEquals(TaskInfoConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        TaskInfoConfirmActivity confirm = Robolectric.buildActivity(TaskInfoConfirmActivity.class, confirmIntent).setup().get();
        // The confirm screen is prefilled with the report's plate.
        assertEquals("苏A12345", text(confirm, R.id.et_taskinfo_carnumber));
        ((ListView) confirm.findViewById(R.id.lv_taskinfo_type)).setItemChecked(1, true);
        confirm.findViewById(R.id.btn_taskinfo_create).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("报案号：RDAA202032010000000201", ((TextView) dialog.findViewById(R.id.reportinfo_dlg_reportid)).getText().toString());
        // The plate was left as it came, so the mismatch warning stays INVISIBLE.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.reportinfo_dlg_carnumber_not_match).getVisibility());
        // Starting the estimate creates the task, then the confirm screen starts
        // SitesurveyActivity with the flowid extra and finishes.
        dialog.findViewById(R.id.reportinfo_dlg_estimatestart).performClick();

        Intent back = awaitStarted(confirm);
        assertEquals(SitesurveyActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(confirm.isFinishing());
        JsonArray tasks = server.data().getAsJsonArray("tasks");
        // The last entry in the server's tasks array is the task just created.
        JsonObject task = tasks.get(tasks.size() - 1).getAsJsonObject();
        String flowId = task.get("flowId").getAsString();
        assertEquals(flowId, back.getStringExtra("flowid"));
        assertEquals("u1001", task.get("userId").getAsString());
        assertEquals("RDAA202032010000000201", task.get("reportId").getAsString());
        assertEquals("查勘定损", server.data().getAsJsonObject("details").getAsJsonObject(flowId).get("surveyType").getAsString());

        // newIntent hands the flow id to the existing survey, which loads its car info with one QR
        // page.
        controller.newIntent(back);
        await(() -> "苏A12345".equals(text(survey, R.id.tv_carinfo_carnumber)) && qrPages(survey) == 1);
        assertEquals("报案号：RDAA202032010000000201", text(survey, R.id.tv_carinfo_reportid));
        // The title_right refresh button is visible on the car-info page.
        assertEquals(View.VISIBLE, survey.findViewById(R.id.title_right).getVisibility());

        // The main screen's task list now has four rows, with the new task's plate first.
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_main_tasks);
        await(() -> rows.getChildCount() == 4);
        assertEquals("苏A12345", rowText(rows, 0, R.id.tv_carnumber));
    }

    @Test
    public void plateWithSeveralReportsListsThemAndASecondSearchShowsItsOwnList() throws Exception {
        SitesurveyActivity survey = open();
        // A plate with several reports shows them in the rl list instead of opening the confirm
        // screen.
        search(survey, "苏a88888", "");
        await(() -> {
            RecyclerView list = survey.findViewById(R.id.rl);
            return list != null && list.getChildCount() == 2;
        });
        RecyclerView first = survey.findViewById(R.id.rl);
        assertEquals("报案号 RDAA202032010000000202", rowText(first, 0, R.id.tv_reportnum));
        assertEquals("车牌号:苏A88888", rowText(first, 1, R.id.tv_carnum));

        // title_back returns to the search page; the wait below also checks the first row's text,
        // so the old list cannot satisfy it.
        survey.findViewById(R.id.title_back).performClick();
        search(survey, "苏B99999", "");
        await(() -> {
            RecyclerView list = survey.findViewById(R.id.rl);
            return list != null && list.getChildCount() == 2
                    && rowText(list, 0, R.id.tv_reportnum).equals("报案号 RDAA202032020000000205");
        });
        RecyclerView second = survey.findViewById(R.id.rl);
        assertEquals("出险时间:2020-03-09", rowText(second, 1, R.id.tv_date));
        // Clicking a row opens the confirm screen, whose TASKINFODATASTR JSON names that row's
        // report.
        second.getChildAt(1).performClick();
        Intent confirm = awaitStarted(survey);
        assertEquals(TaskInfoConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertTrue(confirm.getStringExtra("TASKINFODATASTR").contains("RDAA202032020000000206"));
    }

    @Test
    public void unknownPlateOrNoInputFindsNothing() throws Exception {
        SitesurveyActivity survey = open();
        search(survey, "苏Z00000", "");
        // An unknown plate shows a toast and starts no screen.
        await(() -> "未找到报案信息".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(survey).getNextStartedActivity() == null);

        search(survey, "", "");
        // With both fields empty an alert dialog appears at once, so no wait is needed.
        assertEquals("请输入车牌号或报案号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void failedTaskCreationOffersRetryOrReinput() throws Exception {
        // The confirm screen is built directly from a TASKINFODATASTR JSON with registno and
        // licenseno.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TaskInfoConfirmActivity.class)
                .putExtra("TASKINFODATASTR", "{\"registno\":\"RDAA202032010000000204\",\"licenseno\":\"苏C55555\"}");
        TaskInfoConfirmActivity confirm = Robolectric.buildActivity(TaskInfoConfirmActivity.class, intent).setup().get();
        ((EditText) confirm.findViewById(R.id.et_taskinfo_carnumber)).setText("苏C55556");
        confirm.findViewById(R.id.btn_taskinfo_create).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.reportinfo_dlg_carnumber_not_match).getVisibility());
        // Stopping the server before confirming makes task creation fail, which brings up the
        // dialog with noreport_details; its reinput button finishes the confirm screen.
        server.stop();
        dialog.findViewById(R.id.reportinfo_dlg_estimatestart).performClick();

        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.reportinfo_dlg_noreport_details) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.reportinfo_dlg_reinput).performClick();
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void carInfoReloadsOnRefreshAndOnAPushAboutItsTask() throws Exception {
        String flowId = createTask("RDAA202032010000000204");
        SitesurveyActivity survey = carInfoOf(flowId, "苏C55555");
        await(() -> qrPages(survey) == 1);

        // Editing the server's stored detail lets the refresh prove that it reloads: the extra
        // other-car loss adds a second QR page.
        JsonObject detail = server.data().getAsJsonObject("details").getAsJsonObject(flowId);
        detail.getAsJsonArray("otherCarLoss").add(JsonParser.parseString("{\"_id\":\"o1\",\"carNumber\":\"苏D11111\"}"));
        survey.findViewById(R.id.title_right).performClick();
        await(() -> qrPages(survey) == 2);

        detail.addProperty("carNumber", "苏C66666");
        PushBean other = new PushBean();
        other.setFlowId("F0001");
        // A push for another flow id is passed first; the test then waits only for the reload that
        // follows the matching push.
        survey.onPushReceived(other);
        // a push about its task, as the push service delivers it, reaches the open survey
        JPushInterface.deliver(survey, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "任务更新",
                "{\"flowId\":\"" + flowId + "\",\"title\":\"任务更新\",\"content\":\"" + flowId + "\"}");
        await(() -> "苏C66666".equals(text(survey, R.id.tv_carinfo_carnumber)));
    }

    @Test
    public void surveyConfirmSubmitsThenShowsTheSavedQrCodes() throws Exception {
        String flowId = createTask("RDAA202032010000000204");
        SitesurveyActivity survey = carInfoOf(flowId, "苏C55555");
        // The confirm button starts SurveyConfirmActivity, which is built from that started
        // intent.
        survey.findViewById(R.id.btn_carinfo_confirm).performClick();
        Intent intent = awaitStarted(survey);
        SurveyConfirmActivity confirm = Robolectric.buildActivity(SurveyConfirmActivity.class, intent).setup().get();
        assertEquals("查勘未确认", text(confirm, R.id.tv_surveyconfirm_state));

        confirm.findViewById(R.id.btn_surveyconfirm).performClick();
        // Agreeing in the dialog marks the survey confirmed, adds one QR row marked for direct
        // payment and stores directPayOther as "1"; disagreeing, in the next test, stores "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.agreenn).performClick();
        RecyclerView list = confirm.findViewById(R.id.rv_surveyconfirm_qr);
        await(() -> list.getChildCount() == 1);
        assertEquals("查勘已确认", text(confirm, R.id.tv_surveyconfirm_state));
        assertEquals("可直接收款", rowText(list, 0, R.id.tv_qrstate));
        // Car info that has not loaded is passed on as ""; confirming then asks nothing.
        SurveyConfirmActivity unloaded = Robolectric.buildActivity(SurveyConfirmActivity.class,
                new Intent().putExtra("flowid", flowId).putExtra("reportinfo", "")).setup().get();
        Dialog shown = ShadowDialog.getLatestDialog();
        unloaded.findViewById(R.id.btn_surveyconfirm).performClick();
        // The latest dialog is still the one from before the click, so no new dialog was shown.
        assertTrue(shown == ShadowDialog.getLatestDialog());
        ConfirmQRBean qr = ((ConfirmQRInfoAdapter) list.getAdapter()).getItems().get(0);
        byte[] png = Files.readAllBytes(new File(qr.getImage()).toPath());
        // Bytes 1 to 3 of a PNG file's signature spell PNG, so the QR image path points to a real
        // PNG file.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        JsonObject saved = server.data().getAsJsonObject("details").getAsJsonObject(flowId);
        assertTrue(saved.get("surveyConfirm").getAsBoolean());
        assertFalse(saved.get("isEarlyStage").getAsBoolean());
        assertEquals("1", saved.get("directPayOther").getAsString());

        // Reopening with the same intent shows the confirmed state that was saved on the server.
        SurveyConfirmActivity again = Robolectric.buildActivity(SurveyConfirmActivity.class, intent).setup().get();
        await(() -> "查勘已确认".equals(text(again, R.id.tv_surveyconfirm_state)));
    }

    @Test
    public void surveyConfirmShowsEachCarsPayAndPostsADisagreedDirectPay() throws Exception {
        String flowId = createTask("RDAA202032010000000204");
        SitesurveyActivity survey = carInfoOf(flowId, "苏C55555");
        survey.findViewById(R.id.btn_carinfo_confirm).performClick();
        SurveyConfirmActivity confirm = Robolectric.buildActivity(SurveyConfirmActivity.class, awaitStarted(survey)).setup().get();

        confirm.findViewById(R.id.btn_surveyconfirm).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // The direct-pay dialog shows the car's plate.
        assertEquals("苏C55555", ((TextView) pay.findViewById(R.id.carnumber)).getText().toString());
        pay.findViewById(R.id.disagreent).performClick();
        await(() -> "查勘已确认".equals(text(confirm, R.id.tv_surveyconfirm_state)));
        JsonObject saved = server.data().getAsJsonObject("details").getAsJsonObject(flowId);
        assertEquals("0", saved.get("directPayOther").getAsString());
    }

    @Test
    public void claimFormDownloadSavesTheImageAndCancelClosesIt() throws Exception {
        String flowId = createTask("RDAA202032010000000204");
        SitesurveyActivity survey = carInfoOf(flowId, "苏C55555");
        survey.findViewById(R.id.btn_carinfo_confirm).performClick();
        SurveyConfirmActivity confirm = Robolectric.buildActivity(SurveyConfirmActivity.class, awaitStarted(survey)).setup().get();

        confirm.findViewById(R.id.btn_surveyconfirm_claimform).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ClaimFormDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.download).performClick();
        // The file is saved as flowId_claimform.jpg under external storage, though its content is
        // checked as PNG.
        File saved = new File(Environment.getExternalStorageDirectory(), flowId + "_claimform.jpg");
        // The file length and the toast are awaited together, since the download finishes after
        // the click returns.
        await(() -> saved.length() > 0 && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("PNG", new String(Files.readAllBytes(saved.toPath()), 1, 3, "US-ASCII"));

        confirm.findViewById(R.id.btn_surveyconfirm_claimform).performClick();
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        Dialog form = ShadowDialog.getLatestDialog();
        // The cancle view closes the claim-form dialog.
        form.findViewById(R.id.cancle).performClick();
        assertFalse(form.isShowing());
    }

    @Test
    public void scannedPlateComesBackToTheStartPage() throws Exception {
        SitesurveyActivity survey = open();
        OcrScanner.showCar("苏E54321", "");
        survey.findViewById(R.id.ocr_ib).performClick();
        // The survey's scan is started for a result, with isvideosurvey set to true.
        ShadowActivity.IntentForResult scan = shadowOf(survey).getNextStartedActivityForResult();
        assertEquals(OcrCarNumActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertTrue(scan.intent.getBooleanExtra("isvideosurvey", false));

        OcrCarNumActivity ocr = Robolectric.buildActivity(OcrCarNumActivity.class, scan.intent).setup().get();
        ocr.findViewById(R.id.btn_ocr_scan).performClick();
        // receiveResult returns the scan's result to the survey, which fills the plate field.
        shadowOf(survey).receiveResult(scan.intent, shadowOf(ocr).getResultCode(), shadowOf(ocr).getResultIntent());
        assertEquals("苏E54321", text(survey, R.id.et_idcard));
    }
}

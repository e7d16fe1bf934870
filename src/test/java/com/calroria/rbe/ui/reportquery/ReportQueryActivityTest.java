/*
 * Drives the report-query screen through Robolectric, from the main screen's button to the results
 * list and a report's detail, along with the no-data dialog, the server-error dialog, the date
 * picker and the query history. The query helper fills the plate and report-number fields and
 * presses skip_btn. The next helper takes the intent that screen started, checks its target class
 * and builds that activity from it, so one test can follow the same chain a user does. The server
 * comes from LoggedInTest and is shared by every step of a test. The history outlives a single
 * activity instance, since a freshly opened screen lists rows recorded by an earlier one.
 */
package com.calroria.rbe.ui.reportquery;

import static com.calroria.rbe.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calroria.rbe.LoggedInTest;
import com.calroria.rbe.R;
import com.calroria.rbe.ui.main.MainActivity;
import com.calroria.rbe.ui.ocrcarnumber.OcrCarNumActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.device.OcrScanner;

@RunWith(RobolectricTestRunner.class)
public class ReportQueryActivityTest extends LoggedInTest {
    /**
     * setup() runs the activity through create, start and resume, so the screen is ready for input
     * without going through the main screen.
     */
    private static ReportQueryActivity open() {
        return Robolectric.buildActivity(ReportQueryActivity.class).setup().get();
    }

    /**
     * Casts to TextView, so the id must name a TextView or one of its subclasses, such as
     * EditText; any other view throws ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view, so ids from any part of the window's layout are found.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Types the plate and report number and runs the query, as a user can once one is given. */
    private static void query(ReportQueryActivity activity, String plate, String reportNumber) {
        ((EditText) activity.findViewById(R.id.et_idcard)).setText(plate);
        ((EditText) activity.findViewById(R.id.reportNumber)).setText(reportNumber);
        View button = activity.findViewById(R.id.skip_btn);
        // A precondition, not just a click: the button only becomes clickable once a field has
        // text, as the first test shows with both fields empty.
        assertTrue(button.isClickable());
        button.performClick();
    }

    /** The next screen the query opened, once the answer is in. */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) throws Exception {
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the non-null value has to be
        // kept from the same call that tested it.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Building from the started intent hands its extras to the new activity, so that screen
        // sees exactly what the caller sent.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private static AlertDialog awaitDialog() throws Exception {
        // The isShowing check keeps a dismissed earlier dialog, which is still the latest, from
        // ending the wait before the new one appears.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void plateQueryListsTheReportsAndOpensOnesDetail() throws Exception {
        // Starting from MainActivity also checks that its report-query button leads to
        // ReportQueryActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_main_report_query).performClick();
        ReportQueryActivity activity = next(main, ReportQueryActivity.class);
        // With both fields empty the query button is not clickable.
        assertFalse(activity.findViewById(R.id.skip_btn).isClickable());

        // The plate is typed with a lowercase letter and still finds two reports; the detail
        // screen shows it upper-cased.
        query(activity, "苏a12345", "");
        ReportQueryItemActivity results = next(activity, ReportQueryItemActivity.class);
        assertEquals("共查到2条报案信息", text(results, R.id.hint));
        RecyclerView list = results.findViewById(R.id.recyclerView);
        // The rows are awaited because the list fills in after the answer arrives, not at the
        // moment the results screen is built.
        await(() -> list.getChildCount() == 2);
        assertEquals("RDAA201932010000000205", text(list.getChildAt(1), R.id.tv_registno));

        // Clicking a row opens the detail screen for that row's report.
        list.getChildAt(1).performClick();
        ReportInfoActivity detail = next(results, ReportInfoActivity.class);
        String info = text(detail, R.id.tv_report_info);
        // Passing info as the message makes a failure print the whole detail text, whose fields
        // are separated by newlines.
        assertTrue(info, info.startsWith("报案号：RDAA201932010000000205\n车牌号：苏A12345\n出险时间：2019-11-02 17:15"));
        assertTrue(info, info.contains("联系人：刘芳"));
    }

    @Test
    public void reportNumberQueryShowsThatOneReport() throws Exception {
        ReportQueryActivity activity = open();
        // A report number with an empty plate finds exactly that one report.
        query(activity, "", "RDAA201932010000000103");
        ReportQueryItemActivity results = next(activity, ReportQueryItemActivity.class);
        RecyclerView list = results.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 1);
        assertEquals("苏B11111", text(list.getChildAt(0), R.id.tv_licenseno));
        assertEquals("王强", text(list.getChildAt(0), R.id.tv_reportorname));
    }

    @Test
    public void queriesThatFindNothingSayNoData() throws Exception {
        ReportQueryActivity activity = open();
        // An unknown plate answers with a dialog rather than a results screen.
        query(activity, "苏Z00000", "");
        AlertDialog noPlate = awaitDialog();
        assertEquals("暂无数据", shadowOf(noPlate).getMessage().toString());
        // Dismissing it first means the next awaitDialog can only succeed on a new dialog.
        noPlate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        query(activity, "", "RDAA000000000000000000");
        AlertDialog noReport = awaitDialog();
        assertEquals("暂无数据", shadowOf(noReport).getMessage().toString());
        // Neither empty query started another screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverErrorShowsTheErrorDialog() throws Exception {
        ReportQueryActivity activity = open();
        // With the server stopped the request fails, and the titled dialog carries a non-empty
        // error message.
        server.stop();
        query(activity, "苏A12345", "");
        AlertDialog error = awaitDialog();
        assertEquals("提示", shadowOf(error).getTitle().toString());
        assertFalse(shadowOf(error).getMessage().toString().isEmpty());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void datedQueryIsKeptInHistoryAndARowRefillsTheFields() throws Exception {
        ReportQueryActivity activity = open();
        // showCar sets the plate that the next scan returns, as the assertion on et_idcard
        // confirms.
        OcrScanner.showCar("苏A12345", "");
        activity.findViewById(R.id.ocr_car_number).performClick();
        // Read without waiting, so the click starts the OCR screen synchronously.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        OcrCarNumActivity ocr = Robolectric.buildActivity(OcrCarNumActivity.class, scan).setup().get();
        ocr.findViewById(R.id.btn_ocr_scan).performClick();
        // receiveResult passes the scan screen's result code and intent back to the query screen
        // as its activity result, and that result fills the plate field.
        shadowOf(activity).receiveResult(scan, shadowOf(ocr).getResultCode(), shadowOf(ocr).getResultIntent());
        assertEquals("苏A12345", text(activity, R.id.et_idcard));

        // The date row opens an alert dialog whose view holds three NumberPickers: children 0, 1
        // and 2 set year 2019, month 11 and day 2.
        activity.findViewById(R.id.ll_date).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup wheels = (ViewGroup) shadowOf(picker).getView();
        ((NumberPicker) wheels.getChildAt(0)).setValue(2019);
        ((NumberPicker) wheels.getChildAt(1)).setValue(11);
        ((NumberPicker) wheels.getChildAt(2)).setValue(2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field shows the date with dashes (2019-11-02), while the history rows and a refilled
        // field use slashes (2019/11/02).
        await(() -> text(activity, R.id.tv_selected_date).equals("2019-11-02"));

        // the date narrows the plate's two reports to one
        activity.findViewById(R.id.skip_btn).performClick();
        // The result count hint now reads one report instead of the two the plate alone finds.
        assertEquals("共查到1条报案信息", text(next(activity, ReportQueryItemActivity.class), R.id.hint));
        // Advancing the main looper clock by a minute gives the next query a later time; the
        // history lists the newest entry first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // This query ends in a dialog rather than a results screen, yet it is still recorded in
        // the history.
        query(activity, "苏B11111", "");
        awaitDialog();
        ListView history = activity.findViewById(R.id.lv_history);
        // The history adapter is set only once entries exist, so it can be null until the query is
        // recorded.
        await(() -> history.getAdapter() != null && history.getAdapter().getCount() == 2);
        // The history container is visible once the list has rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll).getVisibility());
        // Each row is the plate, five spaces and the slashed date; the empty report number does
        // not appear.
        assertEquals("苏B11111     2019/11/02", history.getAdapter().getItem(0));
        assertEquals("苏A12345     2019/11/02", history.getAdapter().getItem(1));

        // a later visit refills the fields from the older row; running it again moves it up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // A new activity instance reads the same history, so the entries are stored beyond one
        // instance.
        ReportQueryActivity later = open();
        ListView laterHistory = later.findViewById(R.id.lv_history);
        await(() -> laterHistory.getAdapter() != null && laterHistory.getAdapter().getCount() == 2);
        // Row 1 is the older entry; clicking it refills the plate, an empty report number and the
        // date.
        shadowOf(laterHistory).performItemClick(1);
        assertEquals("苏A12345", text(later, R.id.et_idcard));
        assertEquals("", text(later, R.id.reportNumber));
        assertEquals("2019/11/02", text(later, R.id.tv_selected_date));
        later.findViewById(R.id.skip_btn).performClick();
        assertEquals("共查到1条报案信息", text(next(later, ReportQueryItemActivity.class), R.id.hint));
        // Running the refilled query again moves its row to the top and the count stays 2, so a
        // repeated query is not added a second time.
        await(() -> laterHistory.getAdapter().getCount() == 2 && laterHistory.getAdapter().getItem(0).equals("苏A12345     2019/11/02"));
    }
}

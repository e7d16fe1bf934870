/*
 * Opens ChooseActivity for each chooser type through pick, taps one row, and checks that the
 * chosen text comes back as the result extra with that type's result code. Types 1 and 2 bring
 * their own lists, while type 3 lists the JSON array passed under the common key.
 */
package com.calroria.rbe.ui.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calroria.rbe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tall screen qualifier lays out every row that is tapped, so getChildAt, which holds only
 * attached rows, can reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ChooseActivityTest {

    /** Opens the chooser of the given type, taps the row and returns the screen, now finishing. */
    private static ChooseActivity pick(String type, String commonJson, String title, int rows, int row, String expected) {
        // commonJson is null for the types that do not read it, and the extra is then put as null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseActivity.class)
                .putExtra(ChooseActivity.Companion.getCHOOSE_TYPE_KEY(), type)
                .putExtra(ChooseActivity.Companion.getCHOOSE_TYPE_COMMON_KEY(), commonJson);
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) choose.findViewById(R.id.title_text)).getText().toString());
        RecyclerView list = choose.findViewById(R.id.recyclerViewList);
        // The item count comes from the adapter, while the tapped row must be a laid-out child
        // view.
        assertEquals(rows, list.getAdapter().getItemCount());
        TextView text = list.getChildAt(row).findViewById(R.id.item_view_text);
        assertEquals(expected, text.getText().toString());
        // The click must finish the screen and set the result at once, since no looper is idled in
        // between.
        list.getChildAt(row).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(expected, shadowOf(choose).getResultIntent().getStringExtra("choose_type_result"));
        return choose;
    }

    @Test
    public void carBrandComesBackWithTheBrandResultCode() {
        // Type 1 lists 17 brands, and the third row is tapped.
        ChooseActivity choose = pick("1", null, "车辆品牌", 17, 2, "本田");
        assertEquals(ChooseActivity.Companion.getRESULT_CAR_BRAND_CODE(), shadowOf(choose).getResultCode());
    }

    @Test
    public void accidentLiabilityComesBackWithTheAccidentResultCode() {
        // Type 2 has five rows, and the last one is tapped.
        ChooseActivity choose = pick("2", null, "事故责任", 5, 4, "无责");
        assertEquals(ChooseActivity.Companion.getRESULT_ACCIDENT_CODE(), shadowOf(choose).getResultCode());
    }

    @Test
    public void callersListComesBackWithTheCommonResultCode() {
        // The three JSON strings become the rows in order, so row 1 is the second string.
        ChooseActivity choose = pick("3", "[\"驾驶员\",\"乘客\",\"行人\"]", "请选择", 3, 1, "乘客");
        assertEquals(ChooseActivity.Companion.getRESULT_COMMON_CODE(), shadowOf(choose).getResultCode());
    }
}

/*
 * Checks AboutTejaratActivity through its view ids: the three-tab bar, the rate calculator, and
 * the service sections that open and close when their header is tapped. The calculator is driven
 * by typing an amount into the input field and clicking the convert button. setUp builds a fresh,
 * resumed activity before each test, so the tests share no screen state.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class BankTest {

    /**
     * Rebuilt by setUp for every test.
     */
    private AboutTejaratActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume and makes the activity visible, so its views are
        // laid out and accept clicks.
        activity = Robolectric.buildActivity(AboutTejaratActivity.class).setup().get();
        // Runs the tasks queued on the main looper during start-up, so each test begins from a
        // settled screen.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the id is not a TextView; an EditText passes because it extends
     * TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the amount, then clicks convert; the tests read the results right after the click, so
     * the click handler must update them synchronously.
     */
    private void calculate(String amount) {
        ((EditText) activity.findViewById(R.id.etInputValue)).setText(amount);
        activity.findViewById(R.id.buttonConvertRate).performClick();
    }

    @Test
    public void opensOnItsThreeTabs() {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // Exactly three tabs, in services, rate, contact order, with the first one selected at
        // start.
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.title_section_services), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.title_section_rate), tabs.getTabAt(1).getText());
        assertEquals(activity.getString(R.string.title_section_contact), tabs.getTabAt(2).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
        // llSection2 being shown means the first tab's page is the one on screen.
        assertTrue(activity.findViewById(R.id.llSection2).isShown());
    }

    @Test
    public void savingsInterestOfAMillionRials() {
        calculate("1000000");
        // The input is rewritten with thousands separators after the calculation.
        assertEquals("1,000,000", text(R.id.etInputValue));
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinnerAccountType)).getSelectedItemPosition());
        // Both expected figures fit a 20% yearly rate on the default account type (position 0):
        // 1,000,000 × 0.2 / 365 ≈ 547.9, shown as 548, and 1,000,000 × 0.2 / 12 ≈ 16,666.7, shown
        // as 16,667.
        assertEquals("548 ریال", text(R.id.tvDailyRate));
        assertEquals("16,667 ریال", text(R.id.tvMonthlyRate));
    }

    @Test
    public void emptyAmountLeavesTheResults() {
        // The first call fills the results; an empty amount and then a change of account type must
        // both leave them as they were.
        calculate("1000000");
        calculate("");
        ((Spinner) activity.findViewById(R.id.spinnerAccountType)).setSelection(2);
        // A Spinner reports a new selection through a message posted to the main looper, so the
        // looper must run before the check.
        shadowOf(getMainLooper()).idle();
        assertEquals("548 ریال", text(R.id.tvDailyRate));
        assertEquals("16,667 ریال", text(R.id.tvMonthlyRate));
    }

    @Test
    public void sectionHeaderOpensAndClosesItsSection() {
        // The section body starts GONE; each click on its header toggles it.
        View body = activity.findViewById(R.id.tvServices3);
        assertEquals(View.GONE, body.getVisibility());
        activity.findViewById(R.id.llSection3).performClick();
        assertEquals(View.VISIBLE, body.getVisibility());
        assertTrue(text(R.id.tvServices3).contains("تسهیلات"));
        activity.findViewById(R.id.llSection3).performClick();
        assertEquals(View.GONE, body.getVisibility());
        // tvServices2 stays hidden, so toggling one section leaves the others alone.
        assertEquals(View.GONE, activity.findViewById(R.id.tvServices2).getVisibility());
    }
}

/*
 * Shows one day in three calendars, Gregorian (miladi), Persian solar (shamsi) and lunar Hijri
 * (qamari), and lets the user pick a new date in any of them. A tap on a field opens the matching
 * picker dialog. The picked value runs through a chain that ends in convertMiladi: a qamari date
 * becomes a shamsi one, a shamsi date becomes miladiDate, and convertMiladi rewrites all three
 * fields from miladiDate. miladiDate and shamsiDate hold the state between picks, while the qamari
 * value is read back by splitting its field's text.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import calendar.DateConverter;
import calendar.PersianDate;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.dalvevel.tejarat.cal.calendardemo.util.Convert;
import com.dalvevel.tejarat.cal.calendardemo.util.DateDto;
import com.dalvevel.tejarat.cal.calendardemo.util.MiscUtil;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ConvertActivity extends AppCompatActivity implements View.OnClickListener,
        PersianDatePickerDialogFragment.DatePickerDialogListener, MiladiDatePickerDialogFragment.DatePickerDialogListener,
        QamariDatePickerDialogFragment.DatePickerDialogListener {

    private TextView shamsiText, miladiText, qamariText;
    private Toolbar toolbar;
    private DatePickerDialog.OnDateSetListener myDateListener;
    /**
     * Digit characters that Utils.formatNumber uses when writing the shamsi and qamari fields.
     * When those fields are split later, Integer.parseInt reads any Unicode decimal digit, not
     * only ASCII ones.
     */
    private char[] digits;
    /**
     * Pattern for every miladi value that convertMiladi writes, for example 2024/03/05.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    Date miladiDate;
    PersianDate shamsiDate;
    String qamariDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("مبدل تاریخ ");

        digits = Utils.getInstance().preferredDigits(this);

        shamsiText = (TextView) findViewById(R.id.tvShamsiConvert);
        miladiText = (TextView) findViewById(R.id.tvMiladiConvert);
        qamariText = (TextView) findViewById(R.id.tvQamariConvert);
        miladiDate = new Date();
        shamsiDate = Utils.getPersianDate(miladiDate);
        miladiText.setText(sdf.format(miladiDate));
        // Derives miladiDate back from the shamsi date and fills all three fields, so the screen
        // opens with today shown consistently.
        convertShamsi();
        shamsiText.setOnClickListener(this);
        miladiText.setOnClickListener(this);
        qamariText.setOnClickListener(this);
        changeTheme(Utils.getToday().getMonth() - 1);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The toolbar's up arrow acts as the back button.
            super.onBackPressed();
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvShamsiConvert:
                selectShamsi();
                break;
            case R.id.tvMiladiConvert:
                selectMiladi();
                break;
            case R.id.tvQamariConvert:
                selectQamari();
                break;
        }
    }

    private void convertQamari() {
        // The field must read year/month/day with three numeric parts; for example "1445/9/1"
        // gives 1445, 9 and 1. Any other text makes the index or parseInt throw.
        String qday[] = qamariText.getText().toString().split("/");
        Convert c = new Convert(Integer.parseInt(qday[0]), Integer.parseInt(qday[1]), Integer.parseInt(qday[2]));
        DateDto s = c.Hijri2Jalali();
        shamsiDate = new PersianDate(s.getYear(), s.getMonth(), s.getDate());
        convertShamsi();
    }

    private void convertShamsi() {
        // Goes through DateConverter rather than Convert, then lets convertMiladi write the
        // fields.
        miladiDate = DateConverter.persianToCivil(shamsiDate).getCalendar().getTime();
        convertMiladi();
    }

    private void convertMiladi() {
        miladiText.setText(sdf.format(miladiDate));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(miladiDate);
        // Calendar.MONTH is zero-based while Convert takes a 1-based month, so March (2) is passed
        // as 3.
        Convert c = new Convert(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        DateDto j = c.Gregorian2Jalali();
        shamsiText.setText(Utils.formatNumber(j.getYear() + "/" + j.getMonth() + "/" + j.getDate(), digits));
        // The Hijri date is computed from the Persian date just found, not straight from the
        // Gregorian one.
        Convert c1 = new Convert(j);
        DateDto q = c1.Jalali2Hijri();
        qamariText.setText(Utils.formatNumber(q.getYear() + "/" + q.getMonth() + "/" + q.getDate(), digits));
        qamariDate = qamariText.getText().toString();
    }

    private void selectMiladi() {
        final Calendar c = Calendar.getInstance();
        c.setTime(miladiDate);
        // The picker takes a 1-based month, hence the +1.
        final MiladiDatePickerDialogFragment miladiDialog =
                MiladiDatePickerDialogFragment.newInstance(getString(R.string.select_miladi_date), c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), this);
        miladiDialog.show(getSupportFragmentManager(), "Select Miladi");
    }

    private void selectQamari() {
        String qday[] = qamariText.getText().toString().split("/");
        Convert c = new Convert(Integer.parseInt(qday[0]), Integer.parseInt(qday[1]), Integer.parseInt(qday[2]));
        final QamariDatePickerDialogFragment qamariDialog =
                QamariDatePickerDialogFragment.newInstance(getString(R.string.select_shamsi_date), Integer.parseInt(qday[0]),
                        Integer.parseInt(qday[1]), Integer.parseInt(qday[2]), this);
        qamariDialog.show(getSupportFragmentManager(), "Select Qamari");
    }

    private void selectShamsi() {
        final PersianDatePickerDialogFragment persianDialog =
                PersianDatePickerDialogFragment.newInstance(getString(R.string.select_shamsi_date), shamsiDate.getYear(),
                        shamsiDate.getMonth(), shamsiDate.getDayOfMonth(), this);

        persianDialog.show(getSupportFragmentManager(), "Select Shamsi");
    }

    /**
     * The three pickers answer here, so a picker that the system recreated (after a rotation)
     * still reaches this screen.
     */
    @Override
    public void onDialogPositiveListener(DialogFragment dialog) {
        // Dialogs are told apart by class. Anything that is neither a Miladi nor a Qamari picker
        // is cast to the Persian picker.
        if (dialog instanceof MiladiDatePickerDialogFragment) {
            Calendar c = Calendar.getInstance();
            // Starting from the current miladiDate keeps its time of day, since set below changes
            // only the year, month and day.
            c.setTime(miladiDate);
            int year = ((MiladiDatePickerDialogFragment) dialog).getYear();
            // The picker's month is 1-based and Calendar.set wants it zero-based, so a picked 3
            // becomes 2 (March).
            int monthOfYear = ((MiladiDatePickerDialogFragment) dialog).getMonth() - 1;
            int dayOfMonth = ((MiladiDatePickerDialogFragment) dialog).getDay();
            c.set(year, monthOfYear, dayOfMonth);
            miladiDate = c.getTime();
            String d = year + "/" + monthOfYear + "/" + dayOfMonth;
            // convertMiladi rewrites this field straight after, from miladiDate in the yyyy/MM/dd
            // pattern.
            miladiText.setText(d);
            convertMiladi();
        } else if (dialog instanceof QamariDatePickerDialogFragment) {
            String d = ((QamariDatePickerDialogFragment) dialog).getYear()
                    + "/" + ((QamariDatePickerDialogFragment) dialog).getMonth()
                    + "/" + ((QamariDatePickerDialogFragment) dialog).getDay();
            qamariText.setText(d);
            // Parses the text just written, so the Hijri value goes through the same split as a
            // field that was tapped.
            convertQamari();
        } else {
            int year = ((PersianDatePickerDialogFragment) dialog).getYear();
            int monthOfYear = ((PersianDatePickerDialogFragment) dialog).getMonth();
            int dayOfMonth = ((PersianDatePickerDialogFragment) dialog).getDay();
            String d = year + "/" + monthOfYear + "/" + dayOfMonth;
            // The picker values go into PersianDate unchanged, matching how selectShamsi passed
            // shamsiDate's fields to the picker.
            shamsiDate = new PersianDate(year, monthOfYear, dayOfMonth);
            shamsiText.setText(d);
            convertShamsi();
        }
        // Every kind of picker is dismissed only after the fields are updated.
        dialog.dismiss();
    }

    @Override
    public void onDialogNegativeListener(DialogFragment dialog) {
        dialog.dismiss();
    }


    public void changeTheme(int month) {
        // One theme index picks matching entries from four parallel colour arrays, for the
        // toolbar, title text, body and status bar.
        int themeIndexOfMonth = Utils.getThemeIndexOfMonth(month);
        toolbar.setBackgroundColor(DalvevelCalendar.toolbarColors[themeIndexOfMonth]);
        toolbar.setTitleTextColor(DalvevelCalendar.toolbarTextColors[themeIndexOfMonth]);
        findViewById(R.id.convertBody).setBackgroundColor(DalvevelCalendar.backgoundColors[themeIndexOfMonth]);
        MiscUtil.setStatusBarColor(this, DalvevelCalendar.statusbarColors[themeIndexOfMonth]);
    }

}

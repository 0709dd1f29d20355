/*
 * Lets the user choose one of three color themes, stored as 0, 1 or 2 under "theme_id", and switch
 * the date notification, stored as 1 or 0 under "date_notification". onCreate reads both
 * preferences and checks the matching controls. It records the checked theme button in selectedId
 * before attaching the change listener, then tints the screen by today's month. Choosing another
 * theme opens a confirmation dialog: OK saves the index and restarts the app through
 * restartAndChangeTheme, while Cancel rechecks the previous button. The checkbox writes its
 * preference and sets or removes the alarm through HomeActivity.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvevel.tejarat.cal.calendardemo.util.MiscUtil;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

public class SettingsActivity extends AppCompatActivity {

    private RadioButton rbSimple, rbSeason, rbMonth;
    private RadioGroup theme;
    private CheckBox notifyCal;
    /**
     * Id of the radio button for the stored theme. The change listener ignores this id, so
     * restoring it after Cancel opens no second dialog.
     */
    private int selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setText("تنظیمات");

        theme = (RadioGroup) findViewById(R.id.rgTheme);
        rbSimple = (RadioButton) findViewById(R.id.radioButton0);
        rbSeason = (RadioButton) findViewById(R.id.radioButton1);
        rbMonth = (RadioButton) findViewById(R.id.radioButton2);

        // The preferences return -1 for a missing key, so -1 means first run; it is saved as 0,
        // the simple theme.
        int themeId = DalvevelCalendar.settings.getPreferenceInteger("theme_id");

        if (themeId == -1) {
            DalvevelCalendar.settings.setPreferenceInteger("theme_id", 0);
            themeId = 0;
        }

        // Any stored value other than 1 or 2 selects the simple theme.
        if (themeId == 1) {
            rbSeason.setChecked(true);
            selectedId = rbSeason.getId();
        } else if (themeId == 2) {
            rbMonth.setChecked(true);
            selectedId = rbMonth.getId();
        } else {
            rbSimple.setChecked(true);
            selectedId = rbSimple.getId();
        }

        notifyCal = (CheckBox) findViewById(R.id.cbNotifiCal);
        notifyCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableNotificationCalendar();
            }
        });

        // An unset key reads as -1, so the box starts unchecked until the user turns it on.
        notifyCal.setChecked(DalvevelCalendar.settings.getPreferenceInteger("date_notification") == 1);

        notifyCal.setTypeface(DalvevelCalendar.getInstance().getSans());
        rbSimple.setTypeface(DalvevelCalendar.getInstance().getSans());
        rbSeason.setTypeface(DalvevelCalendar.getInstance().getSans());
        rbMonth.setTypeface(DalvevelCalendar.getInstance().getSans());

        RadioGroup.OnCheckedChangeListener changedTheme = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener is attached after the initial setChecked calls, and this test skips
                // the stored button, so only a real change by the user opens the dialog. Example:
                // with stored theme 1, tapping the month button runs changeColorTheme(2).
                if (checkedId != selectedId) {
                    if (checkedId == rbMonth.getId())
                        changeColorTheme(2);
                    else if (checkedId == rbSeason.getId())
                        changeColorTheme(1);
                    else
                        changeColorTheme(0);
                }
            }
        };

        theme.setOnCheckedChangeListener(changedTheme);
        changeTheme(Utils.getToday().getMonth() - 1);
    }

    /**
     * Maps the month through Utils.getThemeIndexOfMonth to one index used for every
     * DalvevelCalendar color array here, so that index must be in range for each array. The radio
     * buttons and checkbox take the status bar color as their text color.
     */
    public void changeTheme(int month) {
        int themeIndexOfMonth = Utils.getThemeIndexOfMonth(month);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(DalvevelCalendar.toolbarColors[themeIndexOfMonth]);
        toolbar.setTitleTextColor(DalvevelCalendar.toolbarTextColors[themeIndexOfMonth]);

        View mainView = findViewById(R.id.settingsMain);
        mainView.setBackgroundColor(DalvevelCalendar.backgoundColors[themeIndexOfMonth]);

        MiscUtil.setStatusBarColor(this, DalvevelCalendar.statusbarColors[themeIndexOfMonth]);

        rbSimple.setTextColor(DalvevelCalendar.statusbarColors[themeIndexOfMonth]);
        rbSeason.setTextColor(DalvevelCalendar.statusbarColors[themeIndexOfMonth]);
        rbMonth.setTextColor(DalvevelCalendar.statusbarColors[themeIndexOfMonth]);
        notifyCal.setTextColor(DalvevelCalendar.statusbarColors[themeIndexOfMonth]);

    }

    /**
     * Runs from the click listener after the box has toggled, so isChecked is already the new
     * state.
     */
    private void enableNotificationCalendar() {
        if (notifyCal.isChecked()) {
            DalvevelCalendar.settings.setPreferenceInteger("date_notification", 1);
            HomeActivity.setAlarm(this);
        } else {
            DalvevelCalendar.settings.setPreferenceInteger("date_notification", 0);
            HomeActivity.removeAlarm(this);
        }
    }


    /**
     * Index 1 and 2 pick the season and month messages, and anything else picks the disable
     * message. The dialog is not cancelable, so back or an outside touch cannot close it and leave
     * the radio group on an unconfirmed choice.
     */
    private void changeColorTheme(final int index) {
        String msg = "";

        if (index == 1)
            msg = getString(R.string.enable_season_theme);
        else if (index == 2)
            msg = getString(R.string.enable_month_theme);
        else
            msg = getString(R.string.disable_color_theme);

        final Dialog dialog = new Dialog(SettingsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_change_theme);
        dialog.setCancelable(false);
        // The dialog takes its colors from Utils.getCurrentThemeIndex, not from the month index
        // that changeTheme uses.
        int theme = Utils.getCurrentThemeIndex();
        dialog.findViewById(R.id.llChangeTheme).setBackgroundColor(DalvevelCalendar.backgoundColors[theme]);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView desc = (TextView) dialog.findViewById(R.id.desc);

        title.setText("تغییر تم");
        title.setTextColor(DalvevelCalendar.fabColors[theme]);

        desc.setText(msg);
        desc.setTextColor(DalvevelCalendar.toolbarColors[theme]);

        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
        Button dialogButtonOk = (Button) dialog.findViewById(R.id.buttonOk);
        dialogButtonOk.setTextColor(DalvevelCalendar.statusbarColors[theme]);

        dialogButtonCancel.setTypeface(DalvevelCalendar.getInstance().getSansBold());
        dialogButtonOk.setTypeface(DalvevelCalendar.getInstance().getSansBold());

        dialogButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written before restartAndChangeTheme, which ends the process,
                // so the new value is already stored when the app starts again.
                DalvevelCalendar.settings.setPreferenceInteger("theme_id", index);
                restartAndChangeTheme();
                dialog.dismiss();
            }
        });

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns the group to the stored theme's button.
                dialog.dismiss();
                ((RadioButton) findViewById(selectedId)).setChecked(true);
            }
        });

        dialog.show();
    }

    /**
     * Schedules HomeActivity through AlarmManager RTC one second from now, then System.exit(0)
     * ends the process, so the app starts again in a fresh process. FLAG_CANCEL_CURRENT replaces
     * any earlier PendingIntent with request code 123456. RTC does not wake a sleeping device.
     */
    private void restartAndChangeTheme() {
        Intent mStartActivity = new Intent(getApplicationContext(), HomeActivity.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        System.exit(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

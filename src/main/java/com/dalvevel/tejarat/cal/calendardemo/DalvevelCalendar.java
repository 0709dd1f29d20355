/*
 * Application subclass that, on start, stores itself as a static singleton and routes uncaught
 * exceptions to an analytics tracker before the earlier default handler. It then sets up the Parse
 * backend with an anonymous user and a public-read default ACL. It loads the holiday data and the
 * language, fills typefaces and static theme color arrays that other screens read, and schedules a
 * repeating broadcast every two hours starting at once. The static fields stay null until onCreate
 * has run, so every reader depends on the application having been created first.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.google.android.gms.analytics.ExceptionParser;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;
import com.orm.SugarApp;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import java.io.IOException;

public class DalvevelCalendar extends SugarApp {
    /**
     * Assigned in onCreate and returned by getInstance; it is null before the application object
     * is created.
     */
    private static DalvevelCalendar sInstance;

    public final static String CT_ENABLE = "color_theme";

    public static SharedPreferencesManager settings;
    /**
     * These color arrays stay null until loadThemes runs near the end of onCreate; each is filled
     * from its own int-array resource.
     */
    public static int[] toolbarColors;
    public static int[] toolbarTextColors;
    public static int[] backgoundColors;
    public static int[] fabIconColors;
    public static int[] fabColors;
    public static int[] dayArchColors;
    public static int[] currentDayColors;
    public static int[] absentDayColors;
    public static int themeMode = -1;
    public static int[] highlightColors;
    public static int statusbarColors[];


    /**
     * Created lazily by getDefaultTracker and then reused for every later call, including by the
     * exception reporter.
     */
    private Tracker mTracker;


    public final static String ALARM_TEXT_ID = "notification";
    public static final long ALARM_LONG_ID = 3747L;
    public final static String NOTIFICAL = "date_notification";
    private Typeface sSans;

    private Typeface sSansBold;
    private Typeface sSansLight;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        settings=new SharedPreferencesManager(this);
        GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(30);
        // The reporter wraps the handler that was the default until now, so after the crash is
        // reported the earlier handler still receives the exception.
        Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
                getDefaultTracker(), // Currently used Tracker.
                Thread.getDefaultUncaughtExceptionHandler(), // Current default uncaught exception handler.
                getApplicationContext()); // Context of the application.
        ((ExceptionReporter) myHandler).setExceptionParser(new ExceptionParser() {

            @Override
            public String getDescription(String threadName, Throwable throwable) {
                //Parse exception
                StringBuilder exceptionFirstLines = new StringBuilder();
                // The test i++ >= 10 compares before incrementing, so the loop appends frames 0
                // through 10, eleven at most, each followed by a semicolon.
                int i = 0;
                for (StackTraceElement ste : throwable.getStackTrace()) {
                    exceptionFirstLines.append(ste.toString()).append(";");
                    if (i++ >= 10) {
                        break;
                    }
                }
                String exceptionDescription = exceptionFirstLines.toString();
                // Descriptions longer than 150 characters are cut to their first 149 characters.
                if (exceptionDescription.length() > 150) {
                    exceptionDescription = exceptionDescription.substring(0, 149);
                }
                return exceptionDescription;
            }
        });

        // Make myHandler the new default uncaught exception handler.
        Thread.setDefaultUncaughtExceptionHandler(myHandler);

        // The Parse SDK needs the local datastore enabled before initialize is called.
        Parse.enableLocalDatastore(this);
        Parse.initialize(this);
        ParseInstallation.getCurrentInstallation().saveInBackground();
        // With automatic users there is always an anonymous current user; the default ACL then
        // gives public read on new objects, and the second argument true also grants that current
        // user access.
        ParseUser.enableAutomaticUser();
        ParseACL defaultACL = new ParseACL();
        defaultACL.setPublicReadAccess(true);
        ParseACL.setDefaultACL(defaultACL, true);

        // Holidays come from the raw events resource and are loaded into the Utils singleton
        // together with the saved language.
        Utils.getInstance().loadHolidays(getResources().openRawResource(R.raw.events));
        Utils.getInstance().loadLanguageFromSettings(getApplicationContext());

        loadTypeface();
        loadThemes();

        // Schedule the synchronizer broadcast every two hours
        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        Intent i = new Intent("com.dalvevel.tejarat.cal.CalendarSynchronizer");
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with this action and request code
        // 0, so each start replaces the previous one instead of adding another.
        PendingIntent pi = PendingIntent
                .getBroadcast(getApplicationContext(), 0, i,
                        PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP with the current time sends the first broadcast right away and then one every
        // 2 * INTERVAL_HOUR, waking the device if it sleeps.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                2 * AlarmManager.INTERVAL_HOUR, pi);

    }


    /**
     * Copies each color resource array into its static field once per process start.
     */
    private void loadThemes() {
        toolbarColors = getResources().getIntArray(R.array.toolbar_colors);
        toolbarTextColors = getResources().getIntArray(R.array.toolbar_text_colors);
        backgoundColors = getResources().getIntArray(R.array.background_colors);
        dayArchColors = getResources().getIntArray(R.array.day_arch_colors);
        fabIconColors = getResources().getIntArray(R.array.fab_icon_color);
        fabColors = getResources().getIntArray(R.array.home_fab_colors);
        currentDayColors = getResources().getIntArray(R.array.current_day_colors);
        absentDayColors = getResources().getIntArray(R.array.absent_day_colors);
        highlightColors=getResources().getIntArray(R.array.highlight_colors);
        statusbarColors=getResources().getIntArray(R.array.day_arch_colors);

    }



    /**
     * The value is written once in onCreate; synchronized here only guards this read.
     */
    public static synchronized DalvevelCalendar getInstance() {
        return sInstance;
    }

    public Typeface getsSansLight() {
        return sSansLight;

    }
    /**
     * Fonts load twice: into SharedValues with no error check, and into the instance fields after
     * each asset is test-opened. An IOException stops the try at that point, so any later fields
     * stay null.
     */
    private void loadTypeface() {
        SharedValues.font = Typeface.createFromAsset(
                this.getAssets(), "fonts/IRAN Sans.ttf");
        SharedValues.fontBold = Typeface.createFromAsset(
                this.getAssets(), "fonts/IRAN Sans Bold.ttf");

        AssetManager mgr = this.getAssets();
        try {
            // Opening and closing the asset first turns a missing file into an IOException caught
            // below, before createFromAsset is reached.
            mgr.open("fonts/IRAN Sans.ttf").close();
            sSans = Typeface.createFromAsset(mgr, "fonts/IRAN Sans.ttf");

            mgr.open("fonts/IRAN Sans Bold.ttf").close();
            sSansBold = Typeface.createFromAsset(mgr, "fonts/IRAN Sans Bold.ttf");
            mgr.open("fonts/IRANSansLight.ttf").close();
            sSansLight=Typeface.createFromAsset(mgr,"fonts/"+"IRANSansLight.ttf");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Typeface getSans() {
        return sSans;
    }

    public Typeface getSansBold() {
        return sSansBold;
    }



    /**
     * synchronized so two first calls cannot each build a tracker; its settings come from the
     * global_tracker XML resource.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}

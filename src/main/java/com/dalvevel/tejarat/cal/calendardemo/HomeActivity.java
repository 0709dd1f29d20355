/*
 * Hosts the navigation drawer and swaps calendar, notes, tasks and events fragments into
 * R.id.frame, each swap going onto the back stack. onCreate first sets the static
 * DalvevelCalendar.themeMode from the theme preference, then inflates the layout and drawer, then
 * shows the day fragment once the first layout pass finishes, and finally schedules the daily date
 * notification. Every navigation method follows the same order: replace the fragment, show or hide
 * the floating button, reset all drawer icons, then highlight the chosen one. Back presses pop the
 * stack until one entry remains, and then exiting needs a second press within two seconds.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvevel.tejarat.cal.calendardemo.fragments.EventsFragment;
import com.dalvevel.tejarat.cal.calendardemo.fragments.NotesFragment;
import com.dalvevel.tejarat.cal.calendardemo.fragments.TasksFragment;
import com.dalvevel.tejarat.cal.calendardemo.util.CustomTypefaceSpan;
import com.dalvevel.tejarat.cal.calendardemo.util.MiscUtil;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * The home activity. It contains the navigation drawer layout and a frame layout inside it,
 * in which the user can switch the calendar type fragments using the drawer.
 * */
public class HomeActivity extends AppCompatActivity implements FabClickListener, UnfoldListener {
	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	private FragmentTransaction fragmentTransaction;

	Toolbar toolbar;
	FloatingActionButton fab;
	View main;

	/**
	 * Stays null until onCreateOptionsMenu runs, so changeTheme only restyles menu titles after
	 * the menu exists.
	 */
	private Menu menu;
	/**
	 * Holds the most recent day fragment built by goToDayFragment; the other screens do not update
	 * it.
	 */
	private CalendarViewPagerFragment fragment;

	/**
	 * A single theme index from the month selects entries in several DalvevelCalendar color arrays,
	 * so those arrays need matching lengths. It needs toolbar, fab and main to be set, which
	 * happens in onCreate. The drawer background is set to the same translucent gray whatever the
	 * month.
	 */
	public void changeTheme(int month) {
		int themeIndexOfMonth = Utils.getThemeIndexOfMonth(month);
		toolbar.setBackgroundColor(DalvevelCalendar.toolbarColors[themeIndexOfMonth]);
		toolbar.setTitleTextColor(DalvevelCalendar.toolbarTextColors[themeIndexOfMonth]);
		fab.setBackgroundTintList(ColorStateList.valueOf(DalvevelCalendar.fabColors[themeIndexOfMonth]));
		main.setBackgroundColor(DalvevelCalendar.backgoundColors[themeIndexOfMonth]);
		setStatusBarColor(DalvevelCalendar.getInstance().statusbarColors[themeIndexOfMonth]);
		if (menu != null) {
			changeMenuFont(menu, DalvevelCalendar.getInstance().statusbarColors[themeIndexOfMonth]);
		}
		navigationView.setBackgroundColor(Color.parseColor("#88424242"));
	}

	/**
	 * The body is empty and super is not called, so this activity writes nothing into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initializeUI so that DalvevelCalendar.themeMode is already set when the layout
		// is inflated.
		checkThemeSettings();
		initializeUI();
		main = findViewById(R.id.main_content);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		// The button starts hidden; the goTo methods and showFab decide later whether it is shown.
		fab.hide();
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onFabClicked();
			}
		});
		// show the day view once the layout has been measured
		ViewTreeObserver vto = main.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes the day fragment load only once; otherwise
				// each later layout pass would replace the fragment again and add another back
				// stack entry.
				main.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				goToDayFragment(Calendar.getInstance());
			}
		});

		setNotificationAlarms();
	}

	/**
	 * Maps the stored theme_id to themeMode: zero or negative gives -1, 2 gives 1, and any other
	 * positive value gives 0 (for example 1 or 3 both give 0).
	 */
	private void checkThemeSettings() {
		if (DalvevelCalendar.settings.getPreferenceInteger("theme_id") <= 0) {

			DalvevelCalendar.themeMode = -1;
		} else {

			if (DalvevelCalendar.settings.getPreferenceInteger("theme_id") == 2) {
				DalvevelCalendar.themeMode = 1;
			} else {
				DalvevelCalendar.themeMode = 0;
			}

		}
	}

	/**
	 * A stored value of -1 means the setting was never written, so it is saved as 1 (on) first;
	 * only an explicit 0 turns the alarm off. The alarm starts at midnight at the start of the
	 * current day and repeats daily, so a start time already past is delivered right away.
	 */
	public static void setAlarm(Context context){
		if (DalvevelCalendar.settings.getPreferenceInteger("date_notification") == -1) {
			DalvevelCalendar.settings.setPreferenceInteger("date_notification", 1);
		}
		if (DalvevelCalendar.settings.getPreferenceInteger("date_notification") != 0) {
			AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);

			Intent eventIntent = new Intent(context, AlarmReceiver.class);
			eventIntent.putExtra("notification", DalvevelCalendar.ALARM_LONG_ID);
			// Request code 1 and an intent with the same target as removeAlarm make both methods
			// refer to the same PendingIntent; FLAG_CANCEL_CURRENT replaces any earlier one, so
			// each onCreate swaps the alarm instead of adding another.
			PendingIntent eventIntentPending = PendingIntent.getBroadcast(context, 1, eventIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, eventIntentPending);
		}
	}
	/**
	 * Rebuilds the same intent and request code as setAlarm so that cancel matches the scheduled
	 * alarm, then also removes any notification already shown.
	 */
	public static void removeAlarm(Context context){
		AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);

		Intent eventIntent = new Intent(context, AlarmReceiver.class);
		eventIntent.putExtra("notification", DalvevelCalendar.ALARM_LONG_ID);

		PendingIntent eventIntentPending = PendingIntent.getBroadcast(context, 1, eventIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		am.cancel(eventIntentPending);
		//clear the current notification
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);

		// Removes the notification posted under tag "3747" and id 3747.
		notificationManager.cancel("3747", 3747);


	}
	private void setNotificationAlarms() {
		setAlarm(this);
	}

	/**
	 * setContentView has to come before every findViewById below. The drawer toggle links the
	 * toolbar's home button to the drawer, and syncState makes its icon match the drawer's current
	 * open or closed state.
	 */
	private void initializeUI() {
		setContentView(R.layout.activity_home);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");
		toolbar.setBackgroundResource(R.color.primary_color);
		setStatusBarColor(getResources().getColor(R.color.status_bar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
			// Called when a drawer has settled in a completely closed state.
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);

			}

			// Called when a drawer has settled in a completely open state.
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

			}

		};
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		actionBarDrawerToggle.syncState();
		navigationView = (NavigationView) findViewById(R.id.navigation_view);

		// Needs navigationView, which is assigned on the line above.
		setUpNavClick();
	}

	/**
	 * Sizes the header so all items fit the screen height. Example at density 2: padding = 60 + 24
	 * = 84; a 1920 px display gives lh = 1836; with 7 children nh = 262, capped at 1.1 times a 200
	 * px icon height to 220. Then nm = 11, and a 300 px wide icon gives nw = 330, so the drawer is
	 * 10 + 330 = 340 px wide. The header needs at least one child, because a count of zero would
	 * divide by zero.
	 */
	private void setUpNavClick() {


		ViewGroup headerLayout = (ViewGroup) navigationView.inflateHeaderView(R.layout.nav_header);

		float dpScale = Resources.getSystem().getDisplayMetrics().density;
		LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();

		int padding = (int) (30 * dpScale + (2*6*dpScale));
		Display display = getWindowManager().getDefaultDisplay();

		// The day_color bitmap sets the height cap and the aspect ratio for every item; the cast
		// only works if that resource is a BitmapDrawable.
		Bitmap bd = ((BitmapDrawable) getResources().getDrawable(R.drawable.day_color)).getBitmap();

		int lh = display.getHeight() - padding, nh = (lh / (headerLayout.getChildCount()));

		if (nh > (bd.getHeight() * 1.1)) {
			nh = (int) (bd.getHeight() * 1.1);
		}

		// items overlap each other by 5% of their height
		int nm = (int) (nh * 0.05);

		int nw = (int) (bd.getWidth() * nh * 1.0f / bd.getHeight());

		// The 30 dp top padding is the same 30 dp already taken off the usable height.
		headerLayout.setPadding((int) (5 * dpScale), (int) (30 * dpScale), 0, 0);

		headerParams.height = lh;
		headerParams.width = headerLayout.getPaddingLeft() + nw;

		navigationView.getLayoutParams().width = headerParams.width;

		for (int i = 0; i < headerLayout.getChildCount(); i++) {
			View v = headerLayout.getChildAt(i);
			LinearLayout.LayoutParams lv = (LinearLayout.LayoutParams) v.getLayoutParams();

			lv.height = nh;
			lv.width = nw;
			// The first item gets no negative margin, so the column begins right at the top
			// padding.
			if (i > 0) {
				lv.topMargin = -nm;
			}
		}

		// Day and month open at today's date; every item runs the matching navigation method,
		// which also closes the drawer.
		headerLayout.findViewById(R.id.ivNavDay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToDayFragment(Calendar.getInstance());
			}
		});
		headerLayout.findViewById(R.id.ivNavMonth).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToMonthFragment(Calendar.getInstance());
			}
		});
		headerLayout.findViewById(R.id.ivNavYear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToYearFragment();
			}
		});
		headerLayout.findViewById(R.id.ivNavNotes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToNotesFragment();
			}
		});
		headerLayout.findViewById(R.id.ivNavTasks).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToTasksFragment();
			}
		});
		headerLayout.findViewById(R.id.ivNavEvents).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToEventsFragment();
			}
		});
		headerLayout.findViewById(R.id.ivNavTejarat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToTejaratActivity();
			}
		});
	}

	/**
	 * Clears the icon highlights without marking any item, because this opens a separate activity
	 * instead of replacing a fragment.
	 */
	private void goToTejaratActivity() {
		resetDrawerLayout();
		drawerLayout.closeDrawers();
		Intent i = new Intent(this, AboutTejaratActivity.class);
		startActivity(i);
	}

	/**
	 * Calls resetDrawerLayout before setting the white icon, because that reset overwrites the
	 * background of every item.
	 */
	private void goToTasksFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.frame, TasksFragment.getInstance(Calendar.getInstance(Locale.getDefault()), TasksFragment.DATE_TYPE.ALL)).addToBackStack(null).commit();
		fab.show();
		resetDrawerLayout();
		drawerLayout.closeDrawers();
		((ImageView) findViewById(R.id.ivNavTasks)).setBackgroundResource(R.drawable.task_white);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			((ImageView) findViewById(R.id.ivNavTasks)).setElevation(10.0f);
		}
	}
	/**
	 * Follows the same replace, back stack, button and highlight steps as goToTasksFragment, for
	 * notes.
	 */
	private void goToNotesFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.frame, NotesFragment.getInstance(Calendar.getInstance(Locale.getDefault()), NotesFragment.DATE_TYPE.ALL)).addToBackStack(null).commit();
		fab.show();
		resetDrawerLayout();
		drawerLayout.closeDrawers();
		((ImageView) findViewById(R.id.ivNavNotes)).setBackgroundResource(R.drawable.note_white);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			((ImageView) findViewById(R.id.ivNavNotes)).setElevation(10.0f);
		}
	}

	/**
	 * Follows the same steps as goToTasksFragment, for events.
	 */
	private void goToEventsFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.frame, EventsFragment.getInstance(Calendar.getInstance(Locale.getDefault()), EventsFragment.DATE_TYPE.ALL)).addToBackStack(null).commit();
		fab.show();
		resetDrawerLayout();
		drawerLayout.closeDrawers();
		((ImageView) findViewById(R.id.ivNavEvents)).setBackgroundResource(R.drawable.event_white);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			((ImageView) findViewById(R.id.ivNavEvents)).setElevation(10.0f);
		}
	}

	/**
	 * Uses CalendarViewPagerFragment mode 2 with no date, while month and day pass a Calendar with
	 * modes 1 and 0. The floating button is hidden on this screen.
	 */
	private void goToYearFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.frame, CalendarViewPagerFragment.getInstance(AbstractCalendarViewFragment.YEAR_VIEW)).addToBackStack(null).commit();
		fab.hide();
		resetDrawerLayout();
		drawerLayout.closeDrawers();
		((ImageView) findViewById(R.id.ivNavYear)).setBackgroundResource(R.drawable.year_white);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			((ImageView) findViewById(R.id.ivNavYear)).setElevation(10.0f);
		}
	}

	public void goToMonthFragment(Calendar calendar) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.frame, CalendarViewPagerFragment.getInstance(calendar, AbstractCalendarViewFragment.MONTH_VIEW)).addToBackStack(null).commit();
		fab.hide();
		resetDrawerLayout();
		drawerLayout.closeDrawers();
		((ImageView) findViewById(R.id.ivNavMonth)).setBackgroundResource(R.drawable.month_white);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			((ImageView) findViewById(R.id.ivNavMonth)).setElevation(10.0f);
		}
	}

	/**
	 * Called from the first layout pass in onCreate and from the drawer's day item, both with the
	 * current date.
	 */
	public void goToDayFragment(Calendar calendar) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragment = CalendarViewPagerFragment.getInstance(calendar, AbstractCalendarViewFragment.DAY_VIEW);
		fragmentTransaction.replace(R.id.frame, fragment).addToBackStack(null).commit();
		fab.show();
		resetDrawerLayout();
		drawerLayout.closeDrawers();
		((ImageView) findViewById(R.id.ivNavDay)).setBackgroundResource(R.drawable.day_white);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			((ImageView) findViewById(R.id.ivNavDay)).setElevation(10.0f);
		}
	}

	/**
	 * Puts back the colored icon on each of the six fragment items; the Tejarat item is never
	 * highlighted, so it is not reset.
	 */
	private void resetDrawerLayout() {
		resetElevations();
		((ImageView) findViewById(R.id.ivNavDay)).setBackgroundResource(R.drawable.day_color);
		((ImageView) findViewById(R.id.ivNavMonth)).setBackgroundResource(R.drawable.month_color);
		((ImageView) findViewById(R.id.ivNavYear)).setBackgroundResource(R.drawable.year_color);
		((ImageView) findViewById(R.id.ivNavNotes)).setBackgroundResource(R.drawable.note_color);
		((ImageView) findViewById(R.id.ivNavTasks)).setBackgroundResource(R.drawable.task_color);
		((ImageView) findViewById(R.id.ivNavEvents)).setBackgroundResource(R.drawable.event_color);

	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void resetElevations() {
		// The runtime check protects older devices; the TargetApi annotation only applies to lint.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			((ImageView) findViewById(R.id.ivNavDay)).setElevation(0f);
			((ImageView) findViewById(R.id.ivNavMonth)).setElevation(0f);
			((ImageView) findViewById(R.id.ivNavYear)).setElevation(0f);
			((ImageView) findViewById(R.id.ivNavNotes)).setElevation(0f);
			((ImageView) findViewById(R.id.ivNavTasks)).setElevation(0f);
			((ImageView) findViewById(R.id.ivNavEvents)).setElevation(0f);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void setStatusBarColor(int color) {
		MiscUtil.setStatusBarColor(this, color);
	}

	/**
	 * Sets the process-wide default locale to fa-IR and pushes it into the application's
	 * resources, so resources looked up after this use that locale.
	 */
	private void forceLocale() {
		Configuration config = new Configuration();
		config.locale = new Locale("FA", "IR");
		Locale.setDefault(config.locale);
		Resources res = getApplicationContext().getResources();
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Saved so that changeTheme can recolor the titles later; the first styling uses color 0.
		this.menu = menu;
		getMenuInflater().inflate(R.menu.menu_home, menu);
		changeMenuFont(menu, 0);
		return true;
	}

	private void applyFontToMenuItem(MenuItem mi, int text_color) {
		Typeface font = DalvevelCalendar.getInstance().getSansBold();
		SpannableString mNewTitle = new SpannableString(mi.getTitle());
		// The span covers the whole title, from 0 to its length, and sets both the bold sans
		// typeface and the text color.
		mNewTitle.setSpan(new CustomTypefaceSpan("", font, text_color), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mi.setTitle(mNewTitle);
	}

	/**
	 * Styles one level of submenu items and then the parent item itself; deeper nesting is not
	 * visited.
	 */
	private void changeMenuFont(Menu menu, int statusbarColor) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem mi = menu.getItem(i);
			SubMenu subMenu = mi.getSubMenu();
			if (subMenu != null && subMenu.size() > 0) {
				for (int j = 0; j < subMenu.size(); j++) {
					MenuItem subMenuItem = subMenu.getItem(j);
					applyFontToMenuItem(subMenuItem, statusbarColor);
				}
			}
			applyFontToMenuItem(mi, statusbarColor);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_sync) {
			Intent newIntent = new Intent(this, SyncActivity.class);
			startActivity(newIntent);
		} else if (id == R.id.action_convert) {
			Intent newIntent = new Intent(this, ConvertActivity.class);
			startActivity(newIntent);
		} else if (id == R.id.action_settings) {
			Intent newIntent = new Intent(this, SettingsActivity.class);
			startActivity(newIntent);
		} else {
			// Any item other than the three activity launchers is passed to the base class.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public Toolbar getToolbar() {
		return toolbar;
	}

	/**
	 * Set by the first back press that would exit, and cleared again 2000 ms later by the posted
	 * Runnable.
	 */
	boolean doubleBackToExitPressedOnce = false;

	@Override
	public void onBackPressed() {

		FragmentManager mgr = getSupportFragmentManager();
		// The first fragment added in onCreate stays as the last entry, so the frame is never
		// popped empty. Example: start on day, open month, and the count becomes 2, so back pops
		// to day; at a count of 1 the exit check runs.
		if (mgr.getBackStackEntryCount() <= 1) {
			// At most one fragment on the back stack: require a second back press
			// within two seconds before finishing the activity.
			if (doubleBackToExitPressedOnce) {
				finish();
			} else {
				this.doubleBackToExitPressedOnce = true;
				Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doubleBackToExitPressedOnce = false;
					}
				}, 2000);
			}
		} else {
			mgr.popBackStack();
		}
	}

	@Override
	public void onFabClicked() {
		// Assumes the fragment in R.id.frame implements FabClickListener; a fragment that does not
		// would throw ClassCastException when cast.
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
		((FabClickListener) currentFragment).onFabClicked();
	}

	boolean isFabVisible = false;

	/**
	 * Lets fragments show or hide the shared floating button without going through a navigation
	 * method.
	 */
	public void showFab(boolean show) {
		if (show) {
			fab.show();
		} else {
			fab.hide();
		}
	}

	@Override
	public void onBackPressInFragment() {
		// Sends fragment back requests through the same back-stack and double-press rules as the
		// hardware back key.
		onBackPressed();
	}

}

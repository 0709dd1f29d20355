/*
 * Builds a toolbar with an up arrow and its own title view, over a ViewPager whose pages and tab
 * labels both come from SectionsPagerAdapter. The TabLayout is bound to the pager, so a tap on a
 * tab and a swipe between pages stay in step. The up arrow is sent to onBackPressed, so it leaves
 * the screen the same way the back key does.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * The bank's page: the services, interest calculator and contact fragments in three tabs.
 */
public class AboutTejaratActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_tejarat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Empties the activity title, which the action bar would otherwise show, so only the title
        // TextView of the layout carries text.
        setTitle("");
        ((TextView) findViewById(R.id.title)).setText(R.string.about_tejarat);

        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        // TabLayout is bound to this pager below and takes its tabs from this adapter's getCount
        // and getPageTitle.
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; returning true marks the item as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 gives services, 1 gives the rate converter, and any other position gives
         * contact; newInstance receives the 1-based page number, so position 1 calls
         * RateConverter.newInstance(2).
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return TejaratServices.newInstance(position + 1);
                case 1:
                    return RateConverter.newInstance(position + 1);
                default:
                    return ContactUs.newInstance(position + 1);
            }
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle: a higher count would add more
            // contact pages with null tab titles.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.title_section_services);
                case 1:
                    return getString(R.string.title_section_rate);
                case 2:
                    return getString(R.string.title_section_contact);
            }
            // Only reached for a position outside 0 to 2, which getCount keeps the pager from
            // asking for.
            return null;
        }
    }
}

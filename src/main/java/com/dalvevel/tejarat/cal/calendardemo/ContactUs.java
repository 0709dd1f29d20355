/*
 * Builds the contact screen, where tapping a banner, section or text opens an external page, an
 * SMS composer or the dialler. Every tap goes through click, which wraps the URI in an ACTION_VIEW
 * intent and lets the system pick an app by the URI's scheme. The three reusable listeners cover
 * views that share one destination, and the remaining views get one-off listeners. The call line
 * instead uses tel links inside HTML text.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ContactUs extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private TextViewX contact;
    /**
     * Each listener is shared by several views. For example, the banner image, the bank link text
     * and the contact text all open the same page.
     */
    private View.OnClickListener tejaratLink, adaLink, dalvevelLink;


    /**
     * The section number goes into the arguments Bundle, which the framework keeps when it
     * recreates the fragment.
     */
    public static ContactUs newInstance(int sectionNumber) {
        ContactUs fragment = new ContactUs();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when no installed app can handle the URI.
     */
    private void click(String link) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Uri.parse does not check the string, so a link that no app can handle only fails at
        // startActivity, where it is caught below.
        i.setData(Uri.parse(link));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // nothing to open it with
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attachToRoot false applies its layout parameters without
        // adding the view; the fragment manager adds it.
        View rootView = inflater.inflate(R.layout.fragment_tejarat_contact, container, false);

        contact = (TextViewX) rootView.findViewById(R.id.tvContact);
        contact.setSans();

        tejaratLink = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click("http://lender.example/");
            }
        };

        adaLink = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click("http://www.partner.example");
            }
        };

        dalvevelLink = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click("http://www.studio.example");
            }
        };

        rootView.findViewById(R.id.imageViewTejaratBanner).setOnClickListener(tejaratLink);

        rootView.findViewById(R.id.tvTejaratBankLink).setOnClickListener(tejaratLink);

        rootView.findViewById(R.id.tvContact).setOnClickListener(tejaratLink);

        rootView.findViewById(R.id.imageViewDalvevelGroup).setOnClickListener(dalvevelLink);

        rootView.findViewById(R.id.dalvevelSection).setOnClickListener(dalvevelLink);

        rootView.findViewById(R.id.imageViewAsreDanesh).setOnClickListener(adaLink);

        rootView.findViewById(R.id.asredaneshSection).setOnClickListener(adaLink);

        rootView.findViewById(R.id.aparat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click("http://www.aparat.com/sample_account");
            }
        });

        rootView.findViewById(R.id.insta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click("https://www.instagram.com/sample_account");
            }
        });


        TextViewX sms = (TextViewX) rootView.findViewById(R.id.sms);
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sms scheme routes to a messaging app addressed to that number rather than to
                // a browser.
                click("sms://100000");
            }
        });

        TextViewX call = (TextViewX) rootView.findViewById(R.id.call);
        // Html.fromHtml turns each anchor into a clickable span whose tel URI opens the dialler
        // with that number.
        call.setText(Html.fromHtml("<p>تلفن مرکز ارتباط با مشتریان: <a href=\"tel:1000\">1000</a> (برای مراکز استانها) و <a href=\"tel:02100000000\"> ۰۲۱-۰۰۰۰۰۰۰۰ </a> (کل کشور)</p>\n"));
        // Without this movement method the spans render as links, but taps on them do nothing.
        call.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }
}

/*
 * Shows five collapsible text sections whose bodies are HTML read from asset files under
 * "tejarat/". onCreateView inflates the layout and binds the five body TextViews to fields.
 * loadText then styles and fills them through readTxt, and setClickListeners collapses them and
 * makes each section header toggle its body. Both helpers read those shared fields, so they must
 * run only after the findViewById calls in onCreateView.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TejaratServices extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Bodies of sections 2 to 6. They are null until onCreateView binds them and are rebound every
     * time the view is recreated.
     */
    private TextView textView2,textView3,textView4,textView5,textView6;

    /**
     * Factory that stores the section number in the argument Bundle. The framework keeps fragment
     * arguments when it recreates the fragment, so the value is not lost.
     */
    public static TejaratServices newInstance(int sectionNumber) {
        TejaratServices fragment = new TejaratServices();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching here too would add it twice.
        View rootView = inflater.inflate(R.layout.fragment_tejarat_services, container, false);
        textView2 = (TextView) rootView.findViewById(R.id.tvServices2);
        textView3 = (TextView) rootView.findViewById(R.id.tvServices3);
        textView4 = (TextView) rootView.findViewById(R.id.tvServices4);
        textView5 = (TextView) rootView.findViewById(R.id.tvServices5);
        textView6 = (TextView) rootView.findViewById(R.id.tvServices6);
        // Order matters only in that both calls use the fields bound just above. loadText sets the
        // content and setClickListeners then sets the initial collapsed state.
        loadText();
        setClickListeners(rootView);
        return rootView;
    }

    /**
     * Every body starts hidden and each llSectionN header flips its own body, so the sections open
     * and close independently of each other.
     */
    private void setClickListeners(View rootView) {
        // Marks each body with a Boolean true tag. The click handlers below decide by visibility
        // and not by this tag.
        textView2.setTag(true);
        textView3.setTag(true);
        textView4.setTag(true);
        textView5.setTag(true);
        textView6.setTag(true);

        // GONE rather than INVISIBLE, so collapsed sections take no space and the headers stack
        // directly under one another.
        textView2.setVisibility(View.GONE);
        textView3.setVisibility(View.GONE);
        textView4.setVisibility(View.GONE);
        textView5.setVisibility(View.GONE);
        textView6.setVisibility(View.GONE);

        AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in);
        AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out);

        // Toggle: VISIBLE becomes GONE and anything else becomes VISIBLE. The first tap after
        // creation shows tvServices2 and the second hides it again. Sections 3 to 6 below repeat
        // this with their own header and body.
        rootView.findViewById(R.id.llSection2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(textView2.getVisibility() == View.VISIBLE){
                    textView2.setVisibility(View.GONE);
                }else{
                    textView2.setVisibility(View.VISIBLE);
                }
            }
        });

        rootView.findViewById(R.id.llSection3).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(textView3.getVisibility() == View.VISIBLE){
                    textView3.setVisibility(View.GONE);
                }else{
                    textView3.setVisibility(View.VISIBLE);
                }
            }
        });

        rootView.findViewById(R.id.llSection4).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(textView4.getVisibility() == View.VISIBLE){
                    textView4.setVisibility(View.GONE);
                }else{
                    textView4.setVisibility(View.VISIBLE);
                }
            }
        });

        rootView.findViewById(R.id.llSection5).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(textView5.getVisibility() == View.VISIBLE){
                    textView5.setVisibility(View.GONE);
                }else{
                    textView5.setVisibility(View.VISIBLE);
                }
            }
        });
        rootView.findViewById(R.id.llSection6).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(textView6.getVisibility() == View.VISIBLE){
                    textView6.setVisibility(View.GONE);
                }else{
                    textView6.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Applies the shared sans typeface from the DalvevelCalendar singleton and an 18sp size to all
     * five bodies, then fills them from the about2 to about6 assets.
     */
    private void loadText() {

        textView2.setTypeface(DalvevelCalendar.getInstance().getSans());
        textView3.setTypeface(DalvevelCalendar.getInstance().getSans());
        textView4.setTypeface(DalvevelCalendar.getInstance().getSans());
        textView5.setTypeface(DalvevelCalendar.getInstance().getSans());
        textView6.setTypeface(DalvevelCalendar.getInstance().getSans());

        // Sizes in SP scale with the user's system font-size setting.
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        readTxt("about1.txt");
        String about2 = readTxt("about2.txt");
        String about3 = readTxt("about3.txt");
        String about4 = readTxt("about4.txt");
        String about5 = readTxt("about5.txt");
        String about6 = readTxt("about6.txt");

        // Html.fromHtml turns the asset markup into styled Spanned text, so tags in the files
        // become formatting rather than literal text.
        textView2.setText(Html.fromHtml(about2));
        textView3.setText(Html.fromHtml(about3));
        textView4.setText(Html.fromHtml(about4));
        textView5.setText(Html.fromHtml(about5));
        textView6.setText(Html.fromHtml(about6));
    }

    /**
     * Opens "tejarat/" + fName from the app assets and copies it one byte at a time into memory,
     * then decodes the bytes as a String. It returns null if the asset cannot be opened. If a read
     * fails after opening, it returns whatever bytes were read before the failure. It needs
     * getActivity() to be non-null, so the fragment must be attached when this runs.
     */
    private String readTxt(String fName) {
        InputStream inputStream = null;
        try {
            inputStream = getActivity().getAssets().open("tejarat/"+fName);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int i;
            try {

                i = inputStream.read();
                // read() gives 0 to 255 for each byte and -1 only at end of stream, so the loop
                // ends exactly at end of file.
                while (i != -1)
                {
                    byteArrayOutputStream.write(i);
                    i = inputStream.read();
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Decodes with the platform default charset, which is UTF-8 on Android.
            return byteArrayOutputStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}

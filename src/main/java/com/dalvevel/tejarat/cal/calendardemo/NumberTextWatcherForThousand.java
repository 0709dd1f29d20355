package com.dalvevel.tejarat.cal.calendardemo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Puts a comma between every three digits of the number typed in the given EditText.
 */
public class NumberTextWatcherForThousand implements TextWatcher {

    private EditText editText;

    public NumberTextWatcherForThousand(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = trimCommaOfString(s.toString());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0)
                sb.append(',');
            sb.append(digits.charAt(i));
        }
        String formatted = sb.toString();
        if (!formatted.equals(s.toString())) {
            // Removed while setting the text, so this change does not call the watcher again.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }

    public static String trimCommaOfString(String string) {
        return string.replace(",", "");
    }
}

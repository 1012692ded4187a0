/*
 * Builds TextWatchers that reformat an EditText's content into a fixed digit pattern, such as
 * DATE_MASK, as the user types. Each watcher keeps its own reentrancy flag, because it rewrites
 * the very field it watches.
 */
package br.com.mivalix.citgismobile.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class Mask {

    public static final String DATE_MASK = "##/##/####";

    // Lays the typed digits into the mask; '#' takes a digit, other characters are copied once a digit follows them.
    public static TextWatcher insert(final String mask, final EditText editText) {
        return new TextWatcher() {
            private boolean isUpdating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating)
                    return;

                // Every non-digit is stripped, including separators left by the previous pass, so
                // the masked text is rebuilt from the bare digits each time and digits beyond the
                // mask's '#' count are dropped.
                String digits = s.toString().replaceAll("[^0-9]", "");
                StringBuilder masked = new StringBuilder();
                int i = 0;
                // With DATE_MASK and digits "1203": '1' and '2' fill the first two '#', '/' is
                // copied, '0' and '3' fill the next two, and the loop stops at the second '/'
                // since no digit is left, giving "12/03" with no trailing separator.
                for (char m : mask.toCharArray()) {
                    if (i >= digits.length())
                        break;
                    if (m == '#')
                        masked.append(digits.charAt(i++));
                    else
                        masked.append(m);
                }
                // Returning when the text already matches avoids a needless setText and ends the
                // cycle after a rewrite.
                if (masked.toString().equals(s.toString()))
                    return;

                // setText fires afterTextChanged again on the same call stack; the flag makes that
                // nested call return at once instead of recursing.
                isUpdating = true;
                editText.setText(masked.toString());
                // Puts the cursor at the end of the rebuilt text so typing continues after the
                // last character.
                editText.setSelection(masked.length());
                isUpdating = false;
            }
        };
    }
}

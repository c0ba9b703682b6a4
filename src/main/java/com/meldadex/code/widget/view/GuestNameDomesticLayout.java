/*
 * Inflates the contact-name layout into this RelativeLayout and returns the name that was typed. A
 * text watcher shows a short toast about the name length limit after each edit that leaves 15 or
 * more characters. The toast appears only when the context is a FragmentActivity.
 */
package com.meldadex.code.widget.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meldadex.code.R;

public class GuestNameDomesticLayout extends RelativeLayout {

    private EditText nameEdit;

    public GuestNameDomesticLayout(Context context) {
        this(context, null);
    }

    public GuestNameDomesticLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuestNameDomesticLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(final Context context) {
        // With attachToRoot false, the inflated view itself is returned. It is then attached by
        // addView at the end, and its XML layout params are kept because a parent was given for
        // inflation.
        View view = LayoutInflater.from(context).inflate(R.layout.view_hotel_room_contact, this, false);

        nameEdit = (EditText) view.findViewById(R.id.contact_name_edt);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, not only when the limit is first reached. For
                // example, typing the 15th character shows the toast, and typing a 16th shows it
                // again. The length counts UTF-16 chars.
                if (s.toString().length() >= 15 && context instanceof FragmentActivity)
                    Toast.makeText(context, R.string.nick_name_length_limits, Toast.LENGTH_SHORT).show();
            }
        });

        addView(view);
    }

    public String getName() {
        return nameEdit.getText().toString();
    }

}

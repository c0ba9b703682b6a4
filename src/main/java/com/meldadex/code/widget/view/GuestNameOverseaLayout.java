/*
 * Holds separate surname and given-name fields inflated from one layout and returns their current
 * text.
 */
package com.meldadex.code.widget.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.meldadex.code.R;

public class GuestNameOverseaLayout extends FrameLayout {

    private EditText surnameEdit;
    private EditText givenNameEdit;

    public GuestNameOverseaLayout(Context context) {
        this(context, null);
    }

    public GuestNameOverseaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuestNameOverseaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // the whole subtree of this view.
        final View rootView = inflater.inflate(R.layout.view_guest_name, this, true);
        surnameEdit = (EditText) rootView.findViewById(R.id.et_surname);
        givenNameEdit = (EditText) rootView.findViewById(R.id.et_givenName);

    }

    public String getSurname() {
        final Editable text = surnameEdit.getText();
        // If the field has no Editable, this returns null instead of an empty string.
        return text == null ? null : text.toString();
    }

    public String getGivenName() {
        final Editable text = givenNameEdit.getText();
        return text == null ? null : text.toString();
    }
}

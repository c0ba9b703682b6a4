/*
 * Shows a full-width bottom sheet with save and cancel buttons, and on save publishes the
 * caller-supplied type string on the default EventBus. Whichever subscriber handles String events
 * performs the actual saving.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.meldadex.code.R;

import org.greenrobot.eventbus.EventBus;

public class SaveImageDialog extends DialogFragment implements View.OnClickListener {

    private TextView saveBtn;
    private TextView cancelBtn;
    private String saveType;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; use
     * newInstance to supply the type.
     */
    public SaveImageDialog() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Removes the frame and applies the app's choice style, which must be set before the
        // dialog is created.
        setStyle(STYLE_NO_FRAME, R.style.choiceDalog);
        Bundle bundle = getArguments();
        if (bundle!=null){
            // A bundle without the type key yields "error"; with no arguments at all, saveType
            // stays null.
            saveType = bundle.getString("type", "error");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        Window window = getDialog().getWindow();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Matching the display width and pinning to the bottom edge makes the dialog look like a
        // bottom sheet.
        window.getAttributes().width = dm.widthPixels;
        window.setGravity(Gravity.BOTTOM);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_save_image, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        saveBtn = (TextView) view.findViewById(R.id.save_btn);
        cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    public static SaveImageDialog newInstance(String saveType){
        SaveImageDialog saveImageDialog = new SaveImageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("type", saveType);
        saveImageDialog.setArguments(bundle);
        return saveImageDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_btn:
                dismiss();
                break;

            case R.id.save_btn:
                // Every String subscriber on the default bus receives this value, so the type
                // string is what tells callers apart.
                EventBus.getDefault().post(saveType);
                dismiss();
                break;
        }
    }
}

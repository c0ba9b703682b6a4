/*
 * Shows one full-size image, whose drawable id is passed in the arguments under resId.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldadex.code.R;

public class NewUserGuideFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pager_view_new_user_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView image = (ImageView) view.findViewById(R.id.new_user_guide_image);

        Bundle bundle = getArguments();

        // The arguments must be set, because getArguments is used without a null check.
        int resId = bundle.getInt("resId");

        image.setImageResource(resId);
    }
}

/*
 * Shows a fixed no-permissions page that reuses a common header layout. The header's share button
 * is hidden, and its back button closes the host activity.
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

public class NoPermissionsFragment extends Fragment {

    private ImageView backImage;

    /**
     * Takes no arguments, so every instance shows the same static layout.
     */
    public static NoPermissionsFragment newInstance() {
        NoPermissionsFragment fragment = new NoPermissionsFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_permissions, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backImage = (ImageView) view.findViewById(R.id.header_left_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the whole activity, rather than popping the fragment, leaves the
                // screen entirely.
                getActivity().finish();
            }
        });
        View shareImage = view.findViewById(R.id.header_right_share);
        // The share button comes from the shared header layout, but this page has nothing to
        // share.
        shareImage.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

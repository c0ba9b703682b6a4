/*
 * Empty subclass of the support-library Fragment with no members.
 */
package com.meldadex.code.activity.fragment;

import android.support.v4.app.Fragment;

public class HomeBaseFragment extends Fragment {
}

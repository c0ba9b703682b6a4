/*
 * Reports each fragment's visibility to StatisticsManager as begin and end events named by the
 * concrete class's simple name. Both setUserVisibleHint, as used by pagers, and onHiddenChanged,
 * as used by show and hide transactions, are mapped to onPageShow and onPageHide.
 */
package com.meldadex.code.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.meldadex.code.manager.StatisticsManager;

public class TopFragment extends Fragment{

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void onPageShow(){
        // Does nothing before onAttach, for example when a visibility hint arrives before the
        // fragment is attached.
        if(context == null) return;
        String name = getClass().getSimpleName();
        StatisticsManager.getInstance().beginEvent(context, name);
    }

    public void onPageHide(){
        if(context == null) return;
        String name = getClass().getSimpleName();
        StatisticsManager.getInstance().endEvent(context,name);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager's visibility hint maps directly: true begins the event, false ends it.
        if(isVisibleToUser){
            onPageShow();
        }else{
            onPageHide();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            onPageHide();
        }else{
            onPageShow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}

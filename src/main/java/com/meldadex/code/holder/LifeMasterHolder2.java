/*
 * Base holder that keeps the root view, the last bound LifeMaster and a view cache that subclasses
 * fill, keyed by resource id.
 */
package com.meldadex.code.holder;

import android.util.SparseArray;
import android.view.View;

import com.meldadex.code.entity.LifeMaster;

public abstract class LifeMasterHolder2 {

    public View rootView;
    public LifeMaster master ;
    SparseArray<View> views = new SparseArray<>(10);

    public LifeMasterHolder2(View view){
        rootView = view;
    }

    public void bind(LifeMaster master){
        this.master = master;
    }
}

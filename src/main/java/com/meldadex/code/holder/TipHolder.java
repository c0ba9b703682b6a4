/*
 * Inflates and recycles a single-TextView tip row. obtain either inflates a new view, whose tag
 * holds the holder, or returns the holder stored on the recycled view, and setTip writes the text.
 */
package com.meldadex.code.holder;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;

public class TipHolder{

    public View view;
    TextView tipTxt;

    private TipHolder(ViewGroup parent){
        this(parent,R.layout.item_discovery_tip);
    }

    private TipHolder(ViewGroup parent, int layout){
        view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        tipTxt = (TextView) view.findViewById(R.id.tip_txt);
        view.setTag(this);
    }

    public static TipHolder obtain(ViewGroup parent, View convertView){
        if(null == convertView){
            return new TipHolder(parent);
        }else{
            return (TipHolder) convertView.getTag();
        }
    }
    /**
     * The layout resource is used only when a new view is inflated; a recycled convertView returns
     * its existing holder whatever its layout.
     */
    public static TipHolder obtain(View convertView, ViewGroup parent, @LayoutRes int resource){
        if(null == convertView){
            return new TipHolder(parent,resource);
        }else{
            return (TipHolder) convertView.getTag();
        }
    }

    public void setTip(String tip){
        tipTxt.setText(tip);
    }
}

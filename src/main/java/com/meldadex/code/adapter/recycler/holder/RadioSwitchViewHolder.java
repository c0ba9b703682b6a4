/*
 * Hosts a two-button RadioGroup and turns its check changes into a boolean tab switch: the left
 * button reports true and the right button reports false, passed to an optional listener.
 */
package com.meldadex.code.adapter.recycler.holder;

import android.view.View;
import android.widget.RadioGroup;

import com.meldadex.code.R;
import com.meldadex.code.adapter.recycler.base.DataViewHolder;

public class RadioSwitchViewHolder extends DataViewHolder<Void> implements RadioGroup
        .OnCheckedChangeListener {
    private final RadioGroup radioGroup;
    private OnTabSwitchListener switchListener;

    public RadioSwitchViewHolder(View itemView) {
        super(itemView);
        radioGroup = (RadioGroup) itemView.findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_left:
                // The listener is set separately after construction, so it is null-checked. Check
                // changes before it is set, or to any other id, are dropped.
                if (null != switchListener) {
                    switchListener.onTabSwitch(true);
                }
                break;
            case R.id.rb_right:
                if (null != switchListener) {
                    switchListener.onTabSwitch(false);
                }
                break;
        }
    }

    public void setSwitchListener(OnTabSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public interface OnTabSwitchListener {
        void onTabSwitch(boolean isAlbum);
    }
}

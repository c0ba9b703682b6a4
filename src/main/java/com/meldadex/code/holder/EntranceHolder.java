/*
 * Shows one tappable entry, an icon and a title, in a RecyclerView, and chooses what a tap does
 * from the bound item. bindData stores the item and sets isPrivilege when the item is a
 * YPassPrivilegeList. The click listener is set up once in the constructor and reads that flag at
 * tap time. Plain entries open their schemeUrl through the Router, while privilege entries log a
 * statistics event and show a PrivilegeDialog. bindData must run before the first tap, since the
 * listener reads data and privilegeData.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.PrivilegeDialog;
import com.meldadex.code.entity.YPassPrivilegeList;
import com.meldadex.code.entity.live.DiscoveryConfig;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

public class EntranceHolder<T extends DiscoveryConfig> extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView titleView;
    private T data;
    private boolean isPrivilege = false;
    private YPassPrivilegeList privilegeData;

    /**
     * A width of zero or less keeps the layout params the item view was inflated with. A positive
     * width fixes the item to that width and to the parent's full height.
     */
    public EntranceHolder(View itemView, int width) {
        super(itemView);
        if (width > 0) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        iconView = (ImageView) itemView.findViewById(R.id.entrance_img);
        titleView = (TextView) itemView.findViewById(R.id.entrance_tv);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPrivilege) {
                    // An empty or null schemeUrl makes the tap do nothing.
                    if (!TextUtils.isEmpty(data.schemeUrl)) {
                        Router.getInstance().open(v.getContext(), data.schemeUrl, null);
                    }
                } else {//会员详情
                    Context context = v.getContext();
                    StatisticsManager.getInstance().trackEventWithValue(context, "ypass_after_sales_equity_introduce",
                            getLayoutPosition() + "");
                    if (!TextUtils.isEmpty(privilegeData.title)) {
                        // The dialog is added through the support FragmentManager, so a context
                        // that is not a FragmentActivity gets only the statistics event.
                        // commitAllowingStateLoss lets the add go through even after the
                        // activity's state has been saved.
                        if (context instanceof FragmentActivity) {
                            FragmentActivity activity = (FragmentActivity) context;

                            PrivilegeDialog dialog = PrivilegeDialog.newInstance(privilegeData.introduce);

                            activity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .add(dialog, "Privilege")
                                    .commitAllowingStateLoss();
                        }
                    }
                }
            }
        });
    }


    public void bindData(Context context, T data) {
        this.data = data;

        // Both branches set isPrivilege, so a recycled holder never keeps the flag of the item it
        // showed before.
        if (data instanceof YPassPrivilegeList) {//会员详情
            isPrivilege = true;
            privilegeData = (YPassPrivilegeList) data;

            ImageLoader.getInstance().displayImage(context, privilegeData.iconUrl, iconView);
        } else {
            isPrivilege = false;
            ImageLoader.getInstance().displayImage(context, data.picUrl, iconView);
        }

        titleView.setText(data.title);
    }

}

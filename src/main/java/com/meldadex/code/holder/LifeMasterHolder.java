/*
 * Builds and fills a row with an icon and a MasterScrollerView. from inflates a new row or reuses
 * one through its tag. bind loads the item's icon with Glide and hands itemData to the scroller. A
 * click on the row opens the scheme URL of whichever master the scroller reports as current.
 */
package com.meldadex.code.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.entity.LifeMaster;
import com.meldadex.code.entity.SkuArrayItem;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.MasterScrollerView;
import com.meldadex.router.Router;

public class LifeMasterHolder implements View.OnClickListener{
    public int position;
    public View itemView;
    private ImageView imageView;
    private MasterScrollerView contentView;

    private LifeMasterHolder(ViewGroup parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_life_master, parent, false);
        contentView = (MasterScrollerView) itemView.findViewById(R.id.item_life_master_content);
        imageView = (ImageView) itemView.findViewById(R.id.item_life_master_image);
        itemView.setOnClickListener(this);
        itemView.setTag(this);
    }

    public static LifeMasterHolder from(View convertView, ViewGroup parent) {
        if (convertView == null)
            return new LifeMasterHolder(parent);
        return (LifeMasterHolder) convertView.getTag();
    }

    public void bind(SkuArrayItem item, int position)
    {
        // If loading fails, the fixed drawable is shown; dontAnimate shows the bitmap without a
        // transition.
        Glide.with(imageView.getContext())
                .load(item.iconUrl)
                .asBitmap()
                .dontAnimate()
                .error(R.drawable.ic_city_guide_life_master)
                .into(imageView);

        contentView.setData(item.itemData);

        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LifeMaster master = contentView.getCurrentMasterInfo();
        // Nothing opens when the scroller has no current master or when that master has no scheme
        // URL.
        if(master == null || StringUtils.isEmpty(master.schemeUrl))
            return;
        Router.getInstance().open(v.getContext(), master.schemeUrl,null);
    }
}

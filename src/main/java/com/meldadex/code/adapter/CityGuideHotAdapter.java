/*
 * A ListView adapter that shows CityGuideHot entries, inflating each row once and caching its
 * views in a CityGuideHotViewHolder stored as the view's tag, so recycled rows skip findViewById.
 * Each row hides the label when the tag is empty. It shows either the vice title or a joined
 * price, district and distance line, loads the picture, and opens the item's scheme URL through
 * the Router on tap.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.CityGuideHot;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

public class CityGuideHotAdapter extends BaseListAdapter<CityGuideHot> {


    public CityGuideHotAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CityGuideHotViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_book_list_hot, parent, false);
            viewHolder = new CityGuideHotViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.sku_restaurant_img);
            viewHolder.descTv = (TextView) view.findViewById(R.id.desc_tv);
            viewHolder.labelTv = (TextView) view.findViewById(R.id.label_tv);
            viewHolder.hostNameTv = (TextView) view.findViewById(R.id.host_name_tv);
            viewHolder.districtTv = (TextView) view.findViewById(R.id.business_district_tv);
            // The else branch reads this tag back when convertView is reused.
            view.setTag(viewHolder);
        } else {
            viewHolder = (CityGuideHotViewHolder) view.getTag();
        }
        final CityGuideHot item = items.get(position);
        if (StringUtils.isEmpty(item.tag)) {
            viewHolder.labelTv.setVisibility(View.GONE);
        } else {
            viewHolder.labelTv.setVisibility(View.VISIBLE);
            viewHolder.labelTv.setText(item.tag);
        }

        viewHolder.descTv.setText(item.description);
        viewHolder.hostNameTv.setText(item.title);


        // Items with type 3 or subType 1 show viceTitle. For example, type 1 with subType 0 falls
        // to the joined text of avgPrice, businessDistrict and distance.
        if (item.type == 3||item.subType==1) {
            viewHolder.districtTv.setText(item.viceTitle);
        } else {
            ViewUtils.setJoinedText(viewHolder.districtTv, item.avgPrice, item.businessDistrict, item.distance);
        }


        ImageLoader.getInstance().displayImage(parent.getContext(), item.picUrl, viewHolder.imageView);
        // A new listener is set on every bind, so a recycled row opens the URL of the item it now
        // shows rather than the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Router.getInstance().open(context, item.schemeUrl, null);
            }
        });

        return view;
    }

    class CityGuideHotViewHolder {
        ImageView imageView;
        TextView descTv;
        TextView labelTv;
        TextView hostNameTv;
        TextView districtTv;

    }
}

/*
 * Binds business-district entries to ListView rows, each showing a background picture, an optional
 * colour mask over it, a name and a description. getView takes the view holder back from a
 * recycled row's tag when it can. It then loads the picture with Glide and sets a click handler
 * that hands the district's scheme URL to the Router.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.entity.BusinessDistrict;
import com.meldadex.code.util.StringUtils;
import com.meldadex.router.Router;

public class BusinessDistrictAdapter extends BaseListAdapter<BusinessDistrict>{

    public BusinessDistrictAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusinessDistrictViewHolder viewHolder;
        // A fresh row is inflated and its views are looked up once; the holder stored as the tag
        // serves every later reuse of that row.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_business_district, parent,false);
            viewHolder= new BusinessDistrictViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.bg_img);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.desc_tv);
            viewHolder.backgroundView = convertView.findViewById(R.id.bg_view);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (BusinessDistrictViewHolder) convertView.getTag();
        }
        BusinessDistrict district = items.get(position);
        // fitCenter keeps the whole picture visible; a failed load shows bg_fig_txt instead.
        Glide.with(context).load(district.picUrl).fitCenter().error(R.drawable.bg_fig_txt).into(viewHolder.imageView);
        // The mask is cleared first and only set when present, so a recycled row with an empty
        // mask shows no colour.
        viewHolder.backgroundView.setBackgroundColor(Color.TRANSPARENT);
        if(!StringUtils.isEmpty(district.picMaskLayer)){
            try {
                // An unparsable colour string is logged and the mask is left clear, instead of
                // crashing the list.
                viewHolder.backgroundView.setBackgroundColor(Color.parseColor(StringUtils.formatColor(district.picMaskLayer)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewHolder.titleView.setText(district.name);
        viewHolder.descView.setText(district.description);
        // Copied into a final local so the listener opens the URL of the district bound now; each
        // bind replaces the listener of a recycled row.
        final String schemeUrl = district.schemeUrl;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.getInstance().open(context,schemeUrl,null);
            }
        });
        return convertView;
    }

    /**
     * Caches the four looked-up views of one row.
     */
    class BusinessDistrictViewHolder{
        ImageView imageView;
        TextView titleView;
        TextView descView;
        View backgroundView;
    }
}

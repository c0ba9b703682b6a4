/*
 * Lists LivePicCharacterPraise users as cards sized for two columns, each showing the avatar,
 * identity badges, constellation and hobby. A tap on a card opens that user's
 * PersonalCenterActivity. getView reuses convertView through a tagged PraiseHolder and binds the
 * row's entity on every call.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.entity.live.LivePicCharacterPraise;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.NameIdFlagView;

public class PraiseListAdapter extends BaseListAdapter<LivePicCharacterPraise> {
    public PraiseListAdapter(Context context) {
		super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        PraiseHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_praise_list, parent, false);
            holder = new PraiseHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PraiseHolder) view.getTag();
        }
		// Binding runs on both fresh and reused views, so the click target always matches the
		// current row.
		holder.bind(items.get(position));
        return view;

    }


    /**
     * Inner so it can use the adapter's context for sizing, image loading and starting the profile
     * activity.
     */
    class PraiseHolder{
        private ImageView logoImage;
        private final NameIdFlagView nicknameView;
        private final TextView labelText;
        private final TextView descText;
        private final TextView lookButton;

		private View itemView;

        public PraiseHolder(View convertView){
			itemView = convertView;
            logoImage = (ImageView) convertView.findViewById(R.id.logo_img);
            nicknameView = (NameIdFlagView) convertView.findViewById(R.id.nickname_tv);
            labelText = (TextView) convertView.findViewById(R.id.label_tv);
            descText = (TextView) convertView.findViewById(R.id.desc_tv);
            lookButton = (TextView) convertView.findViewById(R.id.look_btn);
            // 两列卡片，高宽比 290:165
            int itemWidth = (StringUtils.getScreenWidth(context) - StringUtils.dpToPx(context, 45f)) / 2;
            // The view was inflated with its parent but not attached, so it already carries layout
            // params from that parent to resize here.
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.width = itemWidth;
            params.height = params.width * 290 / 165;
            convertView.setLayoutParams(params);

            params = logoImage.getLayoutParams();
            // The logo is square and 20dp narrower than the card: 472 - 60 = 412px in the example
            // above.
            params.width = params.height = itemWidth - StringUtils.dpToPx(context, 20f);
            logoImage.setLayoutParams(params);

        }

        /**
         * A null entity leaves the reused view as it was; otherwise the click listener is replaced
         * each time so it carries the current user's id.
         */
        private void bind(final LivePicCharacterPraise entity) {
            if (entity != null) {
				ImageLoader.getInstance().displayImage(context, entity.showPicUrl, logoImage);
                nicknameView.setIdentity(entity.penName, entity.isVip, entity.isTalent, entity.isPublic, entity.isStar);
                labelText.setText(entity.constellation);
                descText.setText(entity.hobby);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonalCenterActivity.class);
                        intent.putExtra("userId", entity.id);
                        context.startActivity(intent);
                    }
                });
            }
        }

    }
}

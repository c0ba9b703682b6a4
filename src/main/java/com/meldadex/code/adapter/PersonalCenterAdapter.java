/*
 * Feeds a list for a profile page. Row 0 is always a header built from LoginInfoBean. The rows
 * after it come from one of three lists chosen by listMode: the inherited UserTrack items in mode
 * 0, enshrines in mode 1 and weedRecords in mode 2. getCount and getItemViewType read the same
 * mode and list, so row n maps to list index n - 1, and a null or empty list yields one
 * empty-message row after the header. getView dispatches on the view type to a holder for that
 * type, which reuses convertView through view tags or the holders' own factory methods.
 */
package com.meldadex.code.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.AvatarActivity;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.UserTrack;
import com.meldadex.code.entity.WeedRecord;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.holder.FigTxtFourHolder;
import com.meldadex.code.holder.FigTxtNineHolder;
import com.meldadex.code.holder.FigTxtOneHolder;
import com.meldadex.code.holder.FigTxtZeroHolder;
import com.meldadex.code.holder.HotEnshrineHolder;
import com.meldadex.code.holder.PersonalCenterTrackHolder;
import com.meldadex.code.holder.RaidersViewHolder;
import com.meldadex.code.holder.WeedRecordHolder;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.PersonalCenterTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容非空时，条目类型为内容class,内容为空时，条目类型为空布局
 */
public class PersonalCenterAdapter extends BaseListAdapter<UserTrack> {
    /**
     * Type ids run from 0 to 10 without gaps, and getViewTypeCount returns 11, so every id stays
     * below that count, which ListView needs for its recycling pools; a new type needs a higher
     * count.
     */
    private final int viewTypeHead = 0;//头部view
	private final int viewTypeSinglePic = 1;
    private final int viewTypeVideo = 2;
    private final int viewTypeEmpty = 3;// 空页面
    private final int viewTypeGridPic = 4;
    private final int viewTypeMultiPic = 5;
    private final int viewTypeRaiders = 6;
    public final int viewTypeInviteTip = 7;
    public final int viewTypeEnshrine = 8;
    public final int viewTypeWeed = 9;
    public final int viewTypeText = 10;

    /**
     * Handed to each new HeadHolder, which forwards header clicks other than back to it as view
     * ids.
     */
    private ViewsCallback clickListener;//点击监听
    private LoginInfoBean loginInfo;//用户信息
    private int listMode = 0;//0:动态  1：收藏  2：除草  0为默认
    /**
     * Id of the profile being shown; enshrine rows compare it with the logged-in user's id and
     * with each entry's owner.
     */
    private String userId;

	private BaseActivity activity;

	public void setUserId(String userId) {
		this.userId = userId;
	}

    public void setClickListener(ViewsCallback clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stores the header data and refreshes at once, so the header row rebinds with it.
     */
    public void setLoginInfo(LoginInfoBean loginInfo) {
        this.loginInfo = loginInfo;
        notifyDataSetChanged();
    }
    /**
     * Only stores the mode and does not refresh, so counts and types read the new list once a
     * later call notifies, such as one of the add or clear methods.
     */
    public void setListMode(int listMode) {
        this.listMode = listMode;
    }
    public int getListMode() {
        return this.listMode;
    }

    /**
     * The activity is kept apart from the inherited context because the feed and raiders holders
     * take a BaseActivity through setActivity.
     */
    public PersonalCenterAdapter(BaseActivity context) {
    	super(context);
        activity = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each type getItemViewType can return has a branch below, so a view is always assigned.
        View view = null;
        int viewType = getItemViewType(position);
        if (viewType == viewTypeHead){
            // The header holder is stored as the view tag, so reuse skips bindViews; bind still
            // runs on every call so the latest loginInfo shows, and a null loginInfo leaves the
            // views as they were.
            HeadHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_personal_center_head_view, parent, false);
                holder = new HeadHolder(context, view, clickListener);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (HeadHolder) view.getTag();
            }
            holder.bind(loginInfo);
        } else if (viewType == viewTypeSinglePic) {
            // Row 0 is the header, so a row's entry sits at position - 1; the cast to FigTxt
            // matches getItemViewType, which picks this and the next three types only for
            // objectType 1 or 13 entries.
            FigTxt entity = (FigTxt)items.get(position - 1).data;
            FigTxtOneHolder holder = FigTxtOneHolder.create(parent, convertView);
            view = holder.itemView;
            holder.setActivity(activity);
            // Each feed holder gets the same constant 8 along with the row position.
            holder.bind(parent.getContext(), entity, position, 8);
        } else if (viewType == viewTypeText) {
            FigTxt entity = (FigTxt)items.get(position - 1).data;
            FigTxtZeroHolder holder = FigTxtZeroHolder.create(parent, convertView);
            view = holder.itemView;
            holder.setActivity(activity);
            holder.bind(parent.getContext(), entity, position, 8);
        } else if (viewType == viewTypeGridPic) {
            FigTxt entity = (FigTxt)items.get(position - 1).data;
            FigTxtFourHolder holder = FigTxtFourHolder.create(parent, convertView);
            view = holder.itemView;
            holder.setActivity(activity);
            holder.bind(parent.getContext(), entity, position, 8);
        } else if (viewType == viewTypeMultiPic) {
            FigTxt entity = (FigTxt)items.get(position - 1).data;
            FigTxtNineHolder holder = FigTxtNineHolder.create(parent, convertView);
            view = holder.itemView;
            holder.setActivity(activity);
            holder.bind(parent.getContext(), entity, position, 8);
        } else if (viewType == viewTypeVideo) {
            // Video rows come from objectType 2 or 3 entries and use a tagged holder inflated here
            // rather than a factory method.
            PersonalCenterTrackHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_personal_center_video, parent, false);
                holder = new PersonalCenterTrackHolder(view, context);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (PersonalCenterTrackHolder) view.getTag();
            }
            holder.setPosition(8, position);
            // Unlike the other feed branches, the whole UserTrack is passed rather than its data
            // field.
            holder.bindTrack(items.get(position - 1));
        } else if (viewType == viewTypeEnshrine) {
            HotEnshrineHolder holder = HotEnshrineHolder.obtain(convertView, parent);
			view = holder.itemView;
			// enshrines.get(position) is the entry after the current one, which sits at position -
			// 1. The divider is hidden when a non-title entry follows and also at row size - 2.
			// Example with 5 entries: row 2 hides it if entry 2 is not a title, row 3 always hides
			// it, row 5 keeps it.
			boolean showDiv = true;
			if ((position < enshrines.size() && !TextUtils.equals("title", enshrines.get(position).id))
					|| position == enshrines.size() -2) {
				showDiv = false;
			}
			HotEnshrine entity = enshrines.get(position - 1);
			holder.setCurrentUser(userId, true);
			// The first argument says whether the profile shown belongs to the logged-in user; the
			// source label is built from that, the profile id and the entry's owner id.
			String source = StringUtils.buildSourceText(TextUtils.equals(userId,
                    LoginManager.getInstance().getUserId()),parent.getContext(), userId, entity.userId);
			holder.setSource(source, 0);
			holder.bind(entity, position, showDiv);
        } else if (viewType == viewTypeInviteTip) {
            // TipHolder stores itself as the tag in its constructor, which is why only the reuse
            // path reads the tag here.
            TipHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_invite_tip, parent, false);
                holder = new TipHolder(view);
            } else {
                view = convertView;
                holder = (TipHolder) view.getTag();
            }
            // Tip rows carry their text in title; getItemViewType routes here the entries whose id
            // is the literal "title".
            HotEnshrine entity = enshrines.get(position - 1);
            holder.setTip(entity.title);
        } else if (viewType == viewTypeWeed) {
            WeedRecordHolder holder = WeedRecordHolder.obtain(parent, convertView);
			view = holder.itemView;
			holder.setEventName("other_person_footprint_poi_cli");
			// Weed rows sit at positions 1 to weedRecords.size(), so only the last row has no
			// divider; with 3 records, rows 1 and 2 show it and row 3 does not.
			boolean showDiv = true;
			if (position == weedRecords.size()) {
				showDiv = false;
			}
			holder.bind(weedRecords.get(position - 1), position, showDiv);
        } else if (viewType == viewTypeEmpty) {
            // Used whenever the active list is null or empty; the holder picks its message from
            // the current mode.
            EmptyHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_empty_view, parent, false);
                holder = new EmptyHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (EmptyHolder) view.getTag();
            }
            holder.bind(listMode);
        } else if (viewType == viewTypeRaiders) {
            // Raiders rows come from objectType 4 entries and get the same constant 8 and position
            // as the other feed rows.
            RaidersViewHolder holder = RaidersViewHolder.create(convertView, parent);
            view = holder.getItemView();
            holder.setActivity(activity);
            holder.setType(8, position);
            holder.bindRaiders((Raiders) items.get(position - 1).data);
        }
        return view;
    }

    private List<HotEnshrine> enshrines;
	private List<WeedRecord> weedRecords;

    /**
     * Creates the list on the first call even when items is empty, which lets the empty message
     * appear in mode 1, since EmptyHolder hides it only while the list is null. With clear set,
     * old entries are dropped only when a non-empty batch arrives; a null or empty batch keeps
     * them. Either way the list refreshes.
     */
    public void addEnshrines(List<HotEnshrine> items, boolean clear) {
    	if (enshrines == null) {
			enshrines = new ArrayList<>();
		}
    	if (items != null && !items.isEmpty()) {
    		if (clear) {
				enshrines.clear();
			}
    		enshrines.addAll(items);
			notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}

	/**
	 * Same rules as addEnshrines for the weed list: the list is created on the first call, clear
	 * applies only with a non-empty batch, and the list refreshes in every case.
	 */
	public void addWeedRecords(List<WeedRecord> items, boolean clear) {
		if (weedRecords == null) {
			weedRecords = new ArrayList<>();
		}
		if (items != null && !items.isEmpty()) {
			if (clear) {
				weedRecords.clear();
			}
			this.weedRecords.addAll(items);
			notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}

    /**
     * Empties the inherited items list used in mode 0; a null list stays null, and the refresh
     * happens even when nothing changed.
     */
    public void clearFootprints() {
        if (this.items != null && this.items.size() > 0) {
            this.items.clear();
        }
        this.notifyDataSetChanged();
    }
    /**
     * Keeps the list object and only empties it, so in mode 1 the empty message stays visible
     * afterwards.
     */
    public void clearEnshrines() {
		if (this.enshrines != null && this.enshrines.size() > 0) {
			this.enshrines.clear();
		}
		this.notifyDataSetChanged();
	}
    /**
     * Empties the weed list but keeps the object, so mode 2 still shows its empty message.
     */
    public void clearWeedRecords() {
		if (this.weedRecords != null && this.weedRecords.size() > 0) {
			this.weedRecords.clear();
		}
		this.notifyDataSetChanged();
	}

    /**
     * Position 0 is always the header. In mode 0 the entry's objectType picks the layout: 2 or 3
     * give video and 4 gives raiders. For 1 or 13 the picture count decides: a null or empty list
     * gives text, 1 a single picture, 2 or 4 a grid, 3 or 5 and more the multi layout. Example: an
     * objectType 13 entry with 4 small pictures at row 3 reads items.get(2) and returns
     * viewTypeGridPic.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return viewTypeHead;
        } else {
            if(listMode == 0){
                // An empty list still has one row after the header, as counted in getCount, and
                // that row becomes the empty message.
                if (items == null || items.size() == 0) {
                    return viewTypeEmpty;
                } else if (items.get(position - 1).objectType == 1 ||
                        items.get(position - 1).objectType == 13) {
                    FigTxt entity = (FigTxt)items.get(position - 1).data;
                    if (entity.smallPicUrls != null) {
                        int count = entity.smallPicUrls.size();
                        if (count == 0) {
                            return viewTypeText;
                        } else if(count == 1) {
                            return viewTypeSinglePic;
                        } else if (count == 2 || count == 4) {
                            return viewTypeGridPic;
                        } else {
                            return viewTypeMultiPic;
                        }
                    } else {
                        return viewTypeText;
                    }
                } else if (items.get(position - 1).objectType == 2 ||
                        items.get(position - 1).objectType == 3) {
                    return viewTypeVideo;
                } else if (items.get(position - 1).objectType == 4) {
                    return viewTypeRaiders;
                }
            } else if (listMode == 1){
                if (enshrines == null || enshrines.size() == 0) {
                    return viewTypeEmpty;
                } else {
                    // Entries whose id equals "title" are shown as tip rows rather than collection
                    // entries.
                    HotEnshrine entity = enshrines.get(position - 1);
                    if (TextUtils.equals(entity.id, "title")) {
                        return viewTypeInviteTip;
                    } else {
                        return viewTypeEnshrine;
                    }
                }
            } else if (listMode == 2) {
				// Mode 2 has one row type, so every weed record uses the same layout.
				if (weedRecords == null || weedRecords.size() == 0) {
					return viewTypeEmpty;
				} else {
					return viewTypeWeed;
				}
			}
        }

        // Reached for objectTypes not handled in mode 0 and for modes other than 0, 1 and 2.
        return viewTypeEmpty;
    }

    /**
     * One extra row holds the header; when the current mode's list is null or empty, a second row
     * holds the empty message, giving 2. Example: 7 enshrines in mode 1 give 8 rows. Every mode
     * other than 0 and 1 counts the weed list.
     */
    @Override
    public int getCount() {
        if (listMode == 0) {
            return items == null || items.size() == 0 ? 1 + 1 : items.size() + 1;
        } else if (listMode == 1){
            return enshrines == null || enshrines.size() == 0 ? 1 + 1 : enshrines.size() + 1;
        } else {
            return weedRecords == null || weedRecords.size() == 0 ? 1 + 1 : weedRecords.size() + 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 11;
    }

    /**
     * Static, so the context and callback come in through the constructor rather than from the
     * adapter.
     */
    protected static class HeadHolder {
        private CircleImageView avatarImage;
        private ImageView backButton;
        private ImageView shareButton;
        private TextView nameText;
        private TextView fansCountText;
        private TextView attentionCountText;
        private TextView signatureText;
        private LinearLayout fansLayout;
        private LinearLayout attentionLayout;
        private PersonalCenterTabLayout tabLayout;
        private LinearLayout memberCenterLayout;
        private ImageView memberCenterIcon;
        private TextView memberCenterText;
        private TextView talentText;
        private TextView lifeMasterText;
        private TextView starText;
        private LinearLayout tagLayout;
        private TextView praiseCountText;
        private TextView collectionCountText;
        private ImageView sexImage;
        private ImageView shareSnapButton;//分享战报按钮

        private Context context;
        private ViewsCallback listener;

        public HeadHolder(Context context, View convertView, ViewsCallback clickListener) {
            this.context = context;
            this.listener = clickListener;
            bindViews(convertView);
        }

        /**
         * Looks up the header views once per inflated layout and attaches the shared click
         * listener; the avatar listener is added later in bind because it needs the picture URL.
         */
        private void bindViews(View view) {
            avatarImage = (CircleImageView) view.findViewById(R.id.home_center_avatar_civ);
            backButton = (ImageView) view.findViewById(R.id.home_center_back_iv);
            shareButton = (ImageView) view.findViewById(R.id.home_center_share_iv);
            nameText = (TextView) view.findViewById(R.id.home_center_name_tv);
            fansCountText = (TextView) view.findViewById(R.id.home_center_fans_count_tv);
            attentionCountText = (TextView) view.findViewById(R.id.home_center_attention_count_tv);
            signatureText = (TextView) view.findViewById(R.id.home_center_signature_tv);
            fansLayout = (LinearLayout) view.findViewById(R.id.home_center_fans_layout);
            attentionLayout = (LinearLayout) view.findViewById(R.id.home_center_attention_layout);
            tabLayout = (PersonalCenterTabLayout) view.findViewById(R.id.home_center_tab_layout);
            memberCenterText = (TextView) view.findViewById(R.id.home_center_member_center_tv);
            talentText = (TextView) view.findViewById(R.id.home_center_talent_tv);
            lifeMasterText = (TextView) view.findViewById(R.id.home_center_life_master_tv);
            starText = (TextView) view.findViewById(R.id.home_center_star_tv);
            tagLayout = (LinearLayout) view.findViewById(R.id.home_center_tag_layout);
            praiseCountText = (TextView) view.findViewById(R.id.home_center_praise_count_tv);
            collectionCountText = (TextView) view.findViewById(R.id.home_center_collection_count_tv);
            sexImage = (ImageView) view.findViewById(R.id.home_center_sex);
            tabLayout.setTabEnabled(false);
            memberCenterLayout = (LinearLayout) view.findViewById(R.id.home_center_member_center_layout);
            memberCenterIcon = (ImageView) view.findViewById(R.id.home_center_member_center_iv);
            shareSnapButton = (ImageView) view.findViewById(R.id.home_center_share_snap_card);
            //绑定监听
            shareSnapButton.setOnClickListener(headClickListener);
            backButton.setOnClickListener(headClickListener);
            shareButton.setOnClickListener(headClickListener);
            fansLayout.setOnClickListener(headClickListener);
            attentionLayout.setOnClickListener(headClickListener);
            tagLayout.setOnClickListener(headClickListener);
        }

        /**
         * Field initializers run before the constructor body, so this listener already exists when
         * bindViews attaches it. The back button finishes the host, which requires the context to
         * be an Activity; every other view reports its id to the callback, and nothing happens
         * when no callback is set.
         */
        private View.OnClickListener headClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vId = v.getId();
                if (vId == R.id.home_center_back_iv) {
                    ((Activity)context).finish();
                } else {
                    if (listener != null) {
                        listener.onViewsUpdated(v.getId());
                    }
                }
            }
        };

        /**
         * The small picture is shown in the avatar, while a tap opens the full-size URL in
         * AvatarActivity.
         */
        private void bind(LoginInfoBean info) {
            if (info != null) {
                Glide.with(context).load(info.showPicSmallUrl).error(R.drawable.avatar_x).placeholder(R.drawable.avatar_x).dontAnimate().
                        into(avatarImage);
                final String picUrl = info.showPicUrl;
                avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AvatarActivity.class);
                        intent.putExtra("avatarPath", picUrl);
                        context.startActivity(intent);
                    }
                });
                fansCountText.setText(String.valueOf(info.fansNum));
                attentionCountText.setText(String.valueOf(info.attentionNum));
                // The share button is hidden on the logged-in user's own profile.
                ViewUtils.setGone(StringUtils.isCurrentUser(info.id, context),
                        shareButton);
                if (TextUtils.isEmpty(info.shortDescription)) {
                    ViewUtils.setGone(true, signatureText);
                } else {
                    ViewUtils.setGone(false, signatureText);
                    // Line breaks are removed so the signature stays on one line.
                    signatureText.setText(info.shortDescription.replace("\n", ""));
                }

                // Builds the name and city joined by a bullet, dropping an empty part; a name X
                // with city Y gives "X • Y", and a city alone gives " • Y".
                String text = "";
                if (!TextUtils.isEmpty(info.name)) {
                    text += info.name;
                }
                String sex = info.gender;
                if (!TextUtils.isEmpty(sex)) {
                    // 0 shows the female icon, 1 the male icon and 2 clears it; any other value
                    // leaves the previous image on a reused view.
                    switch (sex) {
                        case "0":
                            sexImage.setImageResource(R.drawable.icon_female);
                            break;
                        case "1":
                            sexImage.setImageResource(R.drawable.icon_male);
                            break;
                        case "2":
                            sexImage.setImageResource(0);
                    }
                }

                if (!TextUtils.isEmpty(info.cityName)) {
                    text += " \u2022 " + info.cityName;
                }

                nameText.setText(text.replace("\n", ""));
                praiseCountText.setText(String.valueOf(info.likedNum));
                collectionCountText.setText(String.valueOf(info.collectedNum));

                // The member row shows for any non-zero isVip. With 1 it uses the title, icon and
                // colour sent with the profile, and vipStyle works with or without a leading '#',
                // so "ff6600" and "#ff6600" both become "#ff6600". With 2 it uses the built-in
                // icon and the color_5 resource.
                ViewUtils.setGone(!(info.isVip != 0), memberCenterLayout);
                if (info.isVip == 1) {
                    if (!TextUtils.isEmpty(info.vipTitle)) {
                        memberCenterText.setText(info.vipTitle);
                    }
                    if (!TextUtils.isEmpty(info.vipIcon)) {
                        ImageLoader.getInstance().displayImage(context, info.vipIcon, memberCenterIcon);
                    }
                    if (!TextUtils.isEmpty(info.vipStyle)) {
                        memberCenterText.setTextColor(Color.parseColor("#" + info.vipStyle.replace("#", "")));
                    }
                } else if (info.isVip == 2) {
                    memberCenterIcon.setImageResource(R.drawable.mine_vip);
                    memberCenterText.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                }

                // isPublic 1 shows the label as laid out. With 0 it shows the life_master drawable
                // and color_5 only when isGreyPublic is 1 on the current user's own profile, and
                // is hidden otherwise. Other values leave visibility unchanged.
                if (info.isPublic == 1) {
                    lifeMasterText.setVisibility(View.VISIBLE);
                } else if (info.isPublic == 0) {
                    if (info.isGreyPublic == 1 && StringUtils.isCurrentUser(info.id, context)) {
                        lifeMasterText.setVisibility(View.VISIBLE);
                        Drawable lifeDrawable = ContextCompat.getDrawable(context, R.drawable.mine_life_master);
                        // setCompoundDrawables draws nothing without bounds, so each drawable here
                        // is given its intrinsic size first.
                        lifeDrawable.setBounds(0, 0, lifeDrawable.getIntrinsicWidth(), lifeDrawable.getIntrinsicHeight());
                        lifeMasterText.setCompoundDrawables(lifeDrawable, null, null, null);
                        lifeMasterText.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                    } else {
                        lifeMasterText.setVisibility(View.GONE);
                    }
                }

                if (info.isTalent == 0) {
                    ViewUtils.setGone(true, talentText);
                } else {
                    ViewUtils.setGone(false, talentText);
                    // The talent label switches to the grey drawable and color_5 only on the
                    // current user's own profile with isGrey 1.
                    if (info.isGrey == 1 && StringUtils.isCurrentUser(info.id, context)) {
                        Drawable talentDrawable = ContextCompat.getDrawable(context, R.drawable.icon_user_tag_2_meduim_grey);
                        talentDrawable.setBounds(0, 0, talentDrawable.getIntrinsicWidth(), talentDrawable.getIntrinsicHeight());
                        talentText.setCompoundDrawables(talentDrawable, null, null, null);
                        talentText.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                    }
                }

                // 0 hides the star label, 1 shows it as laid out and 2 shows it with the grey star
                // drawable; other values leave it as it was.
                switch (info.isStar) {
                    case 0:
                        ViewUtils.setGone(true, starText);
                        break;
                    case 1:
                        ViewUtils.setGone(false, starText);
                        break;
                    case 2:
                        ViewUtils.setGone(false, starText);
                        Drawable starDrawable = ContextCompat.getDrawable(context, R.drawable.icon_user_tag_star_grey);
                        starDrawable.setBounds(0, 0, starDrawable.getIntrinsicWidth(), starDrawable.getIntrinsicHeight());
                        starText.setCompoundDrawables(starDrawable, null, null, null);
                        starText.setTextColor(ContextCompat.getColor(context, R.color.color_5));
                        break;
                }

                //如果全都隐藏
                if (memberCenterLayout.getVisibility() == View.GONE && talentText.getVisibility() == View.GONE
                        && lifeMasterText.getVisibility() == View.GONE && starText.getVisibility() == View.GONE) {
                    // This runs after all four labels are set, so it sees their final visibility
                    // before hiding the whole tag row.
                    ViewUtils.setGone(true, tagLayout);
                }
            }
        }
    }

    /**
     * Inner rather than static so setTip can reach the adapter's context; it stores itself as the
     * view's tag so getView can recover it on reuse.
     */
    protected class TipHolder {
        private TextView tipText;

        public TipHolder(View convertView) {
            tipText = (TextView) convertView.findViewById(R.id.tip_tv);
            convertView.setTag(this);
        }

        public void setTip(String tip) {
            tipText.setTextColor(ContextCompat.getColor(context, R.color.color_9));
            tipText.setText(tip);
        }

    }

    /**
     * Inner so bind can check whether the adapter's enshrine and weed lists exist yet.
     */
    public class EmptyHolder {
        private TextView emptyText;

        public EmptyHolder(View convertView) {
            emptyText = (TextView) convertView.findViewById(R.id.live_pic_character_detail_empty_view);
            //拦截触摸事件
            emptyText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true reports each touch as handled, so the message text does
                    // nothing further with it.
                    return true;
                }
            });
        }

        public void bind(int listMode) {
            // New LinearLayout params on every bind make the message span the full row width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            emptyText.setLayoutParams(params);
            switch (listMode) {
                case 0:
                    emptyText.setText(R.string.dynamic_empty);
                    break;
                case 1:
                    // In modes 1 and 2 the message stays hidden until an add call has created the
                    // matching list, and it shows again afterwards; mode 0 always shows it.
                    ViewUtils.setGone(enshrines == null, emptyText);
                    emptyText.setText(R.string.collection_empty);
                    break;
                case 2:
                    ViewUtils.setGone(weedRecords == null, emptyText);
					emptyText.setText(R.string.weeded_empty);
                    break;
            }
        }
    }
}

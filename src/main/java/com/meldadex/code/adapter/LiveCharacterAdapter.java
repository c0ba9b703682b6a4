/*
 * Builds the list for one live item. Row 0 shows the item's header (author, text, cover, counts),
 * and row 1 is a two-tab bar. Rows from 2 onward are the comment entries in items, or a single
 * empty-prompt row when there are none. getCount, getItemViewType and getItem all rely on this
 * same row layout, so they must change together. The tab bar writes the chosen tab into
 * selectedTab and posts it on the default EventBus, and the empty row reads selectedTab to pick
 * its prompt.
 */
package com.meldadex.code.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.CommunityVideoPlayerActivity;
import com.meldadex.code.activity.fragment.dialog.WifiTipDialog;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.entity.live.ConvertedLiveCharacter;
import com.meldadex.code.entity.live.LivePicCharacterDetail;
import com.meldadex.code.holder.LiveCommentHolder;
import com.meldadex.code.holder.ToastHelper;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.LivePeopleNumView;
import com.meldadex.code.view.PersonWithFollowView;
import com.meldadex.code.view.RichTextTextView;
import com.meldadex.code.view.StarCommentShareView;

import java.util.ArrayList;

public class LiveCharacterAdapter extends BaseListAdapter<LivePicCharacterDetail> {
    /**
     * Header data bound into row 0 and returned by getItem(0); it stays null until
     * setLiveCharacter runs.
     */
    private ConvertedLiveCharacter liveCharacter;
    private int sourceType;

    /**
     * Index of the shown tab: 0 for comments, 1 for praise; the tab bar and setSelectedPosition
     * both write it.
     */
    public Integer selectedTab = 0;

    private int liveId;
    public ViewsCallback itemListener = null;


    /**
     * Holds the tab row's two tabs and the line beneath them; a disabled tab is the selected one.
     * Being static, it reaches the adapter only through parent.
     */
    protected static class TabHolder {
        private LiveCharacterAdapter parent;
        private TextView commentTab;
        private TextView praiseTab;
        private ImageView divider;

        public TabHolder(View view, LiveCharacterAdapter adapter) {
            parent = adapter;
            bindViews(view);
        }

        private void bindViews(View view) {
            commentTab = (TextView) view.findViewById(R.id.live_pic_character_detail_comment);
            praiseTab = (TextView) view.findViewById(R.id.live_pic_character_detail_praise);
            divider = (ImageView) view.findViewById(R.id.live_pic_character_detail_line);

            commentTab.setOnClickListener(clickListener);
            praiseTab.setOnClickListener(clickListener);

            // Starts with the comment tab marked selected, which agrees with selectedTab's initial
            // value of 0.
            commentTab.setEnabled(false);
        }

        private ObjectAnimator commentAnimator, praiseAnimator;
        /**
         * Slides the divider to 0 for the comment tab, or to 48 dp for praise, over 500 ms without
         * repeats. Each animator is built on first use and then reused, so its start and end
         * values are fixed at that moment.
         */
        private void animateTab(int position) {
            switch (position) {
            case 0:
                if (commentAnimator == null) {
                    commentAnimator = ObjectAnimator.ofFloat(divider, "translationX", StringUtils.dpToPx(parent.context, 48.0F), 0);
                    commentAnimator.setRepeatCount(0);
                    commentAnimator.setDuration(500);
                }
                commentAnimator.start();
                break;
            case 1:
                if (praiseAnimator == null) {
                    praiseAnimator = ObjectAnimator.ofFloat(divider, "translationX", 0, StringUtils.dpToPx(parent.context, 48.0F));
                    praiseAnimator.setRepeatCount(0);
                    praiseAnimator.setDuration(500);
                }
                praiseAnimator.start();
                break;
            }
        }

        /**
         * Marks the tapped tab selected by disabling it and enabling the other, records the index,
         * and moves the divider. It then posts the index as an Integer on the default EventBus. A
         * disabled view gets no clicks, so tapping the tab that is already selected does nothing.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.live_pic_character_detail_comment:
                        commentTab.setEnabled(false);
                        praiseTab.setEnabled(true);
                        parent.selectedTab = 0;
                        animateTab(0);
                        break;
                    case R.id.live_pic_character_detail_praise:

                        commentTab.setEnabled(true);
                        praiseTab.setEnabled(false);
                        parent.selectedTab = 1;

                        animateTab(1);
                        break;
                }

                org.greenrobot.eventbus.EventBus.getDefault().post(parent.selectedTab);
            }
        };
    }

    /**
     * Lets the base class's selection setter drive the tab index, and the empty prompt follows it
     * on the next redraw; the tabs' enabled states are not touched here.
     */
    @Override
    public void setSelectedPosition(int selectedPosition) {
        this.selectedTab = selectedPosition;
    }

    public LiveCharacterAdapter(Context context) {
        super(context);
    }

    public void setSource(int liveShowId, int liveSourceType) {
        this.liveId = liveShowId;
        this.sourceType = liveSourceType;
    }

    /**
     * Replaces the header data and redraws, so row 0 shows it.
     */
    public void setLiveCharacter(ConvertedLiveCharacter character) {
        this.liveCharacter = character;

        notifyDataSetChanged();
    }

    public void setItemListener(ViewsCallback listener) {
        itemListener = listener;
    }

    /**
     * Picks the layout from getItemViewType and reuses the holder kept in the view's tag. ListView
     * hands back only views of the same type, so each cast matches its branch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        if (viewType == 0) {
            CharacterItemHolder characterHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_video_detail_head, parent, false);
                characterHolder = new CharacterItemHolder(context, convertView);
                convertView.setTag(characterHolder);
            } else {
                characterHolder = (CharacterItemHolder) convertView.getTag();
            }

            characterHolder.bind(liveCharacter);
        } else if (viewType == 1) {
            // The tab row is never rebound: its selection lives in its own views, so a reused tab
            // row keeps the state it had.
            TabHolder tabHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_live_picture_character_detail_tab, parent, false);
                tabHolder = new TabHolder(convertView, this);

                convertView.setTag(tabHolder);
            } else {
                tabHolder = (TabHolder) convertView.getTag();
            }
        } else if (viewType == 2) {
            LiveCommentHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_live_picture_character_detail, parent, false);
                holder = new LiveCommentHolder(context, this, convertView);

                convertView.setTag(holder);
            } else {
                holder = (LiveCommentHolder) convertView.getTag();
            }

            // Comment rows start after the header and the tab bar, so row 4 shows comment index 2.
            holder.bindComment(position - 2, (ArrayList) items);
        } else if (viewType == 3) {
            EmptyViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_view, parent, false);
                holder = new EmptyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (EmptyViewHolder) convertView.getTag();
            }

            // Rebound on every draw so the prompt follows the tab chosen since the row was
            // created.
            holder.bind(selectedTab);
        }

        return convertView;
    }

    /**
     * One row each for the header and the tab bar, plus one per comment; with no comments, a third
     * row holds the empty prompt. Example: 5 comments give 7 rows, while null or empty items give
     * 3.
     */
    @Override
    public int getCount() {
        return items == null || items.size() == 0 ? 3 : 2 + items.size();
    }

    /**
     * The tab bar and the empty-prompt row carry no data and return null; comment rows map to
     * items at position minus 2.
     */
    @Override
    public Object getItem(int position) {
        if (position == 0)
            return liveCharacter;
        else if (position == 1)
            return null;
        else {
            if (items != null && items.size() > 0)
                return items.get(position - 2);
        }

        return null;
    }

    /**
     * Notifies even when there was nothing to clear; afterwards the list shows the header, the tab
     * bar and the empty prompt.
     */
    public void clearData() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns 0 for the header, 1 for the tab bar, and for later rows 2 when comments exist or 3
     * for the empty prompt.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else if (position == 1)
            return 1;
        else {
            if (items != null && items.size() > 0)
                return 2;
            else
                return 3;
        }
    }

    /**
     * ListView needs every value from getItemViewType to be below this count, so it must cover all
     * four types.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    public class EmptyViewHolder {
        private TextView emptyText;
        public EmptyViewHolder(View itemView) {
            emptyText = (TextView) itemView.findViewById(R.id.live_pic_character_detail_empty_view);
        }

        /**
         * Resets the prompt to full width and wrapped height on each bind; type 0 gives
         * add_comment and any other value gives add_follow.
         */
        public void bind(int type) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            emptyText.setLayoutParams(lp);
            emptyText.setText(type == 0 ? context.getResources().getString(R.string.add_comment) : context.getResources().getString(R.string.add_follow));
        }
    }

    /**
     * Binds the header row. It keeps its own context for toasts, the network check, prefs and the
     * keyboard, while strings and player launch use the adapter's context.
     */
    protected class CharacterItemHolder extends ToastHelper {
        private PersonWithFollowView followView;
        private RichTextTextView contentView;
        private StarCommentShareView commentShare;
        private RelativeLayout picLayout;
        private ImageView coverImage;
        private LivePeopleNumView viewerCount;
        private View divider;
        private TextView titleText;
        private TextView timeText;

        private Context context;
        public CharacterItemHolder(Context context, View view) {
            this.context = context;

            bindViews(context, view);
        }

        private void bindViews(Context context, View itemView) {
            followView = (PersonWithFollowView) itemView.findViewById(R.id.item_live_pic_character_follow_pfv);
            contentView = (RichTextTextView) itemView.findViewById(R.id.item_live_pic_character_content_etv);
            commentShare = (StarCommentShareView) itemView.findViewById(R.id.item_live_pic_character_comment_share_csv);
            picLayout = (RelativeLayout) itemView.findViewById(R.id.item_video_pic_layout);
            coverImage = (ImageView) itemView.findViewById(R.id.item_video_pic_iv);
            viewerCount = (LivePeopleNumView) itemView.findViewById(R.id.item_video_user_count_pnv);
            divider = itemView.findViewById(R.id.header_line);
            titleText = (TextView) itemView.findViewById(R.id.personal_center_video_title_tv);
            timeText = (TextView) itemView.findViewById(R.id.item_live_pic_character_time_tv);

            // Makes the cover a square as wide as the screen.
            ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
            layoutParams.width= StringUtils.getScreenWidth(context);
            layoutParams.height= layoutParams.width;
            coverImage.setLayoutParams(layoutParams);

            // On finger-up, the comment count acts as a way into the input box. The hosting
            // Activity's base_list_comment_et is found once and cached, then focused and given the
            // keyboard. Returning true consumes every touch, so the view's own click handling
            // never runs. This requires the holder's context to be an Activity.
            commentShare.getCommentTv().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (commentInput == null)
                            commentInput= (EditText) ((Activity) CharacterItemHolder.this.context).findViewById(R.id.base_list_comment_et);

                        commentInput.requestFocus();
                        commentInput.setFocusableInTouchMode(true);
                        StringUtils.showKeyboard(CharacterItemHolder.this.context, commentInput);
                    }
                    return true;
                }
            });
        }

        private EditText commentInput;

        /**
         * A null character leaves the row as it was last drawn; otherwise each view is set from
         * the character, so a reused header keeps no earlier data.
         */
        public void bind(ConvertedLiveCharacter character) {
            if (character != null) {
                ViewUtils.setGone(false, picLayout);
                followView.setSourceInfo(16, sourceType);
                followView.setSortInfo(0, "录播");
                followView.setUserId(character.userId);
                followView.bind(character.avatarUrl, character.nickName, character.time,
                        character.isFollow, character.isVip, character.isPublic, character.isTalent, character.isStar, character.vipIcon);

                followView.setChoiceTag(character.isHot == 1);
                timeText.setText(character.time);

                // Null content hides both the text and the divider above it; otherwise the text is
                // trimmed before display.
                if (character.content != null) {
                    divider.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);

                    String content = character.content.trim();
                    contentView.setContent(content);
                } else {
                    divider.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                }

                commentShare.setConvertedLived(character);
                commentShare.updateData(5, 16, sourceType, 0, 1, null, null);
                commentShare.setCommentClickable(false);

                ViewUtils.setGone(false, picLayout);
                ImageLoader.getInstance().displayImage(context, character.picUrl, coverImage);

                viewerCount.setPeopleNumTxt("" + character.viewerNum);
                viewerCount.setNumTipTxt(LiveCharacterAdapter.this.context.getResources().getString(R.string.replay_num));
                viewerCount.setStatusTxt(LiveCharacterAdapter.this.context.getResources().getString(R.string.replay));
                viewerCount.setImageBg(R.drawable.replay);

                titleText.setText(character.title);
                // The listener is replaced on each bind, so it captures the current character.
                // Network type -1 shows the network error toast. The tip dialog is added only when
                // the holder's context is a FragmentActivity, and commitAllowingStateLoss lets it
                // be added even after the Activity saved its state.
                coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int wifiStatus = NetworkUtils.getNetworkType(context);
                        if (wifiStatus == -1)
                            showToast(context, R.string.netWorkError);
                        else {
                            // Off Wi-Fi, ask first unless the user chose to keep playing without the tip
                            int keepWifiTip = new PrefsStore(context, "WIFI_TIP").getInt("KEEP_WIFI_TIP");
                            if (wifiStatus == 1 || keepWifiTip == 1) {
                                CommunityVideoPlayerActivity.start(LiveCharacterAdapter.this.context, character.videoUrl, character.picUrl, character.id);
                            } else {
                                WifiTipDialog dialog = WifiTipDialog.newInstance(character.id, character.videoUrl, character.picUrl);
                                if (context instanceof FragmentActivity) {
                                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(dialog, "wifi_tip").commitAllowingStateLoss();
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}

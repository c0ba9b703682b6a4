/*
 * Drives a personal-center list whose first row is a user-info header and whose remaining rows
 * come from one of three sources chosen by emptyMode: the inherited track items, the hot-enshrine
 * list or the weed-record list. getItemCount, getItemViewType and bindViewHolder all read entry
 * position - 1 for the row at position, and when the chosen list is empty a single empty row
 * follows the header. Each holder is built with its view type, and bindViewHolder switches on that
 * stored type to cast the holder and pick the bean. The add methods grow the two extra lists,
 * while emptyMode and the user id are only stored until the next refresh.
 */
package com.meldadex.code.adapter.recycler.member;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.adapter.recycler.holder.BaseViewHolder;
import com.meldadex.code.adapter.recycler.holder.EmptyImageHolder;
import com.meldadex.code.adapter.recycler.holder.FigTxtViewHolder;
import com.meldadex.code.adapter.recycler.holder.EmptyViewHolder2;
import com.meldadex.code.adapter.recycler.holder.HotEnshrineViewHolder;
import com.meldadex.code.adapter.recycler.holder.MultiImageViewHolder;
import com.meldadex.code.adapter.recycler.holder.NineImageHolder;
import com.meldadex.code.adapter.recycler.holder.OneFourImageViewHolder;
import com.meldadex.code.adapter.recycler.holder.PersonalTrackHolder;
import com.meldadex.code.adapter.recycler.holder.RaidersViewHolder;
import com.meldadex.code.adapter.recycler.holder.TipViewHolder;
import com.meldadex.code.adapter.recycler.holder.UserInfoHolder;
import com.meldadex.code.adapter.recycler.holder.WeedRecordHolder;
import com.meldadex.code.base.ViewTypeAdapter;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.entity.LoginInfoBean;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.WeedRecord;
import com.meldadex.code.entity.UserTrack;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterAdapter extends ViewTypeAdapter<UserTrack, BaseViewHolder> {
    /**
     * Passed only to the header holder when it is created, so a listener set later reaches headers
     * created afterwards.
     */
    private ViewsCallback listener;
    /**
     * Bound to the header row; setLoginInfo refreshes the whole list so the header picks up the
     * new value.
     */
    private LoginInfoBean loginInfo;

    /**
     * In getItemCount any value other than 0 and 1 counts weedRecords, while getItemViewType uses
     * weedRecords only for 2 and falls back to the track items otherwise. setEmptyMode requests no
     * refresh itself.
     */
    private int emptyMode;
    private ArrayList<HotEnshrine> enshrines;
    private ArrayList<WeedRecord> weedRecords;
    /**
     * Id of the user whose page is shown; enshrine rows compare it with the logged-in user's id to
     * build their source text.
     */
    private String currentUserId;

    /**
     * Values returned by getItemViewType and matched in both switch statements; each needs a case
     * in createItemViewHolder and bindViewHolder.
     */
    private final int TYPE_HEAD = 0;
    private final int TYPE_FIG_TXT_ONE = 1;
    private final int TYPE_VIDEO = 2;
    private final int TYPE_EMPTY = 3;
    private final int TYPE_FIG_TXT_FOUR = 4;
    private final int TYPE_FIG_TXT_NINE = 5;
    private final int TYPE_RAIDERS = 6;
    public final int TYPE_INVITE_TIP = 7;
    public final int TYPE_HOT_ENSHRINE = 8;
    public final int TYPE_WEED_TRACK = 9;
    public final int TYPE_FIG_TXT_ZERO = 10;

    public PersonalCenterAdapter(Context context, int pageFrom) {
        super(context, pageFrom);
    }

    public void setCurrentUserId(String userId) {
        this.currentUserId = userId;
    }

    public void setListener(ViewsCallback listener) {
        this.listener = listener;
    }

    public void setLoginInfo(LoginInfoBean loginInfo) {
        this.loginInfo = loginInfo;
        notifyDataSetChanged();
    }

    public void setEmptyMode(int emptyMode) {
        this.emptyMode = emptyMode;
    }

    /**
     * The list is created on first use. Null or empty data leaves the existing entries in place
     * even when clear is true, but a refresh is still requested.
     */
    public void addEnshrines(List<HotEnshrine> data, boolean clear) {
        if (enshrines == null) {
            enshrines = new ArrayList<>();
        }
        if (data == null || data.isEmpty()) {
            notifyDataSetChanged();
        } else {
            if (clear) {
                enshrines.clear();
            }
            enshrines.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Same rules as addEnshrines, applied to the weed-record list.
     */
    public void addWeedRecords(List<WeedRecord> data, boolean clear) {
        if (weedRecords == null) {
            weedRecords = new ArrayList<>();
        }
        if (data == null || data.isEmpty()) {
            notifyDataSetChanged();
        } else {
            if (clear) {
                weedRecords.clear();
            }
            weedRecords.addAll(data);
            notifyDataSetChanged();
        }
    }

    /** One head row, then one row per entry of the list that emptyMode shows (0 tracks, 1 collections, 2 footprints), or one empty row. */
    @Override
    public int getItemCount() {
        List<?> list = emptyMode == 0 ? items : emptyMode == 1 ? enshrines : weedRecords;
        // A missing or empty list still yields 2 rows: the header and one TYPE_EMPTY row.
        return list == null || list.isEmpty() ? 2 : list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        if (emptyMode == 1) {
            if (enshrines == null || enshrines.isEmpty()) {
                return TYPE_EMPTY;
            }
            // Entries whose id is the literal "title" act as section headings and become
            // invite-tip rows; all others are enshrine cards.
            return TextUtils.equals(enshrines.get(position - 1).id, "title") ? TYPE_INVITE_TIP : TYPE_HOT_ENSHRINE;
        }
        if (emptyMode == 2) {
            return weedRecords == null || weedRecords.isEmpty() ? TYPE_EMPTY : TYPE_WEED_TRACK;
        }
        if (items == null || items.isEmpty()) {
            return TYPE_EMPTY;
        }
        UserTrack track = items.get(position - 1);
        // Object types 1 and 13 carry a FigTxt, and the number of small picture URLs picks the
        // layout: 0 gives ZERO, 1 ONE, 2 or 4 FOUR, and 3 or 5 and more NINE, so 3 pictures use
        // the nine-grid holder.
        if (track.objectType == 1 || track.objectType == 13) {
            FigTxt figTxt = (FigTxt) track.data;
            int count = figTxt.smallPicUrls == null ? 0 : figTxt.smallPicUrls.size();
            return count == 0 ? TYPE_FIG_TXT_ZERO : count == 1 ? TYPE_FIG_TXT_ONE : count == 2 || count == 4 ? TYPE_FIG_TXT_FOUR : TYPE_FIG_TXT_NINE;
        } else if (track.objectType == 2 || track.objectType == 3) {
            return TYPE_VIDEO;
        } else if (track.objectType == 4) {
            return TYPE_RAIDERS;
        }
        return TYPE_EMPTY;
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEAD:
                return new UserInfoHolder(inflater.inflate(R.layout.item_personal_center_head_view, parent, false), viewType, listener);
            case TYPE_FIG_TXT_ONE:
                return new MultiImageViewHolder(inflater.inflate(R.layout.item_fig_txt_one, parent, false), viewType);
            case TYPE_VIDEO:
                return new PersonalTrackHolder(inflater.inflate(R.layout.item_personal_center_video, parent, false), viewType);
            case TYPE_EMPTY:
                return new EmptyViewHolder2(inflater.inflate(R.layout.item_empty_view, parent, false), viewType);
            case TYPE_FIG_TXT_FOUR:
                return new OneFourImageViewHolder(inflater.inflate(R.layout.item_fig_txt_four, parent, false), viewType);
            case TYPE_FIG_TXT_NINE:
                return new NineImageHolder(inflater.inflate(R.layout.item_fig_txt_esnine, parent, false), viewType);
            case TYPE_RAIDERS:
                return new RaidersViewHolder(inflater.inflate(R.layout.item_raiders, parent, false), viewType);
            case TYPE_INVITE_TIP:
                return new TipViewHolder(inflater.inflate(R.layout.item_invite_tip, parent, false), viewType);
            case TYPE_HOT_ENSHRINE:
                return new HotEnshrineViewHolder(inflater.inflate(R.layout.item_hot_enshrine, parent, false), viewType);
            case TYPE_WEED_TRACK:
                return new WeedRecordHolder(inflater.inflate(R.layout.item_weed_track, parent, false), viewType);
            case TYPE_FIG_TXT_ZERO:
                return new MultiImageViewHolder(inflater.inflate(R.layout.item_fig_txt_zero, parent, false), viewType);
            default:
                return null;
        }
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // Switches on the type stored in the holder when createItemViewHolder built it, so the
        // casts below match the constructed class.
        switch (holder.getViewType()) {
            case TYPE_HEAD:
                UserInfoHolder userInfoHolder = (UserInfoHolder) holder;
                userInfoHolder.bindUser(loginInfo);
                break;
            case TYPE_FIG_TXT_ONE:
                MultiImageViewHolder multiImageViewHolder = (MultiImageViewHolder) holder;
                FigTxt figTxt = (FigTxt) items.get(position - 1).data;
                multiImageViewHolder.setActivity((BaseActivity) context);
                multiImageViewHolder.bind(context, figTxt, position, 8);
                break;
            case TYPE_VIDEO:
                PersonalTrackHolder trackHolder = (PersonalTrackHolder) holder;
                trackHolder.setPosition(8, position);
                trackHolder.bindTrack(items.get(position - 1));
                break;
            case TYPE_EMPTY:
                EmptyViewHolder2 emptyHolder = (EmptyViewHolder2) holder;
                emptyHolder.bind(emptyMode, enshrines, weedRecords);
                break;
            case TYPE_FIG_TXT_FOUR:
                OneFourImageViewHolder oneFourImageViewHolder = (OneFourImageViewHolder) holder;
                FigTxt figTxtFour = (FigTxt) items.get(position - 1).data;
                oneFourImageViewHolder.setActivity((BaseActivity) context);
                oneFourImageViewHolder.bind(context, figTxtFour, position, 8);
                break;
            case TYPE_FIG_TXT_NINE:
                NineImageHolder nineImageHolder = (NineImageHolder) holder;
                FigTxt figTxtNine = (FigTxt) items.get(position - 1).data;
                nineImageHolder.setActivity((BaseActivity) context);
                nineImageHolder.bind(context, figTxtNine, position, 8);
                break;
            case TYPE_RAIDERS:
                RaidersViewHolder raidersViewHolder = (RaidersViewHolder) holder;
                raidersViewHolder.setActivity((BaseActivity) context);
                raidersViewHolder.setTypeAndIndex(8, position);
                Raiders raiders = (Raiders) items.get(position - 1).data;
                raidersViewHolder.bindRaiders(raiders);
                break;
            case TYPE_INVITE_TIP:
                TipViewHolder tipViewHolder = (TipViewHolder) holder;
                // A heading entry supplies only its title as the tip text.
                tipViewHolder.setTip(enshrines.get(position - 1).title);
                break;
            case TYPE_HOT_ENSHRINE:
                // The row at position shows entry position - 1, so enshrines.get(position) is the
                // entry after it. Time shows when this is the last entry or the next one is a
                // "title" heading, except at position size - 2. With 5 entries, position 5 (last
                // entry) shows time; position 3 with a heading at index 3 does not, because 3
                // equals 5 - 2.
                boolean showTime = (position >= enshrines.size() || TextUtils.equals("title", enshrines.get(position).id)) && position != enshrines.size() - 2;
                HotEnshrine enshrine = enshrines.get(position - 1);
                HotEnshrineViewHolder item = (HotEnshrineViewHolder) holder;
                item.setOwnerInfo(currentUserId, true);
                // The source text depends on whether the viewed user is the logged-in user, and on
                // the page owner's and the enshrine author's ids.
                item.setPageSource(StringUtils.buildSourceText((TextUtils.equals(currentUserId, LoginManager.getInstance().getUserId())), context, currentUserId, enshrine.userId), 0);
                item.bind(enshrine, position, showTime);
                break;
            case TYPE_WEED_TRACK:
                WeedRecordHolder weedRecordHolder = (WeedRecordHolder) holder;
                weedRecordHolder.setEventName("other_person_footprint_poi_cli");
                // The last flag is false only for the final record: with 4 records, position 4
                // binds index 3 and passes false.
                weedRecordHolder.bind(weedRecords.get(position - 1), position, position != weedRecords.size());
                break;
            case TYPE_FIG_TXT_ZERO:
                // Type 10 is built as a MultiImageViewHolder; both it and EmptyImageHolder are FigTxtViewHolders.
                FigTxtViewHolder emptyImageHolder = (FigTxtViewHolder) holder;
                FigTxt figTxtZero = (FigTxt) items.get(position - 1).data;
                emptyImageHolder.setActivity((BaseActivity) context);
                emptyImageHolder.bind(context, figTxtZero, position, 8);
        }
    }
}

/*
 * Lays out a picture-character detail screen as a header row, one row per entry in
 * character.picUrls, a praise footer, a comments row and then one row per talent. getItemViewType
 * returns layout resource ids, and onCreateViewHolder inflates that id as given and picks the
 * holder class from it, so the view type also names the layout. onBindViewHolder dispatches on the
 * holder's class and finds picture and talent indexes by subtracting the rows that come before
 * them. Until setCharacter supplies a character, getItemCount returns 0 and nothing is shown.
 */
package com.meldadex.code.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldadex.code.R;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.entity.CityGuideTalent;
import com.meldadex.code.entity.live.LivePicCharacter;
import com.meldadex.code.holder.HotRecommendHolder;
import com.meldadex.code.holder.LivePicCommentHolder;
import com.meldadex.code.holder.LivePicContentHolder;
import com.meldadex.code.holder.LivePicPraiseHolder;
import com.meldadex.code.holder.PicCharacterHolder;

import java.util.ArrayList;
import java.util.List;

public class LivePictureCharacterAdapter extends RecyclerView.Adapter {

    private LivePicCharacter character;
    public ViewsCallback listener = null;

    /**
     * Recomputed on each getItemCount call: comments sit at picUrls.size() + 2 and the first
     * talent at picUrls.size() + 3.
     */
    public int commentsPosition = 0;
    public int hotRecommendPosition = 0;

    private List<CityGuideTalent> talents;

    /**
     * Passed to the header holder on bind; setHeaderOffsets does not trigger a redraw by itself.
     */
    private int headerOffsetTop, headerOffsetBottom;

    public void setHeaderOffsets(int top, int bottom) {
        this.headerOffsetBottom = bottom;
        this.headerOffsetTop = top;
    }

    public LivePictureCharacterAdapter(ViewsCallback listener) {
        // 40 is only the starting capacity; addTalents grows the list as needed.
        this.talents = new ArrayList<>(40);
        this.listener = listener;
    }

    public void setCharacter(LivePicCharacter character) {
        this.character = character;
        // A new character drops all talents, so talent rows from the previous character disappear
        // at once.
        this.talents.clear();
        notifyDataSetChanged();
    }

    public void updateCharacter(LivePicCharacter character, int pos) {
        this.character = character;
        // Only the row at pos is redrawn; other rows show the new character on their next bind.
        notifyItemChanged(pos);
    }

    public void addTalents(List<CityGuideTalent> list, boolean isRefresh) {
        if (isRefresh) {
            talents.clear();
        }
        // A refresh with an empty list clears talents and still notifies, so the cleared rows are
        // removed from screen.
        if (list == null || list.size() == 0) {
            // A refresh with no new talents still notifies so the rows just cleared are removed; a
            // non-refresh with an empty list changes nothing.
            if (isRefresh) notifyDataSetChanged();
            return;
        }
        talents.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout id, so it is inflated as it is; the final else catches the
        // hot-recommend layout, the only remaining id getItemViewType returns.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.item_live_picture_character_detail_footer) {
            return new LivePicPraiseHolder(itemView);
        } else if (viewType == R.layout.item_live_picture_detail_comments) {
            return new LivePicCommentHolder(itemView);
        } else if (viewType == R.layout.item_live_picture_charater_header) {
            return new LivePicContentHolder(itemView);
        } else if (viewType == R.layout.item_live_picture_character_detail_img) {
            return new PicCharacterHolder(itemView);
        } else {
            return new HotRecommendHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof LivePicContentHolder) {
            LivePicContentHolder holder = (LivePicContentHolder) viewHolder;
            holder.bind(character, headerOffsetBottom, headerOffsetTop);
        } else if (viewHolder instanceof PicCharacterHolder) {
            PicCharacterHolder holder = (PicCharacterHolder) viewHolder;
            // position − 1 turns the row into a picUrls index, since row 0 is the header.
            holder.bind(character, position - 1);
        } else if (viewHolder instanceof LivePicPraiseHolder) {
            LivePicPraiseHolder holder = (LivePicPraiseHolder) viewHolder;
            holder.bind(character);
            holder.setPraiseListener(listener);

        } else if (viewHolder instanceof LivePicCommentHolder) {
            LivePicCommentHolder holder = (LivePicCommentHolder) viewHolder;
            holder.setCommentListener(listener);
            // Passes whether any talents are loaded along with the character.
            holder.bindCharacter(character, talents.size() > 0);


        } else if (viewHolder instanceof HotRecommendHolder) {
            HotRecommendHolder holder = (HotRecommendHolder) viewHolder;
            // Talent index is position − (picUrls.size() + 3); e.g. with 4 pictures, talent 0 is
            // at row 7.
            holder.bind(talents.get(position - (character.picUrls.size() + 3)));
        }
    }


    @Override
    public int getItemViewType(int position) {


        // Rows: 0 header; 1 to n pictures, where n is picUrls.size(); n + 1 footer; n + 2
        // comments; the rest talents. With n = 2: row 0 header, rows 1–2 pictures, 3 footer, 4
        // comments, 5 onward talents.
        if (position == 0) {
            return R.layout.item_live_picture_charater_header;
        } else if (position <= character.picUrls.size()) {

            return R.layout.item_live_picture_character_detail_img;

        } else if (position == character.picUrls.size() + 1) {
            return R.layout.item_live_picture_character_detail_footer;
        } else if (position == character.picUrls.size() + 2) {
            return R.layout.item_live_picture_detail_comments;
        } else {
            return R.layout.item_live_picture_character_detail_hot_recommend;
        }

    }


    @Override
    public int getItemCount() {


        if (character != null) {

            commentsPosition = character.picUrls.size() + 2;
            hotRecommendPosition = character.picUrls.size() + 3;

            // Three fixed rows (header, footer, comments) plus pictures plus talents; e.g. 4
            // pictures and 10 talents give 17 rows.
            return 3 + character.picUrls.size() + talents.size();
        }

        return 0;
    }
}

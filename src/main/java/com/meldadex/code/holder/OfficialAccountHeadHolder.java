/*
 * Inflates and fills the header of an organizer's page in an adapter-style list that reuses
 * convert views: an avatar, a name, three counts and a tab strip. obtain either inflates a new
 * holder, which tags its root view with itself, or fetches that holder back from a reused view's
 * tag. bindView stores the Organizer that the all-images click and the tab-change handler later
 * read. Switching tabs posts an ItemChangeBean on the default EventBus so that other parts of the
 * screen can react.
 */
package com.meldadex.code.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.callback.IndexChangeCallback;
import com.meldadex.code.entity.Organizer;
import com.meldadex.code.entity.eventbus.ItemChangeBean;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.FixedSizeIndicatorHeader;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;

public class OfficialAccountHeadHolder implements View.OnClickListener, IndexChangeCallback {

    private View rootView;

    private Organizer organizer;

    private CircleImageView avatarView;

    private TextView nameText;

    private TextView eventCountText;
    private TextView enshrineCountText;

    private TextView imagesCountText;

    private FixedSizeIndicatorHeader tabIndicator;

    /**
     * Private, so holders come only from obtain. Inflating with attachToRoot false leaves adding
     * the view to the list to the caller.
     */
    private OfficialAccountHeadHolder(ViewGroup parent) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_official_account_head_view, parent, false);

        rootView.findViewById(R.id.home_center_back_iv).setOnClickListener(this);

        avatarView = (CircleImageView) rootView.findViewById(R.id.official_center_avatar_civ);

        nameText = (TextView) rootView.findViewById(R.id.official_center_name_tv);
        nameText.setOnClickListener(this);

        eventCountText = (TextView) rootView.findViewById(R.id.official_center_event_count_tv);

        enshrineCountText = (TextView) rootView.findViewById(R.id.official_center_enshrine_count_tv);

        imagesCountText = (TextView) rootView.findViewById(R.id.official_center_images_count_tv);

        tabIndicator = (FixedSizeIndicatorHeader) rootView.findViewById(R.id.official_account_tabs);

        rootView.findViewById(R.id.official_center_all_images).setOnClickListener(this);

        tabIndicator.setTabChangeListener(this);

        // The tag links the root view to this holder, and obtain depends on it to reuse the
        // holder.
        rootView.setTag(this);
    }

    public static OfficialAccountHeadHolder obtain(View convertView, ViewGroup parent) {
        if (convertView == null) {
            return new OfficialAccountHeadHolder(parent);
        } else {
            // The tag is cast without a check, so this assumes every non-null convertView was
            // created by this class.
            return (OfficialAccountHeadHolder) convertView.getTag();
        }
    }

    public View bindView(Context context, Organizer organizer, int commentSetGoodCount) {
        // A null organizer returns the view unchanged and keeps the earlier organizer for the
        // click and tab handlers.
        if (organizer == null) {
            return rootView;
        }

        this.organizer = organizer;

        ImageLoader.getInstance().displayWithPlaceholder(context, organizer.hostLogoUrl, avatarView, R.drawable.offical_account_default_avatar);

        nameText.setText(organizer.hostName);

        eventCountText.setText(organizer.goodsCount);

        enshrineCountText.setText(organizer.countOfInterested);

        imagesCountText.setText(organizer.commentCount);

        // The third argument is the header tab of the list being shown.
        tabIndicator.setCurrentPosition(commentSetGoodCount);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_center_back_iv:
                // The back control finishes the hosting screen only when the view's context is an
                // Activity.
                if (v.getContext() instanceof Activity) {
                    ((Activity) v.getContext()).finish();
                }
                break;
            case R.id.official_center_all_images:
                StatisticsManager.getInstance().trackEvent(v.getContext(), "event_organizer_pics");
                if (organizer != null) {
                    Router.getInstance().open(v.getContext(), organizer.schemeUrl, null);
                }
                break;

        }

    }

    @Override
    public void onIndexChanged(int originId, int newId) {
        if (organizer == null) {
            return;
        }
        ItemChangeBean changeBean = new ItemChangeBean();
        // The posted index is the opposite of the new tab position: tab 0 posts 1 and any other
        // tab posts 0, along with the organizer's id. When no organizer has been bound, nothing is
        // posted.
        changeBean.index = newId == 0 ? 1 : 0;
        changeBean.newId = organizer.id;
        EventBus.getDefault().post(changeBean);
    }


}

/*
 * Lists article entries under a header row that shows a description. Position 0 is always the
 * header, and position n shows item n-1. getItemViewType picks a row type from how many small
 * pictures an item has, and getView hands each type to its own holder class. A null list shows the
 * header plus one empty-state row.
 */
package com.meldadex.code.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.holder.CharacterDetailEmptyHolder;
import com.meldadex.code.holder.FigTxtFourHolder;
import com.meldadex.code.holder.FigTxtNineHolder;
import com.meldadex.code.holder.FigTxtOneHolder;
import com.meldadex.code.holder.FigTxtZeroHolder;

public class EventArticleAdapter extends BaseListAdapter<FigTxt>  {

    /**
     * Read by DescriptionHolder.bind. setDescription does not notify the list, so new text shows
     * only at the next redraw.
     */
    public String description;
    BaseActivity activity;

    public EventArticleAdapter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns (0 to 5) so that recycled views are only
        // reused for rows of the same type.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        if (items == null) {
            return 4;
        }
        // Shifts by one because the header occupies position 0.
        FigTxt model = items.get(position - 1);
        if (model.smallPicUrls != null) {
            // Maps the picture count to a layout. 0 gives 5 (no photo), 1 gives 1, 2 or 4 give 3
            // (four grid), and 3 or 5 to 9 give 2 (nine grid). Anything above 9 gives 4, the empty
            // view. For example, position 3 whose item has 4 pictures reads items[2] and returns
            // 3.
            switch (model.smallPicUrls.size()) {
                case 0:
                    return 5;
                case 1:
                    return 1;
                case 2:
                case 4:
                    return 3;
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    return 2;
                default:
                    return 4;
            }
        } else {
            // no photo
            return 5;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set.
        if (items == null){
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getCount() {
        if (items == null){
            // With no items this reports the header plus one row; that row has type 4, the
            // empty view, which reads no items.
            return 2;
        }
        // One extra row for the header, so 5 items report a count of 6.
        return items.size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        switch (getItemViewType(position)) {
            case 0:
                DescriptionHolder holder;
                // Reuses the holder stored as the view's tag; the DescriptionHolder constructor
                // stores it.
                if (convertView == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_event_article_description, parent, false);

                    holder = new DescriptionHolder(view);
                } else {
                    view = convertView;
                    holder = (DescriptionHolder) view.getTag();
                }
                holder.bind();
                break;
            case 1:
                // has one photo
                FigTxtOneHolder oneHolder = FigTxtOneHolder.create(parent, convertView);
                view = oneHolder.itemView;
                oneHolder.setActivity(activity);
                oneHolder.bind(parent.getContext(), items.get(position-1), position-1, 25);
                break;
            case 2:
                // has 3-9
                FigTxtNineHolder nineHolder = FigTxtNineHolder.create(parent, convertView);
                view = nineHolder.itemView;
                nineHolder.setActivity(activity);
                nineHolder.bind(parent.getContext(), items.get(position-1), position-1, 25);
                break;
            case 3:
                // has 2 or 4
                FigTxtFourHolder fourHolder = FigTxtFourHolder.create(parent, convertView);
                view = fourHolder.itemView;
                fourHolder.setActivity(activity);
                fourHolder.bind(parent.getContext(), items.get(position-1), position-1, 25);
                break;
            case 4:
                // others
                CharacterDetailEmptyHolder emptyHolder;
                // The tag is set here so a recycled empty view gives back its holder on the next
                // pass.
                if (convertView == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_empty_view, parent, false);
                    emptyHolder = new CharacterDetailEmptyHolder(view);
                    view.setTag(emptyHolder);
                } else {
                    view = convertView;
                    emptyHolder = (CharacterDetailEmptyHolder) view.getTag();
                }
                emptyHolder.showEmpty(context);
                break;
            case 5:
                // no photo
                FigTxtZeroHolder zeroHolder = FigTxtZeroHolder.create(parent, convertView);
                view = zeroHolder.itemView;
                zeroHolder.setActivity(activity);
                zeroHolder.bind(parent.getContext(), items.get(position-1), position-1, 25);
                break;
            default:
                // default
                view = convertView;
                break;
        }

        return view;
    }

    /**
     * An inner class, so bind reads the adapter's current description field each time it runs.
     */
    protected class DescriptionHolder {

        private TextView descriptionView;

        public DescriptionHolder(View view) {
            bindViews(view);

            // Stores itself on the view so getView can reuse it when the view is recycled.
            view.setTag(this);
        }

        private void bindViews(View view) {
            descriptionView = (TextView) view.findViewById(R.id.item_event_article_description);
        }

        public void bind() {
            descriptionView.setText(description);
        }
    }
}

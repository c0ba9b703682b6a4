/*
 * Shows a list of hot search words as a vertical stack of rows with four cells each; every cell is
 * a quarter of the screen width wide and 39dp tall. setHotWords removes the old rows and builds
 * new ones. Each filled cell shows its word shortened by StringUtils.limitLength. When tapped, a
 * filled cell logs a statistics event carrying the word's index and passes the full word to the
 * TextCallback set through setListener.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.callback.TextCallback;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;

import java.util.List;

//热门搜索
public class HotSearchView extends LinearLayout {

    /**
     * Read when a cell is tapped, so it can be set before or after setHotWords.
     */
    private TextCallback listener;

    public HotSearchView(Context context) {
        this(context, null);
    }

    public HotSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }

    public void setHotWords(final List<String> list) {
        // A null or empty list returns before removeAllViews, so the rows already shown stay on
        // screen.
        if (list == null || list.size() == 0) {
            return;
        }
        removeAllViews();
        int size = list.size();
        // Row count is the ceiling of size / 4: for 10 words, 10 / 4 = 2 with remainder 2, giving
        // 3 rows.
        int ROW = size / 4;
        if (size % 4 != 0) {
            ROW += 1;
        }

        for (int i = 0; i < ROW; i++) {
            // Exclusive end index of the row, so every row builds four cells. For 10 words the
            // last row covers j = 8 to 11, and cells 10 and 11 stay blank with no click handler.
            int m = (i + 1) * 4;//每行四个
            LinearLayout mLineLayout = new LinearLayout(getContext());
            for (int j = i * 4; j < m; j++) {
                // Passing this as parent with attachToRoot false lets the layout's parameters
                // resolve while the cell is added to the row instead.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_hot_search, this, false);
                final TextView contentTV = (TextView) view.findViewById(R.id.content_tv);
                final View topView = view.findViewById(R.id.top_view);
                // The top divider is hidden on the first row only, so dividers appear between
                // rows.
                if (i == 0) {
                    topView.setVisibility(GONE);
                } else {
                    topView.setVisibility(VISIBLE);
                }
                View leftView = view.findViewById(R.id.left_view);
                if (j <= size) {
                    // The left divider is hidden on the first cell of each row (j = 0, 4, 8, …),
                    // and also for indexes past size.
                    if (j % 4 == 0) {
                        leftView.setVisibility(GONE);
                    } else {
                        leftView.setVisibility(VISIBLE);
                    }
                } else {
                    leftView.setVisibility(GONE);
                }
                // Integer division of the screen width, so a 1080 px wide screen gives 270 px per
                // cell.
                int width = StringUtils.getScreenWidth(getContext()) / 4;
                mLineLayout.addView(view, new LayoutParams(width, StringUtils.dpToPx(getContext(), 39.0f)));

                if (j < size) {
                    contentTV.setText(StringUtils.limitLength(4, list.get(j)));
                    // Copied into a final local so the click handler keeps this cell's index.
                    final int finalJ = j;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                // Acts only when the tapped cell's root is a RelativeLayout. The
                                // event and the callback run once for each direct TextView child
                                // of that root.
                                if (view instanceof RelativeLayout) {
                                    RelativeLayout layout = (RelativeLayout) view;
                                    int childCount = layout.getChildCount();
                                    for (int k = 0; k < childCount; k++) {
                                        if (layout.getChildAt(k) instanceof TextView) {
                                            // The event value is the zero-based word index as a
                                            // string, for example "5" for the sixth word.
                                            StatisticsManager.getInstance().trackEventWithValue(getContext(), "search_hot_user_cli", "" + finalJ);
                                            listener.onTextChanged(list.get(finalJ));
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
            addView(mLineLayout);
        }
    }

    public void setListener(TextCallback listener) {
        this.listener = listener;
    }
}

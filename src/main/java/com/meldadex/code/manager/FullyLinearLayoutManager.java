package com.meldadex.code.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 按全部子项测量高度的LinearLayoutManager, 用于嵌在滚动容器里、要完整显示所有项的列表.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Auto-measure lets a wrap_content RecyclerView grow to fit all its items.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}

package com.meldadex.code.holder;

import android.view.View;

/**
 * Base of the waterfall feed cards whose picture takes the item size computed for its column.
 */
public class BaseFeedsHolder extends ResizableHolder {

    /**
     * Adds nothing; sizing comes from ResizableHolder.resizeImage.
     */
    public BaseFeedsHolder(View itemView) {
        super(itemView);
    }
}

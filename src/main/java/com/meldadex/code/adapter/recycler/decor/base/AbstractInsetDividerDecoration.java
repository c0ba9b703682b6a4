/*
 * Adds insetSize, a pixel inset converted once at construction from getInset's dp value, which is
 * 10 by default. Subclasses trim it from each end of their divider lines.
 */
package com.meldadex.code.adapter.recycler.decor.base;

import android.content.Context;

import com.meldadex.code.util.StringUtils;

public abstract class AbstractInsetDividerDecoration extends AbstractListDividerDecoration {

        protected final int insetSize;

        public AbstractInsetDividerDecoration(final Context context) {
                super(context);
                insetSize = StringUtils.dpToPx(context, getInset());
        }

        protected int getInset() {
                return 10;
        }
}

/*
 * Figure-text holder subclass built with no item view and a zero source.
 */
package com.meldadex.code.adapter.recycler.holder;

/**
 * 空的holder
 *
 */
public class EmptyImageHolder extends FigTxtViewHolder {
    protected EmptyImageHolder() {
        super(null, 0);
    }
}

/*
 * Supplies a display label string for a given position.
 */
package com.meldadex.code.callback;

public interface LabelProvider {
	public String getLabel(int position);
}

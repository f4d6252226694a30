package com.norbero.bmt.callback;

/**
 * A list row tapped, with its position and its bean.
 */
public interface OnItemClickListener {
    void onItemClick(int position, Object obj);
}

package com.norbero.bmt.callback.view;

/**
 * Lets a home tab select (true) or deselect (false) its icon in the bottom bar.
 */
public interface HomeViewChangeCallback {
    void refreshTableIcon(boolean selected);
}

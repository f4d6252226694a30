package com.norbero.bmt.callback;

/**
 * A tap handed on with its object (a row's bean, or null from the title buttons).
 */
public interface OnEnterListener {
    void onClick(Object obj);
}

package com.norbero.bmt.event;

/**
 * EventBus message, e.g. "agree" or "disagree" from the privacy dialog.
 */
public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

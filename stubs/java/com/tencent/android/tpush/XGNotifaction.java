/*
 * Stand-in for the push SDK (no registry serves it): a notification about to show.
 */
package com.tencent.android.tpush;

public class XGNotifaction {
    private final int notifyId;
    private final String title;
    private final String content;
    private final String customContent;

    public XGNotifaction(int notifyId, String title, String content, String customContent) {
        this.notifyId = notifyId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    @Override
    public String toString() {
        return "XGNotifaction [notifyId=" + notifyId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}

package com.norbero.bmt.bean;

import com.norbero.bmt.update.UpdateInfo;

/**
 * Reply of the version check: {"message": ..., "data": UpdateInfo}.
 */
public class VersionBean extends BaseBean {
    private UpdateInfo data;

    public UpdateInfo getData() {
        return data;
    }

    public void setData(UpdateInfo data) {
        this.data = data;
    }
}

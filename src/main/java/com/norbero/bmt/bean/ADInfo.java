/*
 * Banner list response. Each entry's getBannerPath joins the server URL with a relative path, and
 * jumpToType routes a tap by the type string. Type 100 requires login, then opens BLEAct if
 * Bluetooth is on or asks to turn it on. Type 200 does nothing, and type 300 switches MainAct to
 * MainTab5Frg.TAB5. Any other non-empty type of exactly nine characters opens WareListAct with
 * that type as the obj extra.
 */
package com.norbero.bmt.bean;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.main.BLEAct;
import com.norbero.bmt.main.MainAct;
import com.norbero.bmt.main.fragment.MainTab5Frg;
import com.norbero.bmt.tab5.WareListAct;
import com.norbero.bmt.tools.AppTools;
import com.norbero.bmt.tools.StringUtil;

import java.io.Serializable;
import java.util.List;

public class ADInfo extends BaseBean{

    private java.util.List<DataBean> data;

    public java.util.List<DataBean> getData() {
        return data;
    }

    public void setData(java.util.List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String createTime;
        private String id;
        private int seqno;
        private String serviceUrl;
        private String title;
        private int useTag;
        private String bannerPath;
        private String type;

        public String getBannerPath() {
            // Plain concatenation: serviceUrl "srv/" with bannerPath "img/a.png" gives
            // "srv/img/a.png". A null part becomes the text null, and no slash is added or
            // removed.
            return serviceUrl+bannerPath;
        }

        public void setBannerPath(String bannerPath) {
            this.bannerPath = bannerPath;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getSeqno() {
            return seqno;
        }

        public void setSeqno(int seqno) {
            this.seqno = seqno;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }

        public void setServiceUrl(String serviceUrl) {
            this.serviceUrl = serviceUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getUseTag() {
            return useTag;
        }

        public void setUseTag(int useTag) {
            this.useTag = useTag;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void jumpToType(BaseActivity activity, Fragment frg){
            // type must not be null, since equals is called on it before any null check. For type
            // 300, activity must be a MainAct or the cast throws.
            if(type.equals("100")){
                // When the user is not logged in, isLogin(frg) starts LoginAct from the fragment
                // and returns false, so nothing opens from this tap.
                if(activity.isLogin(frg)){
                    if(AppTools.isBluOpen(activity)){
                        activity.startActivity(new Intent(activity,BLEAct.class));
                    }
                    else{
                        AppTools.turnOnBluetooth(activity);
                    }
                }
            }
            else if(type.equals("200")){
            }
            else if(type.equals("300")){
                ((MainAct)activity).changePage(MainTab5Frg.TAB5);
            }
            else if(StringUtil.isNotNull(type)){
                // A non-empty type of any other length, such as eight characters, falls through
                // with no action.
                if(type.length()==9){
                    activity.startActivity(new Intent(activity,WareListAct.class).putExtra("obj",type));
                }
            }
        }
        public void jumpToType(BaseActivity activity, Fragment frg, View view){
            if(type.equals("100")){
                // Apart from this step the overload matches the one above. Before the login check,
                // the view is tagged with the fragment class name followed by the view id; for
                // example, class a.b.F and id 12 give the tag a.b.F12.
                view.setTag(frg.getClass().getName() + view.getId());
                if(activity.isLogin(frg)){
                    if(AppTools.isBluOpen(activity)){
                        activity.startActivity(new Intent(activity,BLEAct.class));
                    }
                    else{
                        AppTools.turnOnBluetooth(activity);
                    }
                }
            }
            else if(type.equals("200")){
            }
            else if(type.equals("300")){
                ((MainAct)activity).changePage(MainTab5Frg.TAB5);
            }
            else if(StringUtil.isNotNull(type)){
                if(type.length()==9){
                    activity.startActivity(new Intent(activity,WareListAct.class).putExtra("obj",type));
                }
            }
        }
    }
}

/*
 * Holds a two-level category tree from one reply. Each top-level DataBean has a name, an image and
 * a list of child classes, which are leaves with their own code, name and image. Nothing here
 * walks or validates the tree.
 */
package com.norbero.bmt.bean;

import java.util.List;

/**
 * The shop's categories (class/list): each has a name, an image and its child classes; a child's
 * code (9 characters) selects the goods of WareListAct.
 */
public class WareBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        /**
         * Image field of the top level; child classes name theirs img instead.
         */
        private String imgUrl;
        /**
         * Child classes of this category; only the children carry a code.
         */
        private List<ChildsBeanX> childs;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public List<ChildsBeanX> getChilds() {
            return childs;
        }

        public void setChilds(List<ChildsBeanX> childs) {
            this.childs = childs;
        }

        public static class ChildsBeanX {
            /**
             * Kept as the string the server sent; no length check is made here.
             */
            private String code;
            private String name;
            private String img;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }
        }
    }
}

package com.norbero.bmt.type;

/**
 * The CMS columns opened by NewsAct: getText() is the screen title (the same text as the entry
 * that opens it), getCode() the column code sent as "code".
 */
public enum NewsEm {
    xwdt("新闻动态", "xwdt"),
    zcfg("政策法规", "zcfg"),
    cjwt("常见问题", "cjwt"),
    fwgg("服务公告", "fwgg"),
    fwcn("服务承诺", "fwcn"),
    sfbz("收费标准", "sfbz"),
    jbcs("基本常识", "jbcs"),
    gfaz("规范安装", "gfaz"),
    rqbx("燃气保险", "rqbx"),
    gdbh("管道保护", "gdbh"),
    aqfw("安全服务", "aqfw");

    private final String text;
    private final String code;

    NewsEm(String text, String code) {
        this.text = text;
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public String getCode() {
        return code;
    }
}

/*
 * The fields are private and have only getters, so nothing in this class sets them, and each stays
 * null until something fills the fields directly.
 */
package com.calroria.rbe.entity.bean;

/** One task state: its code, the name and colour shown, and isCall "1" when a call is allowed. */
public class ReportStateListBean {
    private String code;
    private String name;
    private String color;
    private String isCall;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getIsCall() {
        return isCall;
    }
}

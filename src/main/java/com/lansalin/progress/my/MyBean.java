/*
 * Data for one menu row: shown title and desc, a descColor string, and a code that MyFrg switches
 * on when tapped. Unset strings stay null and code 0.
 */
package com.lansalin.progress.my;

public class MyBean {
    public String title;
    public String desc;
    public String descColor;
    public int code;

    public MyBean() {
    }

    public MyBean(String title, int code) {
        this.title = title;
        this.code = code;
    }

    public MyBean(String title, String desc, int code) {
        this.title = title;
        this.desc = desc;
        this.code = code;
    }

    public MyBean(String title, String desc, String descColor, int code) {
        this.title = title;
        this.desc = desc;
        this.descColor = descColor;
        this.code = code;
    }
}

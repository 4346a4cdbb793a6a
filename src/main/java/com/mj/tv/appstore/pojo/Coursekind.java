/*
 * Carries a single name string, and is Serializable with a fixed version number so saved copies
 * stay readable.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

/**
 * The kind of a course (its name).
 */
public class Coursekind implements Serializable {
    private static final long serialVersionUID = 1L;
    private String kindname;

    public String getKindname() {
        return kindname;
    }

    public void setKindname(String kindname) {
        this.kindname = kindname;
    }
}

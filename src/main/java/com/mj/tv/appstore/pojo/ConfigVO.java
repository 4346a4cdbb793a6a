/*
 * Groups a section's title and kind with two lists of Config entries. Serializing a section also
 * needs the list objects to be serializable, as ArrayList is.
 */
package com.mj.tv.appstore.pojo;

import java.util.List;
import java.io.Serializable;

/**
 * A section of the home configuration (/config/v2/...): its entries in lists and lists2.
 */
public class ConfigVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String kind;
    /**
     * Neither list has a default, so either may be null until it is set.
     */
    private List<Config> lists;
    private List<Config> lists2;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public List<Config> getLists() {
        return lists;
    }

    public void setLists(List<Config> lists) {
        this.lists = lists;
    }

    public List<Config> getLists2() {
        return lists2;
    }

    public void setLists2(List<Config> lists2) {
        this.lists2 = lists2;
    }
}

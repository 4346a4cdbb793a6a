/*
 * Holds one configuration entry as plain string properties, each with a getter and a setter and no
 * checks, so any field may be null. It is Serializable with a fixed serialVersionUID, so it can be
 * put in Intent extras or a Bundle.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

/**
 * A menu or poster entry of the server's configuration (/config/...).
 */
public class Config implements Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable after fields are added or removed. Changing a
     * field's type breaks them.
     */
    private static final long serialVersionUID = 1L;
    private String entityId;
    private String picture;
    private String kind;
    private String title;
    /**
     * The three button pictures are separate strings, and none falls back to another, so a missing
     * one stays null.
     */
    private String btn_default;
    private String btn_focused;
    private String btn_current;
    /**
     * The link rule is stored as given; nothing here parses it.
     */
    private String linkrule;
    private String relationalpic;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBtn_default() {
        return btn_default;
    }

    public void setBtn_default(String btn_default) {
        this.btn_default = btn_default;
    }

    public String getBtn_focused() {
        return btn_focused;
    }

    public void setBtn_focused(String btn_focused) {
        this.btn_focused = btn_focused;
    }

    public String getBtn_current() {
        return btn_current;
    }

    public void setBtn_current(String btn_current) {
        this.btn_current = btn_current;
    }

    public String getLinkrule() {
        return linkrule;
    }

    public void setLinkrule(String linkrule) {
        this.linkrule = linkrule;
    }

    public String getRelationalpic() {
        return relationalpic;
    }

    public void setRelationalpic(String relationalpic) {
        this.relationalpic = relationalpic;
    }
}

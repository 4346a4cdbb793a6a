/*
 * Holds one point card's code, state, privilege and prize details, with plain getters and setters.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

/**
 * A point card (/act//findPointCard/{card}).
 */
public class PointCardListVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String card;
    /**
     * The state is a primitive int, so an unset state reads as 0, while prize_type, an Integer,
     * stays null.
     */
    private int state;
    /**
     * The privilege is kept as text; nothing here interprets it.
     */
    private String privilege;
    private Integer prize_type;
    private String prize_name;
    private String prize_pic;

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public Integer getPrize_type() {
        return prize_type;
    }

    public void setPrize_type(Integer prize_type) {
        this.prize_type = prize_type;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public String getPrize_pic() {
        return prize_pic;
    }

    public void setPrize_pic(String prize_pic) {
        this.prize_pic = prize_pic;
    }
}

/*
 * Holds the campaign reply: its result, its picture set, a free flag, lottery counts and a start
 * time. It has getters only, and nothing in it sets the fields.
 */
package com.mj.tv.appstore.pojo;

/**
 * The lottery campaign's data (/act/init/gamedata/...).
 */
public class ActivityDataBean {
    private String result;
    private Pictures activity;
    private boolean isFree;
    /**
     * These counts are boxed, so they are null when no value was set, and unboxing them to int
     * needs a null check.
     */
    private Integer lotteryTotalNum;
    private Integer lotteryRemainNum;
    private String start_time;

    /** The campaign's pictures. */
    public static class Pictures {
        private String bg_picture;
        private String ad_picture;
        private String sm_picture;

        public String getBg_picture() {
            return bg_picture;
        }

        public String getAd_picture() {
            return ad_picture;
        }

        public String getSm_picture() {
            return sm_picture;
        }
    }

    public String getResult() {
        return result;
    }

    public Pictures getActivity() {
        return activity;
    }

    /**
     * Bean tools read the getter isIsFree as a property named isFree.
     */
    public boolean isIsFree() {
        return isFree;
    }

    public Integer getLotteryTotalNum() {
        return lotteryTotalNum;
    }

    public Integer getLotteryRemainNum() {
        return lotteryRemainNum;
    }

    public String getStart_time() {
        return start_time;
    }
}

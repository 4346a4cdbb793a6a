/*
 * Holds a topic's template and grade as nested Ref objects that carry only an id, along with its
 * picture, cover, speaker and lesson texts. It has getters only.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

/**
 * A topic (/topics/{id}): its template, its grade and its cover.
 */
public class TopicsRes implements Serializable {
    private static final long serialVersionUID = 1L;
    private Ref template;
    private Ref grades;
    private String picture;
    private String title;
    /**
     * if_cover is an Integer kept beside pic_cover; this class does not choose between picture and
     * pic_cover.
     */
    private Integer if_cover;
    private String pic_cover;
    private String speaker;
    private String speaker_title;
    private String class_hour;
    private String note;

    /** The id of a template or a grade. */
    public static class Ref implements Serializable {
        /**
         * Ref must be Serializable too, since a TopicsRes with a non-null Ref would otherwise fail
         * to serialize.
         */
        private static final long serialVersionUID = 1L;
        private String id;

        public String getId() {
            return id;
        }
    }

    /**
     * May be null, so getTemplate().getId() needs a null check.
     */
    public Ref getTemplate() {
        return template;
    }

    public Ref getGrades() {
        return grades;
    }

    public String getPicture() {
        return picture;
    }

    public String getTitle() {
        return title;
    }

    public Integer getIf_cover() {
        return if_cover;
    }

    public String getPic_cover() {
        return pic_cover;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getSpeaker_title() {
        return speaker_title;
    }

    public String getClass_hour() {
        return class_hour;
    }

    public String getNote() {
        return note;
    }
}

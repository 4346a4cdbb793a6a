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

    /** The id of a template or a grade. */
    public static class Ref implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;

        public String getId() {
            return id;
        }
    }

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
}

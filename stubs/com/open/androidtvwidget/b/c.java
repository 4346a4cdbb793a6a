/*
 * Stand-in for the TV widget library's focus-frame effect bridge (com.open.androidtvwidget, not served
 * by any registry): holds the frame's move duration for MainUpView.
 */
package com.open.androidtvwidget.b;

public class c {
    private int duration = 300;

    /** Sets the frame's move duration in ms. */
    public void fh(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}

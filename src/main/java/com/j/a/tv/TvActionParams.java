/*
 * Serializable parameter holder for a TV service command. It is enabled by default and its other
 * fields start unset.
 */
package com.j.a.tv;

import java.io.Serializable;

public class TvActionParams implements Serializable {

    private static final long serialVersionUID = -3397701026747725777L;
    public boolean enabled = true;
    public String action;
    public String target;
    public String data;
    public String extra;
}

/*
 * Holds the log tag as a mutable static; Logger passes the same text as a literal instead of
 * reading it.
 */
package com.dalsaria.update.util;

public class Constants {

    public static String logTag = "dbUpdate";

}

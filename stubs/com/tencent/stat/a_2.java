/*
 * Stand-in for the Tencent MTA SDK's start failure (not served by any registry).
 */
package com.tencent.stat;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}

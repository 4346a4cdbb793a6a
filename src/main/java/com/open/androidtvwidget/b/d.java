/*
 * Subclass of c that declares no members of its own.
 */
package com.open.androidtvwidget.b;

public class d extends c {
}

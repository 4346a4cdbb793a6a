/*
 * What RoundAngleHelper needs from a view: corner radius and unmasked drawing.
 */
package com.letv.core.roundangleview;

import android.graphics.Canvas;

public interface RoundAngleTarget {
    int getAngleSize();

    void drawContent(Canvas canvas);
}

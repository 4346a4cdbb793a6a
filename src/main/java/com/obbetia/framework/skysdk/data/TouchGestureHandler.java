/*
 * Turns touch events into remote-control-style callbacks. A vertical drag is counted as steps and
 * reported once when the finger lifts. A horizontal drag reports its pixel change on every move. A
 * quick tap is reported through a 400 ms timer. All tracking state is static, so every instance
 * shares one gesture state.
 */
package com.obbetia.framework.skysdk.data;

import android.os.CountDownTimer;
import android.view.MotionEvent;

import com.obbetia.framework.skysdk.log.DebugLog;

/**
 * 用手指滑动去实现遥控器一致的控制。
 *
 */
public abstract class TouchGestureHandler{
    /**
     * Set true on DOWN and cleared on UP. A second DOWN during a gesture is ignored.
     */
    private static boolean tracking = false;
    private static float downX, downY;
    /**
     * Set on UP and polled by the timer's ticks.
     */
    private static boolean released = false;
    private static int pendingSteps = 0;

    private static final int DIR_UNKNOW = 0;
    private static final int DIR_X = 1;
    private static final int DIR_Y = 2;
    /**
     * Marks that the first MOVE has already chosen a direction. The chosen axis is kept in
     * scrollDirection. Both are reset on UP.
     */
    private static int directionLocked = DIR_UNKNOW;
    private static int scrollDirection = DIR_UNKNOW;

    /**
     * Holds the offset from the down point at the previous MOVE, so each MOVE works on the change
     * since then.
     */
    private static int lastOffset = 0;

    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!tracking) {
                released = false;
                downX = event.getX();
                downY = event.getY();
                tracking = true;

                // A tick that sees released within the 400 ms window marks the press as a click,
                // and onFinish then calls onClick. A lift after the window gives no click.
                CountDownTimer delayTimer = new CountDownTimer(400, 100) {
                    boolean isClick = false;

                    @Override
                    public void onFinish() {
                        released = false;
                        if(isClick){
                            onClick();
                            DebugLog.d("GestureDbg", ">>>>>>>>" + "\tonClick");
                        }
                    }

                    @Override
                    public void onTick(long arg0) {
                        if (released) {
                            isClick = true;
                        }
                    }
                };
                delayTimer.start();

            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (tracking) {
                int direction = detectDirection(downX, downY, event.getX(), event.getY());
                int steps = 0;
                switch (direction) {
                case DIR_Y:
                    // Upward movement is positive. For example, with downY=500, lastOffset=30 and
                    // Y=400, steps=70, which is at least 40 but under 80, so it counts as +1. A
                    // change under 40 is dropped because lastOffset is updated anyway.
                    steps = (int) (downY - event.getY());
                    steps -= lastOffset;
                    lastOffset = (int)(downY - event.getY());

                    if (Math.abs(steps) >= 40) {
                        if (Math.abs(steps) >= 80)
                            steps = (steps > 0) ? 2 : -2;
                        else
                            steps = (steps > 0) ? 1 : -1;
                        pendingSteps += steps;

                        DebugLog.d("GestureDbg", ">>>>>>>>" + "\t" + steps);
                    }
                    break;
                case DIR_X:
                    // Rightward movement is positive. The change is passed on with no threshold.
                    steps = (int) (event.getX()-downX);
                    steps -= lastOffset;
                    lastOffset = (int)(event.getX() - downX);

                    DebugLog.d("GestureDbg", ">>>>>>>>" + "\t" + steps);
                    onHorizontalScroll(steps);
                    break;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            // Called on every lift, even with 0 steps or after a horizontal drag.
            onVerticalScroll(pendingSteps);
            DebugLog.d("GestureDbg", ">>>>>>>>" + "\t" + pendingSteps);
            pendingSteps = 0;
            released = true;
            tracking = false;
            downX = downY = 0;
            scrollDirection = DIR_UNKNOW;
            directionLocked = DIR_UNKNOW;
            lastOffset = 0;
            break;
        }
    }

    /**
     * 抬起手指时回调，参数为本次纵向滑动累计的步数。
     */
    public abstract void onVerticalScroll(int steps);

    /**
     * 横向滑动时回调，参数为相对上次移动的像素偏移。
     */
    public abstract void onHorizontalScroll(int direction);

    public abstract void onClick();


    private int detectDirection(float downX, float downY, float eventX, float eventY) {
        if (directionLocked == DIR_UNKNOW) {
            if(downX - eventX==0){
                eventX++;
            }
            // This ratio is |dy|/|dx|. For example, dx=10 and dy=30 give 3, which picks Y. A zero
            // dx is first nudged to 1 to keep the divisor non-zero.
            if (Math.abs(downY - eventY) / Math.abs(downX - eventX) < 1) {
                directionLocked = DIR_X;
                scrollDirection = DIR_X;
            } else {
                directionLocked = DIR_X;
                scrollDirection = DIR_Y;
            }
        }
        return scrollDirection;
    }
}

package tv.huan.ad.util;

/**
 * The countdown texts of the video ad dialog.
 */
public class AdUiUtil {
    public static int msToSeconds(int ms) {
        // Rounds up: 1 ms gives 1, 1000 gives 1, 1001 gives 2.
        return (ms + 999) / 1000;
    }

    public static String getCountdownTitle() {
        return "Ad";
    }

    public static String getSecondUnit() {
        return "s";
    }
}

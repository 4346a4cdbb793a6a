/*
 * Stand-in for the Tencent MTA SDK's logger factory (not served by any registry); its logger is
 * the one MID logger.
 */
package com.tencent.stat.log;

import com.tencent.mid.util.Logger;

public class LoggerFactory {
    private static final Logger LOGGER = new Logger("MtaSDK");

    public static Logger getLogger() {
        return LOGGER;
    }
}

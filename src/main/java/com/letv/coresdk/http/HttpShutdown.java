/*
 * Clears core state, then HTTP state, then shuts down the DomainManagerController pool.
 */
package com.letv.coresdk.http;

import com.letv.coresdk.state.CoreStateCleaner;
import com.letv.coresdk.http.state.HttpStateCleaner;
import com.letv.coresdk.utils.DomainManagerController;

/**
 * 关闭与清理http模块
 * 
 */
public class HttpShutdown {

    public static void shutdown() {
        CoreStateCleaner.clear();
        HttpStateCleaner.clear();
        DomainManagerController.getInstance().shutdownPool();
    }

}

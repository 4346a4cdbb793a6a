/*
 * Stand-in for a part of the velraria ad-monitoring SDK that the tree lacks (no registry serves it; an ad service is not rebuilt): its debug-log switch.
 */
package com.velraria.info;

class LogConfig {
    static boolean debugEnabled = false;
}

package com.obbetia.framework.skysdk.utils;

/**
 * Data handed to an app at launch (AppManager.launchAppWithData): key/values as text.
 */
public class SkyData extends DataWriterImpl {
}

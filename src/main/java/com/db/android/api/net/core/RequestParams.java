package com.db.android.api.net.core;

import java.util.LinkedHashMap;

/**
 * Body parameters of a download request.
 */
public class RequestParams extends LinkedHashMap<String, String> {
}

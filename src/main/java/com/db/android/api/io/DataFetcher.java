package com.db.android.api.io;

import com.db.android.api.net.core.RequestParams;

/**
 * Fetches raw data for a path.
 */
public interface DataFetcher {
		
    /**
     * Fetch the data and return it.
     * @param path the location of the data to retrieve
     * @return The fetched bytes.
     */
	public byte[] fetch(String path, RequestParams body);
}

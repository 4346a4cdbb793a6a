/*
 * Read-only view of keyed string, byte-array and string-list values.
 */
package com.obbetia.framework.skysdk.utils;

import java.util.List;

public interface DataReader {
	String getString(String key);
	
	byte[] getBytes(String key);
	
	List<String> getStrings(String key);

	List<String> getStringList(String key);
}

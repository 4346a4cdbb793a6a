/*
 * Write side of the keyed store; toString gives the text that DataReaderImpl parses back.
 */
package com.obbetia.framework.skysdk.utils;

import java.util.List;

public interface DataWriter {
	boolean putString(String key, String value);

	boolean putBytes(String key, byte[] value);

	boolean putStringList(String key, List<String> value);    

	boolean removeKey(String key);	
	
	String toString();
}

/*
 * Returns a new, empty DataWriterImpl; the tag argument is not used.
 */
package com.obbetia.framework.skysdk.utils;

public class DataWriterFactory {
	public static DataWriter createWriter(String tag) {
		return new DataWriterImpl();
	}
}

package com.obbetia.framework.skysdk.config;

import org.w3c.dom.Document;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads a config XML file; an unreadable file gives an empty document.
 */
public class XmlHelper {

	public static Document loadDocument(String path) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
			// The parse error is only printed. The empty document has no root, so
			// getDocumentElement() returns null.
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (Exception e2) {
				throw new IllegalStateException(e2);
			}
		}
	}
}

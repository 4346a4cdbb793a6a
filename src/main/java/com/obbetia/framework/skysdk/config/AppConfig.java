/*
 * Loads app_config.xml into a static map of package names to values when the class is first used,
 * and answers every lookup from that map. The file locations come from GeneralConfig, so loading
 * this class also loads GeneralConfig. The product directory's app_config.xml is read after the
 * base file, and its entries replace base values for the same package.
 */
package com.obbetia.framework.skysdk.config;

import com.obbetia.framework.skysdk.log.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppConfig {
	/**
	 * Filled once by the class initializer; nothing else writes to the map afterwards.
	 */
	private static HashMap<String,String> properties = loadConfig();

    private static HashMap<String,String> loadConfig() {
    	String path = getAppConfigPath();
    	
        HashMap<String,String> loclProperties = new HashMap<String,String>();
       
        // Without the base file the map stays empty and the product file is not looked at either.
        if(!new File(path).exists()){
            return loclProperties;
        }

        Document doc = XmlHelper.loadDocument(path);
        Node node = doc.getFirstChild();
        // Skips leading whitespace text and comment nodes to reach the first element, which is
        // treated as the root; a document with none is logged as a read error.
        while (node != null && (node.getNodeName().equals("#text") || 
        		node.getNodeName().equals("#comment")))
           node = node.getNextSibling();
        if (node == null) {
        	DebugLog.e("lw", "Read " + path + " file error!");
           return loclProperties;
        }

        NodeList list = node.getChildNodes();
       for (int j = 0; j < list.getLength(); j++) {
           node = list.item(j);
           if(node.getNodeName() != null) 
           if (!node.getNodeName().equals("#text") && !node.getNodeName().equals("#comment") &&
				  node.getAttributes().getNamedItem("package") != null){
        	   loclProperties.put(node.getAttributes().getNamedItem("package").getNodeValue(),node.getAttributes().getNamedItem("value").getNodeValue());
           }
       }
       
       path = getProductAppConfigPath();
   	
       if(!new File(path).exists()){
           return loclProperties;
       }

       doc = XmlHelper.loadDocument(path);
       node = doc.getFirstChild();
       while (node != null && (node.getNodeName().equals("#text") || 
       		node.getNodeName().equals("#comment")))
          node = node.getNextSibling();
       if (node == null) {
          return loclProperties;
       }

       list = node.getChildNodes();
      for (int j = 0; j < list.getLength(); j++) {
          node = list.item(j);
          if(node.getNodeName() != null) 
          if (!node.getNodeName().equals("#text") && !node.getNodeName().equals("#comment") &&
				  node.getAttributes().getNamedItem("package") != null){
       	   // put replaces any base value, so a product entry for the same package overrides the
       	   // one from the base file.
       	   loclProperties.put(node.getAttributes().getNamedItem("package").getNodeValue(),node.getAttributes().getNamedItem("value").getNodeValue());
          }
      }
       return loclProperties;
    }

    private static String getAppConfigPath(){
    	return GeneralConfig.getPath(GeneralConfig.ConfigKey.ROCONFIGDIR) + File.separator + "app_config.xml";
    }
    
    private static String getProductAppConfigPath(){
    	return GeneralConfig.getPath(GeneralConfig.ConfigKey.ROPRODUCTCONFIGDIR) + File.separator + "app_config.xml";
    }
    
    public static String getProperty(String key) {
    	if(!properties.containsKey(key)) return null;
    	return properties.get(key);
    }
    
    /**
	 * get int type property
	 */
	public static int getIntProperty(String key) {
		String v = getProperty( key );
		if (v == null) {
			return 0;
		} else {
			// A missing key gives 0; text that is not a decimal integer makes Integer.parseInt
			// throw NumberFormatException.
			return Integer.parseInt(v);
		}
	}
	
	/**
	 * get boolean type property
	 */
	public static boolean getBooleanProperty(String key) {
		String v = getProperty( key );
		// False for a missing key or any text other than true in any letter case, e.g. yes or 1.
		return Boolean.parseBoolean(v);
	}
	
	/**
	 * get all the properties' key
	 */
	public static List<String> getPropertyNames(){
		return new ArrayList<String>( properties.keySet() );
	}
}

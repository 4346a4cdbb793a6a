/*
 * Builds the framework's general settings map from built-in directory paths, then overlays
 * name/value pairs from general_config.xml in the config directory and again in the product config
 * directory. Directory entries are keyed by ConfigKey names, so getPath(ConfigKey.X) reads the
 * entry named X, and either XML file can override any of them. The map is built once during class
 * initialization, and other classes, such as AppConfig, find their own files through getPath.
 */
package com.obbetia.framework.skysdk.config;

import com.obbetia.framework.skysdk.log.DebugLog;
import com.obbetia.framework.skysdk.data.SceneManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GeneralConfig {
	
	/**
	 * SceneManager.getTianciV5() is consulted only at this point; the map is not rebuilt later.
	 */
	private static HashMap<String,String> properties = loadConfig();
    private static HashMap<String,String> loadConfig() {
		String path;
		
        // Defaults go in first so that file entries with the same name replace them.
        HashMap<String,String> loclProperties = getDefaultDirectories();
        
        // Example: on the non-V5 layout this is /skydir/config/general_config.xml.
        path = loclProperties.get(ConfigKey.ROCONFIGDIR.toString()) + File.separator + "general_config.xml"; 
  
        // Without the base file only the defaults are returned, and the product file is skipped
        // too.
        if(!new File(path).exists()){
            return loclProperties;
        }

        Document doc = XmlHelper.loadDocument(path);
        Node node = doc.getFirstChild();
        // Skips leading whitespace and comment nodes to find the root element; a document without
        // one is logged and leaves just the defaults.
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
				  node.getAttributes().getNamedItem("name") != null && loclProperties != null){
        	   // Elements need a name attribute and are expected to carry a value attribute; the
        	   // name becomes the key, so name="ROCONFIGDIR" replaces that default directory.
        	   loclProperties.put(node.getAttributes().getNamedItem("name").getNodeValue(),node.getAttributes().getNamedItem("value").getNodeValue());
           }
       }
       // 定制化配置文件
       path = loclProperties.get(ConfigKey.ROPRODUCTCONFIGDIR.toString()) + File.separator + "general_config.xml"; 
       
       // The product path was looked up after the base file was merged, so a ROPRODUCTCONFIGDIR
       // entry there changes which product file is checked; if it is absent, the merged map is
       // returned.
       if(!new File(path).exists()){
           return loclProperties;
       }

       doc = XmlHelper.loadDocument(path);
       node = doc.getFirstChild();
       while (node != null && (node.getNodeName().equals("#text") || 
       		node.getNodeName().equals("#comment")))
          node = node.getNextSibling();
       // A product file without a root element is ignored without logging, unlike the base file.
       if (node == null) {
          return loclProperties;
       }

       list = node.getChildNodes();
      for (int j = 0; j < list.getLength(); j++) {
          node = list.item(j);
         if(node.getNodeName() != null) 
          if (!node.getNodeName().equals("#text") && !node.getNodeName().equals("#comment") &&
         	  node.getAttributes().getNamedItem("name") != null && loclProperties != null){
        	  // Product entries are written last, so they win over both the defaults and the base
        	  // file for the same name.
        	  loclProperties.put(node.getAttributes().getNamedItem("name").getNodeValue(),node.getAttributes().getNamedItem("value").getNodeValue());
          }
      }
       return loclProperties;
    }
    
    /**
     * Returns a new map of built-in directories keyed by ConfigKey names, using the /system layout
     * when SceneManager.getTianciV5() is true and the /skydir layout otherwise. Only these
     * directory keys get defaults; other ConfigKey values exist only if a config file sets them.
     */
    protected static HashMap<String,String> getDefaultDirectories (){
    	
    	HashMap<String,String> loclProperties = new HashMap<String,String>();

    if(SceneManager.getTianciV5()){
    			loclProperties.put(ConfigKey.RWDIR.toString(), "/data/ccos");
    			loclProperties.put(ConfigKey.ROPLATFORMPLUGINDIR.toString(), "/system/plugins");
    			loclProperties.put(ConfigKey.ROCROSSPLATFORMPLUGINDIR.toString(),"/system/vendor/plugins");
    			loclProperties.put(ConfigKey.RWTEMPDIR.toString(), "/data/ccos");
    			loclProperties.put(ConfigKey.RODBDIR.toString(), "/system/etc");
    			loclProperties.put(ConfigKey.ROMENUDIR.toString(), "/system/pcfg/menu");
    			loclProperties.put(ConfigKey.ROCONFIGDIR.toString(), "/system/pcfg/config");
    			loclProperties.put(ConfigKey.ROPRODUCTCONFIGDIR.toString(), "/system/pcfg/config/product");
    			loclProperties.put(ConfigKey.ROVENDORLIB.toString(),"/system/vendor/lib");
    		 
        		//setting menu
        		loclProperties.put(ConfigKey.ROSETTINGMENU.toString(), "/system/pcfg/setting");
    		}
    		else{
    			loclProperties.put(ConfigKey.RWDIR.toString(), "/skydir");
    			loclProperties.put(ConfigKey.ROPLATFORMPLUGINDIR.toString(), "/skydir/plugins");
    			loclProperties.put(ConfigKey.ROCROSSPLATFORMPLUGINDIR.toString(), "/skydir/plugins");
    			loclProperties.put(ConfigKey.RWTEMPDIR.toString(), "/skydir/temp");
    			loclProperties.put(ConfigKey.RODBDIR.toString(), "/skydir/database/");
    			loclProperties.put(ConfigKey.ROMENUDIR.toString(), "/skydir/menu");
    			loclProperties.put(ConfigKey.ROCONFIGDIR.toString(), "/skydir/config");
    			loclProperties.put(ConfigKey.ROPRODUCTCONFIGDIR.toString(), "/skydir/config/product");
    			loclProperties.put(ConfigKey.ROVENDORLIB.toString(), "/system/lib");
    		
    			loclProperties.put(ConfigKey.ROSETTINGMENU.toString(), "/skydir/menu");
    		}
    	
    	return loclProperties;
    }
    
    public static String getProperty(String key) {
    	// Null for names absent from the defaults and both files; the typed getters below build on
    	// this.
    	if(!properties.containsKey(key)) return null;
    	return properties.get(key);
    }
    
	/**
	 * get the path using ConfigKey
	 */
	public static String getPath(ConfigKey key) {
		// Uses the enum constant's name, e.g. ConfigKey.ROMENUDIR looks up the key ROMENUDIR.
		return getProperty(key.toString());
	}
    
    /**
	 * get int type property
	 */
	public static int getIntProperty(String key) {
		String v = getProperty( key );
		if (v == null) {
			return 0;
		} else {
			// A missing name gives 0; non-integer text makes Integer.parseInt throw
			// NumberFormatException.
			return Integer.parseInt(v);
		}
	}
	
	/**
	 * get boolean type property
	 */
	public static boolean getBooleanProperty(String key) {
		String v = getProperty( key );
		// False unless the value is true in any letter case; a missing name also gives false.
		return Boolean.parseBoolean(v);
	}
	
	/**
	 * get all the properties' key
	 */
	public static List<String> getPropertyNames(){
		// Returns a copy of the key set, so changing the list leaves the map untouched.
		return new ArrayList<String>( properties.keySet() );
	}
	
	public enum ThreadPriority{
		HIGHEST,HIGH,NORMAL,LOW,LOWEST
	}
	
	/**
     * 环境枚举
     */
    public enum ConfigKey {
    	/**读写文件夹 */
    	RWDIR,
    	/** 系统平台对应的插件文件 */
    	ROPLATFORMPLUGINDIR,
    	/** 跨平台的插件文件 */
    	ROCROSSPLATFORMPLUGINDIR,
    	/** 临时文件目录 */
    	RWTEMPDIR,
    	/** 数据库文件目录 */
    	RODBDIR,
    	/** menu目录 */
    	ROMENUDIR,
    	/** config目录 */
    	ROCONFIGDIR,
    	/** 定制化配置文件目录，会对配置文件进行覆盖 */
    	ROPRODUCTCONFIGDIR,
    	/** vendor 目录 */
    	ROVENDORLIB,
        /** setting menu directory */
    	ROSETTINGMENU,
    	/** 后台任务的线程优先级 */
    	BACK_TASK_THREADING,
    	/** 前台任务的线程优先级 */
    	FORE_TASK_THREADING,
        /** 允许下载到FLASH */
    	ALLOW_DOWNLOAD_TO_FLASH,
    	/** 允许安装应用到FLASH */
    	ALLOW_INSTALL_TO_FLASH,
    	/** 音乐文件后缀 */
    	AUDIO_SUFFIX,
    	/** 图片文件后缀 */
    	PICTURE_SUFFIX,
    	/** 视频文件后缀 */
    	VIDEO_SUFFIX,
        /** 图片cache的内存大小 */
    	IMAGE_CACHE_SIZE,
    	/** 系统是否开启多用户管理  */
    	MULTI_USERS,
        /** 是否支持后台播放  */
    	BACK_MUSIC_SUPPORT, 
        /** Epg Token信息  */
    	EPG_TOKEN,
        /** homepage启动地址  */
    	HOMEPAGE,
        /** 协议证书  */
    	NET_CERTIFICATION,
        /** 当前正式服务器地址  */
    	CURRENT_SERVER,
        /** 当前aitv正式服务器地址  */
    	CURRENT_AITV_SERVER,
        /** 是否调试模式  */
    	DEBUG_MODE,
        /** 数字电视台排序  */
    	SRT_DTV,
        /** 无线热点 */
    	WIFI_HOTSPOT,
        /** 展示信号源的种类和次序  */
    	SOURCE_LIST,
        /** 解码图片的最大长宽 */
    	BITMAP_DECODE_MAX_SIZE,
        /** 浏览器标签数量 */
    	BROWSER_LABEL_COUNT,
        /** Long menu设置状态下是否显示HOME键 */
    	LONG_MENU_SHOW_HOME,
        /** 是否显示应用商店首页入口 */
    	SHOW_OBBETIA_APP_STORE,
        /**推送服务器*/
        CURRENT_PUSH_SERVER,
        /**通用服务器*/
        CURRENT_TC_SERVER,
        /**支付*/
        CURRENT_PAY_SERVER,
        /**护照**/
        CURRENT_PASSPORT_SERVER,
        /**日志**/
        CURRENT_LOGGER_SERVER,
        /**平台性能*/
        PLATFORM_PERFORMANCE,
        /**定制主板**/
        CUSTOM_MACHINE;
    }
}

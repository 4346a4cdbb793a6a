/*
 * Reports the device's scene mode, its mixed-system flag and whether its version file shows major
 * version 5 or later. The scene mode and mixed-system flag are read from system properties on
 * every call. The scene checks all go through getScene. The version check reads the file once,
 * when the class is first loaded, and the result is cached in a static field.
 */
package com.obbetia.framework.skysdk.data;

import android.os.SystemProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SceneManager {
    /**
     * Computed once, during static initialisation. Later changes to the version file are not seen
     * by getTianciV5.
     */
    private static boolean tianciV5 = checkTianciVersion();

    /**
     * 场景模式。
     */
    public enum SceneMode {
        //默认
        SCENE_DEFAULT,
        SCENE_NORMAL,
        //儿童场景
        SCENE_CHILD,
        //老人场景
        SCENE_OLD,
        //原生场景
        SCENE_NATIVE,
        //第三方应用场景
        SCENE_THIRDPARTY
    }
    
    /**
     * 是否是混合系统
     */
    public static boolean isMixSystem() {
    	// An unset property falls back to "intact", which does not end in "mix", so the result is
    	// false.
    	String prop = SystemProperties.get("ro.build.ccos.type", "intact");
    	if (prop != null && prop.endsWith("mix")) {
    		return true;
    	} 
		return false;
    }
    
    
    /**
     * 获取当前场景模式是不是儿童模式
     * @return 如果是儿童模式,返回true；否则，返回false
     */
    public static boolean isChildScene() {
        if(getScene() == SceneMode.SCENE_CHILD){
            return true;
        }
        return false;
    }
    
    /**
     * 获取当前场景模式是不是一般模式，即除儿童和老人模式
     * @return 如果是一般模式，返回true；否则,返回false
     */
    public static boolean isGeneralScene() {
        // The result is true for every mode except child and old.
        SceneMode sMode = getScene();
        if(sMode == SceneMode.SCENE_DEFAULT || sMode == SceneMode.SCENE_NORMAL ||
                sMode == SceneMode.SCENE_THIRDPARTY || sMode == SceneMode.SCENE_NATIVE ){
            return true;
        }
        return false;
    }
    
    /**
     * 获取当前场景模式是不是老人模式
     * @return 如果是老人模式,返回true，否则返回false
     */
    public static boolean isOldScene() {
        if(getScene() == SceneMode.SCENE_OLD){
            return true;
        }
        
        return false;
    }
     
    /** 
     * 获取当前的模式的场景。
     * @return 当前的场景。 
     */
    public static SceneMode getScene() {
        // An unset property gives "idle", which maps to SCENE_DEFAULT. A value not matched below,
        // such as "foo", falls through to SCENE_NORMAL.
        String mode = SystemProperties.get("coocaa.user.scene", "idle");
        if (mode!= null && mode.equals("idle")) {
            return SceneMode.SCENE_DEFAULT;
        } else if (mode!= null && mode.equals("normal")) {
            return SceneMode.SCENE_NORMAL;
        } else if (mode!= null && mode.equals("child")) {
            return SceneMode.SCENE_CHILD;
        } else if (mode!= null && mode.equals("old")) {
            return SceneMode.SCENE_OLD;
        } else if (mode!= null && mode.equals("native")) {
            return SceneMode.SCENE_NATIVE;
        } else if (mode!= null && mode.equals("thirdapp")) {
            return SceneMode.SCENE_THIRDPARTY;
        }

        return SceneMode.SCENE_NORMAL;
    }

    public static boolean getTianciV5() {
            return tianciV5;
    }

    private static boolean checkTianciVersion() {
        String tianciVersion ;
        // A read failure leaves a string with no leading number. Parsing then fails and the result
        // is false.
        tianciVersion = readFileText("/system/vendor/TianciVersion").trim();
        String[] fields = tianciVersion.split("\\.");
        //主版本号小于5, 则认为是天赐 V5以前的版本
        if (fields.length > 0) {
            Integer majorVersion = null;
            try {
                // For example, "5.0.1" gives fields[0] = "5", so the result is true. "4.2" gives
                // 4, so the result is false.
                majorVersion = Integer.valueOf(fields[0]);
            } catch (NumberFormatException e) {
                majorVersion = null;
            }

            if (majorVersion != null && majorVersion >= 5) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lines are joined with no separator between them. On an IOException, the text read so far is
     * returned.
     */
    private static  String readFileText(String pathName){
        File file = new File(pathName);
        BufferedReader reader=null;
        String text = "";
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 1;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                // 显示行号
                text += tempString;
                // Each line is echoed to standard output with a counter starting at 1.
                System.out.println("line " + line + ": " + tempString);
                line++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }

        }
        return text;
    }
}

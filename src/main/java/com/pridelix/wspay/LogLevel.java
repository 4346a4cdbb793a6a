package com.pridelix.wspay;

/**
 * <!-- begin-user-doc -->
 * 日志级别与运行模式常量
 * 
 * <!-- end-user-doc -->
 */
public class LogLevel {
    /**
     * <!-- begin-user-doc -->
     * 调试模式
     * 
     * <!-- end-user-doc -->
     */
    public static final int DEBUG = 0;

    /**
     * <!-- begin-user-doc -->
     * 标准模式
     * 
     * <!-- end-user-doc -->
     */
    public static final int INFO = 1;

    /**
     * <!-- begin-user-doc -->
     * SDK模式
     * 
     * <!-- end-user-doc -->
     */
    public static final int MODE_SDK = 0;

    /**
     * <!-- begin-user-doc -->
     * APP模式
     * 
     * <!-- end-user-doc -->
     */
    public static final int MODE_APP = 1;

    /**
     * <!-- begin-user-doc -->
     * WEB模式
     * 
     * <!-- end-user-doc -->
     */
    public static final int MODE_WEB = 2;

    public final static int TIMEOUT_MS = 100;
}

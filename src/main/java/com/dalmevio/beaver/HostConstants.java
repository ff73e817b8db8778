package com.dalmevio.beaver;

/**
 *配置变量
 */
public class HostConstants {
    //call channel
    public static String SPECIFIC_CHANNEL = "";
}

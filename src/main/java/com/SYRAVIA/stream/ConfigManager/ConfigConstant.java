/*
 * Collects the config file name, its access mode, and the key strings for stored camera
 * parameters, reinstall state, search words, a bottom margin, the server host and the speed-test
 * upload address.
 */
package com.SYRAVIA.stream.ConfigManager;

public class ConfigConstant {
    public final static String CONFIGFILENAME = "config";//根据自己的需求命名文件的名字
    public final static int PRIVATE_MODE = 0;//0是私有数据，1是应用程序间共享数据
    public final static String KEY_CAMERAPARAM = "camataparam_v2";//存储的键值对的键名1
    public final static String KEY_REINSTALL = "reinstall"; //存储的键值对的键名2

    public final static String KEY_SEARCHWORD = "SearchWords"; //存储的键值对的键名
    public final static String EDIT_MARGIN_BOTTOM = "BottomMargin"; //存储的键值对的键名
    public final static String KEY_SERVER_HOST = "ServerHost"; //接口服务器 host[:port]
    public final static String KEY_SPEED_URL = "SpeedUrl"; //测速上传地址
}

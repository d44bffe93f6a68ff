/*
 * String constants for the web pages the app opens. Most are built on the site root URL or on the
 * unicast index page. Some are written out in full and others are joined with +, so only the
 * joined ones follow a change to their base. Every field is final and built only from literals
 * except URL_DIALOG_FLOW.
 */
package com.baidu.dueros.libwebview;

public class WebType {
    public static final String URL = "https://xiaodu.baidu.com/";
    
    public static final String URL_UNICAST_WEB = "https://xiaodu.baidu.com/saiya/unicast/index.html";
    /**
     * This ends with tag=, so a caller appends a category tag. The category constants below are
     * this prefix with a tag already added, but they are written out in full, so editing this
     * prefix does not change them.
     */
    public static final String URL_UNICAST_CATEGORY = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=";
    public static final String URL_GONGKAIKE = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=公开课";
    public static final String URL_SHIGE = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=诗歌";
    public static final String URL_PINGSHU = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=评书";
    /**
     * Unlike the others, this field is not final, so any code may reassign it at run time and
     * readers get whatever value was set last.
     */
    public static String URL_DIALOG_FLOW = "https://xiaodu.baidu.com/saiya/flow/chatview.html";
    public static final String URL_GUANGBOJU = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=广播剧";
    public static final String URL_TUOKOUXIU = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=脱口秀";
    public static final String URL_JIANGZUO = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=讲座";
    //#/小说：：
    public static final String URL_XIAOSHUO = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=小说";
    //人文
    public static final String URL_RENWEN = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=人文";
    //历史
    public static final String URL_LISHI = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=历史";
    public static final String URL_ERTONG = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=儿童";
    //  #/相声：：
    public static final String URL_XIANGSHENG = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=相声";
    // #/小品：
    public static final String URL_XIAOPIN = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=小品";
    //戏曲：：
    public static final String URL_XIQU = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=戏曲";
    //有声书
    public static final String URL_YOUSHENGSHU = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=有声书";
    //演讲：：
    public static final String URL_YANJIANG = "https://xiaodu.baidu.com/saiya/unicast/index.html#/category?tag=演讲";

    /**
     * These are fragment routes on the unicast index page; URL_RADIO, for example, is that page
     * followed by #/radio.
     */
    public static final String URL_RADIO = URL_UNICAST_WEB + "#/radio";
    public static final String URL_MY_FAVORITE = URL_UNICAST_WEB + "#/favorite";
    public static final String URL_PLAY_HISTORY = URL_UNICAST_WEB + "#/history";
    /**
     * URL ends with a slash, so the paths joined to it start without one. A leading slash here
     * would give a double slash.
     */
    public static final String URL_ORDER_CENTER = URL + "saiya/unicast/order.html";
    public static final String URL_DUER_WHISPER = URL + "saiya/smarthome/intervene.html?audio=true&image=true";
    public static final String URL_RESOURCE_ACCOUNT = URL + "saiya/unicast/setting.html#/account";
    public static final String URL_SMARTHOME_SUPPORT_DEVICE = URL + "saiya/smarthome/index.html#/supportDevice";
    /**
     * This uses a different host from URL, so it does not follow changes to the base.
     */
    public static final String URL_SKILL_STORE = "https://dueros.baidu.com/skills/skill-store/main/main";
    public static final String URL_SMART_HOME = URL + "saiya/smarthome/index.html";
    public static final String URL_INTERFACE_INTRODUCTION = "file:///android_asset/duersdk.html";
}

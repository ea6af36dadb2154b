/*
 * Picks the SDK's server address and web page addresses once, when the class loads, from the build
 * environment and screen orientation that VersionInfo reports, and logs the chosen pair.
 */
package com.talvemex.fqgamesdk.config;

import com.talvemex.fqgamesdk.utils.LogUtils;
import com.talvemex.fqgamesdk.utils.VersionInfo;

/**
 * 整合url的管理类
 */
public class UrlConfig {

    //屏幕方向，LANDSCAPE 为横屏，其他为竖屏
    public static String orientation = VersionInfo.getInstance().getOrientation();

    //指定 sdk 构建版本标识
    public static String environment = VersionInfo.getInstance().getEnvironment();

    //支持说明：environment 目前支持 DEBUG_LOCAL DEBUG_TEST DEBUG_FU RELEASE 四个环境标志，其他自定义不给予支持！！

    //sdk 网络基础地址
    public static String baseUrl;

    //sdk 网页层面地址
    public static String webUrl;

    //邮箱密码页面地址
    public static String emailPwdUrl;

    static {
        // Only these four environment names set anything. Any other value leaves baseUrl and
        // webUrl null, and the log below prints null. emailPwdUrl is assigned only in RELEASE, so
        // it stays null in all three debug environments.
        switch (environment) {
            case "DEBUG_LOCAL":
                //本地局域网调试
                baseUrl = "https://fapp.vendor.example/"; //服务器
                // The orientation match is exact and case-sensitive: only "LANDSCAPE" selects the
                // first address, and any other value selects the portrait one.
                webUrl = orientation.equals("LANDSCAPE") ? "http://192.168.0.105:8085/hy/landscape/%s/userinfo.html" : "https://app.vendor.example/hy/portrait/%s/userinfo.html";
                break;
            case "DEBUG_TEST":
                //测试环境
                baseUrl = "https://ta.vendor.example/";
                webUrl = orientation.equals("LANDSCAPE") ? "https://app.vendor.example/float/redpack/landscapeTest/redpack_userinfo.html" : "https://app.vendor.example/float/redpack/portraitTest/redpack_userinfo.html";
                break;
            case "DEBUG_FU":
                //联调测试环境
                baseUrl = "https://devtest.tunnel.example/";
                webUrl = orientation.equals("LANDSCAPE") ? "https://app.vendor.example/float/redpack/landscapeFu/redpack_userinfo.html" : "https://app.vendor.example/float/redpack/portraitFu/redpack_userinfo.html";
                // This assignment overwrites the one on the previous line, so in DEBUG_FU webUrl
                // ends up holding this pair's value.
                webUrl = orientation.equals("LANDSCAPE") ? "http://192.168.0.105:8085/hy/landscape/%s/redpack_userinfo.html" : "https://app.vendor.example/hy/portrait/%s/userinfo.html";
                break;
            case "RELEASE":
                baseUrl = "https://sdk.publisher.example/";
                // The release web and email addresses are built on baseUrl, so they share its
                // host. The %s placeholder is left unformatted here.
                webUrl = orientation.equals("LANDSCAPE") ? baseUrl + "float/landscape/%s/userinfo4.html" : baseUrl + "float/portrait/%s/userinfo.html";
                emailPwdUrl = baseUrl + "float/landscape/%s/emailPwd.html";
                break;
        }

        //BASE_URL 信息
        LogUtils.i("FQSDK_LOG", "BASE_URL:" + baseUrl);
        //WEB_URL 信息
        LogUtils.i("FQSDK_LOG", "WEB_URL:" + webUrl);
    }

}

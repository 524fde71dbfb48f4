package com.bm.qimilife.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns string type codes into display labels. Each getter returns its input unchanged when the
 * code is unknown, so "6" gives "6" and null gives null.
 */
public class WitchType {
    public static Map<String, String> map = new HashMap<String, String>() {
        {
            put("1", "家庭报修");
            put("2", "公共报修");
            put("3", "物业投诉");
            put("4", "服务建议");
            put("5", "表扬物业");

        }
    };
    public static Map<String, String> map1 = new HashMap<String, String>() {
        {
            put("1", "爱心捐赠");
            put("2", "房产信息");
            put("3", "活动召集");
            put("4", "邻里来帮忙");
            put("5", "小区二手");
        }
    };

    public static String getType(String s) {
        if (map.containsKey(s)) {
            return map.get(s);
        } else
            return s;
    }
    public static String getPublishType(String s) {
        if (map1.containsKey(s)) {
            return map1.get(s);
        } else
            return s;
    }
    public static Map<String, String> map2 = new HashMap<String, String>() {
        {
            put("1", "单选");
            put("2", "多选");
            put("3", "文字答写");
        }
    };

    public static String getQuestionType(String s) {
        if (map2.containsKey(s)) {
            return map2.get(s);
        } else
            return s;
    }
}

/*
 * Turns numeric code strings into Chinese display labels for three sets of codes: feedback types,
 * neighbourhood post types and question types. Each getter returns the label when the code is
 * known and otherwise hands back its input unchanged.
 */
package com.bm.qimilife.utils;

import java.util.HashMap;
import java.util.Map;

public class WitchType {
    /**
     * Filled by an instance initialiser of an anonymous HashMap subclass, with codes "1" to "5".
     */
    public static Map<String, String> types = new HashMap<String, String>() {
        {
            put("1", "家庭报修");
            put("2", "公共报修");
            put("3", "物业投诉");
            put("4", "服务建议");
            put("5", "表扬物业");

        }
    };
    public static Map<String, String> publishTypes = new HashMap<String, String>() {
        {
            put("1", "爱心捐赠");
            put("2", "房产信息");
            put("3", "活动召集");
            put("4", "邻里来帮忙");
            put("5", "小区二手");
        }
    };

    /**
     * getType("3") gives "物业投诉"; getType("9") gives "9"; a null code is not a key and comes back
     * as null.
     */
    public static String getType(String s) {
        if (types.containsKey(s)) {
            return types.get(s);
        } else
            return s;
    }
    public static String getPublishType(String s) {
        if (publishTypes.containsKey(s)) {
            return publishTypes.get(s);
        } else
            return s;
    }
    /**
     * Declared after the getters, but as a static field it is filled when the class loads, before
     * any call.
     */
    public static Map<String, String> questionTypes = new HashMap<String, String>() {
        {
            put("1", "单选");
            put("2", "多选");
            put("3", "文字答写");
        }
    };

    public static String getQuestionType(String s) {
        if (questionTypes.containsKey(s)) {
            return questionTypes.get(s);
        } else
            return s;
    }
}

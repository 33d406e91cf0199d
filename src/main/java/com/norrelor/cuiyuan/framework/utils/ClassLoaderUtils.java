/*
 * Turns an object's own declared fields into request parameters by calling each field's getter
 * through reflection. getParams builds "name=value" pairs joined by "&". In map mode it instead
 * writes the pairs into the shared static map and returns an empty string. getParamsMap resets
 * that map before filling it. Fields whose getter is missing or returns an empty value are
 * skipped.
 */
package com.norrelor.cuiyuan.framework.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.norrelor.cuiyuan.framework.common.XL;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 加载对象中的字段和值的对应
 */
public class ClassLoaderUtils {
    private final static String TAG = ClassLoaderUtils.class.getSimpleName();

    /**
     * 获取参数-对象传递
     */
    public static String getParams(Object obj, boolean ismap) {
        StringBuilder buffer = new StringBuilder("");
        int index = 0;
        if (obj != null) {
            Field[] fields = obj.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                String value = (String) getFieldValueByName(fields[i].getName(), obj);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                if (ismap) {
                    map.put(fields[i].getName(), value);
                } else {
                    if (index != 0)
                        buffer.append("&");
                    buffer.append(fields[i].getName()).append("=").append(value);
                    index++;
                }
            }
        }
        return buffer.toString();
    }

    /**
     * 根据属性名获取属性值
     */
    @SuppressLint("DefaultLocale")
    private static Object getFieldValueByName(String fieldName, Object object) {
        Object value = null;
        try {
            // The getter name is "get" plus the field name with its first letter upper-cased, e.g.
            // cpu_abi gives getCpu_abi; a missing public getter is logged and yields null.
            String firstLetter = fieldName.substring(0, 1).toUpperCase();
            String getter = "get" + firstLetter + fieldName.substring(1);
            Method method = object.getClass().getMethod(getter);
            value = method.invoke(object);
        } catch (Exception e) {
            XL.e(TAG, " 获取属性值 " + object.getClass() + " error  " + e.getMessage());
        }
        return value;
    }

    static Map<String, String> map = new HashMap<String, String>();

    /**
     * 获取map集合数据
     */
    public static Map<String, String> getParamsMap(Object obj) {
        // A fresh map is assigned on each call, so a later getParamsMap call does not change a map
        // already returned.
        map = new HashMap<String, String>();
        getParams(obj, true);
        return map;
    }
}

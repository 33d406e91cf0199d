/*
 * Lazily builds one instance per class through its no-argument constructor, and returns that same
 * object on every later call.
 */
package com.norrelor.cuiyuan.framework.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 按类保存单例, 类需有公有无参构造
 */
public class SingTonInstance {

	private static final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	@SuppressWarnings("unchecked")
	public static synchronized <T> T getInstance(Class<T> cls) {
		Object instance = instances.get(cls);
		if (instance == null) {
			try {
				instance = cls.newInstance();
			} catch (Exception e) {
				// Reflection failures surface as an unchecked RuntimeException that wraps the
				// cause.
				throw new RuntimeException(e);
			}
			instances.put(cls, instance);
		}
		return (T) instance;
	}
}

/*
 * Fills an object from string pairs through a Gson tree.
 */
package com.dh.loginsdk.utils;

import com.dh.loginsdk.exception.DHException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

public final class JsonUtil {

	/**
	 * 按字段名把 map 的值填进新的 clazz 对象
	 */
	public static <T> T fromMap(Map<String, String> map, Class<T> clazz) throws DHException {
		Gson gson = new Gson();
		try {
			// Values stay strings in the tree, and Gson parses number fields from them. An int
			// field given abc ends in DHException, and keys with no matching field are skipped.
			return gson.fromJson(gson.toJsonTree(map), clazz);
		} catch (JsonSyntaxException e) {
			throw new DHException(e.getMessage());
		}
	}
}

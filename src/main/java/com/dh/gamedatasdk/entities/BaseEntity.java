package com.dh.gamedatasdk.entities;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 对象基类 <br>
 * 用于自动转为json，以及json转bean.
 */
public class BaseEntity implements Serializable {
	/**
	 * Fixed so that serialized forms stay compatible while the fields do not change.
	 */
	private static final long serialVersionUID = -3651067731785191819L;
	/**
	 * One Gson instance is shared by all entities; Gson is thread-safe for this use.
	 */
	private static Gson gson = new Gson();

	/**
	 * 将对象转为json字符串
	 * @return
	 */
	public String toJson() {
		return gson.toJson(this);
	}

	/**
	 * 讲json字符串转化为bean
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

}

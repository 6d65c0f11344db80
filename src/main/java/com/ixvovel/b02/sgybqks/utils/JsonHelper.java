/*
 * Converts a JSON string into an instance of the given class, using a new Gson each call.
 */
package com.ixvovel.b02.sgybqks.utils;

import com.google.gson.Gson;

public class JsonHelper {
	public static <Entity> Entity jsonParaser(String json, Class<Entity> clz) {
		Gson gson = new Gson();
		return gson.fromJson(json, clz);
	}
}

package com.ixvovel.b02.sgybqks.utils;

import android.content.Entity;

import com.google.gson.Gson;

public class JsonHelper {
	public static Entity jsonParaser(String json, Class<Entity> clz) {
		Gson gson = new Gson();
		Entity en = gson.fromJson(json, clz);
		return en;
	}
}

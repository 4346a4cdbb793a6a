/*
 * Parses a JSON string into a new instance of the given class using a default Gson.
 */
package com.mj.payment.utils;

import com.google.gson.Gson;

public class FinalJson {
	public static Object changeToObject(String json, Class c){
		Gson gson=new Gson();
		return gson.fromJson(json, c);
	}
}

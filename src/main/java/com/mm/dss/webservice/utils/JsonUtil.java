/*
 * org.json's put removes a key whose value is null, which is why getParamObject substitutes
 * JSONObject.NULL.
 */
package com.mm.dss.webservice.utils;

import org.json.JSONObject;

public class JsonUtil {

	/**
	 * A value as a request parameter: null becomes JSON null, so the key is still sent.
	 */
	public static Object getParamObject(Object value) {
		return value == null ? JSONObject.NULL : value;
	}
}

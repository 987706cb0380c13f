/*
 * Implemented by request entities that write their own JSON; JsonObjectGeneratorImp then calls
 * convertJsonObject instead of serializing the fields with Gson.
 */
package com.mm.dss.webservice.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An entity that writes its own request JSON (and may read itself back from a reply object).
 */
public interface IConvertBetweenEntityAndJson {

	JSONObject convertJsonObject() throws JSONException;

	Object convertEntityFromObject(JSONObject jsonObject);
}

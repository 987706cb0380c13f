/*
 * Chooses where the request JSON comes from by the entity's type.
 */
package com.mm.dss.webservice.moduleImp;

import com.google.gson.Gson;
import com.mm.dss.webservice.entity.IConvertBetweenEntityAndJson;
import com.mm.dss.webservice.module.IJsonObjectGenerator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An entity that converts itself gives its own JSON; any other is written field by field.
 */
public class JsonObjectGeneratorImp implements IJsonObjectGenerator {

	@Override
	public JSONObject generate(Object entity) throws JSONException {
		if (entity instanceof IConvertBetweenEntityAndJson) {
			return ((IConvertBetweenEntityAndJson) entity).convertJsonObject();
		}
		// Gson writes the fields to text and org.json parses it back; null fields are dropped, and
		// a null entity gives the text null, which JSONObject rejects with JSONException.
		return new JSONObject(new Gson().toJson(entity));
	}
}

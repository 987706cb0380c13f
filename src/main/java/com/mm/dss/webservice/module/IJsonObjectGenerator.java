/*
 * DssServiceStubImp calls generate for every request that is not already a JSONObject.
 */
package com.mm.dss.webservice.module;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the request JSON of a call from its request entity.
 */
public interface IJsonObjectGenerator {

	JSONObject generate(Object entity) throws JSONException;
}

package com.mm.dss.webservice.module;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

/**
 * The HTTP call to the webservice.
 */
public interface IWebserviceStub {

	/**
	 * Posts the request JSON to the webservice's method.
	 *
	 * @return the reply text
	 */
	String call(String method, JSONObject param) throws ClientProtocolException, IOException;
}

package com.mm.dss.webservice.module;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the webservice's reply: an XML document whose root element carries the reply JSON
 * {"result":0,"msgInfo":...,"data":...}.
 */
public interface IRequestResultHandler {

	/**
	 * @return the reply JSON
	 * @throws JSONException when the text is no JSON or its result is not 0 (the message is msgInfo)
	 */
	JSONObject handle(String reply) throws XmlPullParserException, IOException, JSONException;
}

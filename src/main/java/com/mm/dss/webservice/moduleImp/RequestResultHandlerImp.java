/*
 * Moves the pull parser to the root start tag, takes that element's text as a JSON object and
 * refuses any reply whose result is not 0.
 */
package com.mm.dss.webservice.moduleImp;

import android.util.Xml;

import com.mm.dss.webservice.module.IRequestResultHandler;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RequestResultHandlerImp implements IRequestResultHandler {

	@Override
	public JSONObject handle(String reply) throws XmlPullParserException, IOException, JSONException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(reply));
		parser.nextTag();
		JSONObject result = new JSONObject(parser.nextText());
		if (result.getInt("result") != 0) {
			// optString gives an empty message when msgInfo is absent; a missing or non-numeric
			// result has already failed in getInt.
			throw new JSONException(result.optString("msgInfo"));
		}
		return result;
	}
}

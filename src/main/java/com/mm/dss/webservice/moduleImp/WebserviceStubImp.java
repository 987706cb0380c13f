/*
 * Makes one blocking HTTP POST per call and returns the response body as text. The method name is
 * appended to the address with no separator, so a base ending in / plus getAlarmInfo forms the
 * method's path. Each call builds and closes its own client, so no connection is kept between
 * calls.
 */
package com.mm.dss.webservice.moduleImp;

import android.app.Application;

import com.google.inject.Inject;
import com.mm.dss.webservice.R;
import com.mm.dss.webservice.module.IWebserviceStub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Posts the request JSON as the form field "param" to the webservice address followed by the
 * method name. The address is a setting: the system property webservice.url, else the string
 * webservice_url.
 */
public class WebserviceStubImp implements IWebserviceStub {

	private final String url;

	@Inject
	public WebserviceStubImp(Application application) {
		// Read once at construction, and the system property takes precedence; the resource string
		// is still read even when the property is set.
		url = System.getProperty("webservice.url", application.getString(R.string.webservice_url));
	}

	@Override
	public String call(String method, JSONObject param) throws ClientProtocolException, IOException {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("param", param.toString()));
		HttpPost post = new HttpPost(url + method);
		// Encoding the form as UTF-8 keeps non-ASCII text in the JSON intact.
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		// plain HTTP only: Android's own copy of the SSL classes shadows httpclient's
		CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
		// Only the http scheme is registered, so an https address fails in execute instead of
		// connecting.
		try {
			// a status of 300 or more throws an HttpResponseException, a ClientProtocolException
			return client.execute(post, new BasicResponseHandler());
		} finally {
			// The finally block closes the client whether execute returned or threw.
			client.close();
		}
	}
}

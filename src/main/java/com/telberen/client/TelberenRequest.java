/*
 * Subclasses fill method, uri, body and contentType in build, pick the matching response type in
 * createResponse, and add authorization in sign from the credentials and the server's challenge.
 * Before build runs, a request is a GET with empty strings rather than nulls.
 */
package com.telberen.client;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 
 * 向HS域平台提交的请求：build()填好方法、地址、内容，sign()为请求签名
 *
 */
public abstract class TelberenRequest {
	public enum Method {
		GET, POST
	}

	private Method method = Method.GET;
	private String uri = "";
	private String body = "";
	private String contentType = "";

	public abstract boolean build();

	public abstract TelberenResponse createResponse();

	public abstract boolean sign(HttpRequestBase req, String username, String password, String authenticate);

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}

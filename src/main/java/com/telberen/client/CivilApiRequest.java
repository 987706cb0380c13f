/*
 * Wraps a request payload in a JSON envelope and signs the outgoing HTTP request. A subclass's
 * build calls buildCivilApi, which stores method, URI, body and content type in the inherited
 * request state. TelberenClient later turns that state into an HTTP request and calls sign, which
 * hashes the same stored body, so build must run before sign.
 */
package com.telberen.client;

import com.telberen.signature.HttpHsSignature;
import com.telberen.utils.Utils;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * CivilApi协议的封装类，所有CivilApi接口应从该类继承
 *
 */
public abstract class CivilApiRequest extends TelberenRequest {
	
	/**
	 * 调用CivilApi接口之前要调用该接口完成数据封装
	 * @param uri 接口地址
	 * @param method 接口名称
	 * @param data 发送数据的Json对象
	 * @return 封装结果
	 */
	public boolean buildCivilApi(String uri, String method, JSONObject data)
	{
		// A null payload becomes an empty object, so the envelope's data field is always an
		// object.
		if(data == null){
			data = new JSONObject();
		}
		return buildCivilApi(uri,method,data.toString());
	}
	public boolean buildCivilApi(String uri, String method, String data)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("clientType", TelberenClientEnvironment.getClientType());
			json.put("clientMac", TelberenClientEnvironment.getClientMac());
			json.put("clientPushId", TelberenClientEnvironment.getClientPushId());
			json.put("project", TelberenClientEnvironment.getProject());
			json.put("method", method);
			// The string must parse as a JSON object; an array or malformed text throws here and
			// the method returns false without changing any request state.
			json.put("data", new JSONObject(data));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		setMethod(Method.POST);
		setUri(uri);
		setBody(json.toString());
		setContentType("application/json");
		
		return true;
	}
	
	/**
	 * 请求数据签名
	 * @param req 请求数据
	 * @param username 登录名
	 * @param password 登录密码
	 * @param authenticate 校验字段
	 * @return 是否成功
	 */
	public boolean sign(HttpRequestBase req, String username, String password, String authenticate)
	{
		HttpHsSignature hhs = new HttpHsSignature();
		hhs.setMethod(req.getMethod());
		hhs.setUriPath(req.getURI().getRawPath());
		hhs.setUriQuery(req.getURI().getRawQuery());
		hhs.setVersion("1.0");
		hhs.setContentMd5(Utils.md5hex(getBody()));
		hhs.setUsername(username);
		// With no challenge value, no Authorization header is set and signing still reports
		// success, so a first attempt goes out unsigned; only a failing signer returns false.
		if((authenticate != null) && (authenticate.length() >= 1)){
			try {
				String authorization = hhs.sign(password, authenticate);
				req.setHeader("Authorization", authorization);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
}

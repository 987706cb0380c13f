/*
 * Sends request objects to the configured host over HTTP and returns parsed response objects.
 * request(Object,int) maps a nested RequestData instance to its enclosing request class by
 * reflection and delegates to request(TelberenRequest,int). That overload calls requestOnce,
 * retries once with the server's WWW-Authenticate value on 412 or 401, and then parses a 200 body.
 * Credentials are shared instance state read on every signing, while error code and description
 * are per thread, so each calling thread reads only its own last outcome.
 */
package com.telberen.client;

import com.telberen.utils.Utils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 向HS域平台提交请求，提供众多接口
 *
 */
public class TelberenClient {
	private BaseLogger logger=TelberenClientEnvironment.getLogger();
	/**
	 * 服务器地址
	 */
	private String host = "";
	/**
	 * 登录名
	 */
	private String username = "";
	/**
	 * 登录密码
	 */
	private String password = "";
	
	/**
	 * 错误码
	 */
	private ThreadLocal<Integer> errorCode = new ThreadLocal<Integer>() {
		@Override
		protected Integer initialValue() {
			// remove() at the start of request resets to this 0, so a call that ends without
			// setting an error reports 0.
			return 0;
		}
	};
	/**
	 * 错误信息
	 */
	private ThreadLocal<String> errorDesc = new ThreadLocal<String>();
	
	/**
	 * 设置服务器地址
	 * @param host 服务器地址，例如：192.168.1.1
	 */
	public void setHost(String host)
	{
		this.host = host;
	}
	
	/**
	 * 设置登录名和密码
	 * @param username 登录名
	 * @param password 登录密码
	 */
	public void setAuth(String username, String password)
	{
		this.username = username;
		// Stores the lowercase hex MD5 of the plain password, the form setAuthWithMd5 expects
		// callers to pass already hashed.
		this.password = Utils.md5hex(password).toLowerCase();
	}
	
	/**
	 * 设置加密后的登录名和密码
	 * @param username 登录名
	 * @param password 登录密码，加密算法为MD5，加密后再带入到设置函数中
	 */
	public void setAuthWithMd5(String username, String password)
	{
		this.username = username;
		this.password = password;
	}
	
	/**
	 * 设置域名和授权信息
	 * @param softwareDomain
	 *            软件部署的依赖域名
	 * @param softwareCode
	 *            域名下的唯一软件编码
	 * @param authCode
	 *            域名下软件编码对应的授权码
	 */
	public void setDomainAuth(String softwareDomain, String softwareCode,
			String authCode) {
		// Joins domain and code with a slash, e.g. "dom" and "sw" give the username "dom/sw"; the
		// auth code is used as the password without hashing.
		this.username = softwareDomain + "/" + softwareCode;
		this.password = authCode;
	}

	/**
	 * 返回错误码
	 * @return 错误码
	 */
	public int getErrorCode() {
		return errorCode.get();
	}
	
	/**
	 * 返回错误信息
	 * @return 错误信息
	 */
	public String getErrorDesc() {
		// Null unless the last request on this thread set an error, since errorDesc has no initial
		// value.
		return errorDesc.get();
	}
	
	/**
	 * 请求数据
	 * @param reqData 请求参数和信息
	 * @param timeout 超时时间
	 * @param <T> 请求数据的类型
	 * @return 请求数据
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public <T> T request(Object reqData, int timeout) throws IOException{
		Object data = null;
		// Clearing both thread-locals first keeps a previous call's error from showing up as this
		// call's result.
		errorCode.remove();
		errorDesc.remove();
		String clsname = reqData.getClass().getName();
		// Any object that is not a nested class named RequestData sets error -1 and the method
		// returns null.
		if(!clsname.endsWith("$RequestData")){
			errorCode.set(-1);
			errorDesc.set("wrong input object");
		}else{
			TelberenResponse resp = null;
			// Strips the 12-character suffix, e.g.
			// com.telberen.client.api.ADS.Event.ADSEventPullEvent$RequestData gives
			// com.telberen.client.api.ADS.Event.ADSEventPullEvent, which is then created with its
			// no-argument constructor.
			String apiname = clsname.substring(0, clsname.length()-"$RequestData".length());
			try {
				Class<?> cls = Class.forName(apiname);
				TelberenRequest req = (TelberenRequest)cls.newInstance();
				// The request class needs a public field named data of a matching type; otherwise
				// this throws and ends up as error -1 in the catch below.
				req.getClass().getField("data").set(req, reqData);
				resp = request(req, timeout);
				// A null response, from a build or sign failure, sets no error, so the caller gets
				// null with error code 0.
				if(resp != null){
					if(resp.getCode()==200){
						// HTTP 200 with API code 1000 or 0 counts as success and returns the
						// response's public data field; any other API code or HTTP status is
						// copied into the thread-local error.
						if(resp.getApiRetCode() == 1000 || 
								resp.getApiRetCode() == 0){
							data = resp.getClass().getField("data").get(resp);
						}else{
							errorCode.set(resp.getApiRetCode());
							errorDesc.set(resp.getApiRetDesc());
						}
					}else{
						errorCode.set(resp.getCode());
						errorDesc.set(resp.getDesc());
					}
				}
			} catch (Exception e) {
				// Every exception, including IOException from the transport, ends up here as error
				// -1 with the exception text as the description.
				e.printStackTrace();
				errorCode.set(-1);
				errorDesc.set(e.toString());
			}
		}
		return (T)data;
	}
	
	/**
	 * 请求数据
	 * @param req 请求参数
	 * @param timeout 超时时间
	 * @param <T> 响应数据对象
	 * @return 请求对象
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public <T extends TelberenResponse> T request(TelberenRequest req, int timeout) throws IOException {
		// The first attempt carries no challenge value, so sign adds no Authorization header.
		T resp = (T)requestOnce(req, timeout, null);
		if(resp==null){
			logger.w("aaaaaaaaaaaaaaaaaaaa"+req.getUri());
		}
		if (resp != null) {
			T challenged = resp;
			// On 412 or 401 with a captured challenge, the request is rebuilt and sent exactly
			// once more with that value; requestOnce captures no new challenge when it is given
			// one.
			if (resp.getCode() == 412) {
				if (resp.getAuthenticate() != null) {
					logger.w("Response 412, request again with date["
								+ resp.getAuthenticate() + "]");
					resp = (T)requestOnce(req, timeout, resp.getAuthenticate());
					
				}
			}else if (resp.getCode() == 401){
				if(resp.getAuthenticate() != null){
					logger.w("Dms response 401, request again with date["
							+ resp.getAuthenticate() + "]");
					resp = (T)requestOnce(req, timeout, resp.getAuthenticate());
				}
			}
			if (resp == null) resp = challenged; // no answer to the retry: the challenge stands
			logger.i("Response: "+resp.getCode()+" "+resp.getDesc());
			// Only a 200 reply is parsed; other statuses return with HTTP code and reason set but
			// no API fields.
			if(resp.getCode()==200){
				resp.parse();
			}
		}
		return resp;
		
	}
	
	/**
	 * 请求一次数据
	 * @param req 请求参数
	 * @param timeout 超时时间
	 * @param authenticate 认证字段
	 * @return 请求返回的数据
	 * @throws IOException
	 */
	private TelberenResponse requestOnce(TelberenRequest req, int timeout, String authenticate) throws IOException {
		TelberenResponse resp = null;
		// build runs on every attempt, so a retry serializes the request data again as it is at
		// that moment.
		if (!req.build()) {
			logger.e("request build fail.");
			return resp;
		}
		
		logger.i("Request : "+req.getUri());
		
		String url = "http://" + host + req.getUri();
		HttpRequestBase httpReq;
		// Any method other than POST is sent as a GET without a body.
		switch (req.getMethod()) {
		case GET:
			httpReq = new HttpGet(url);
			break;
		case POST:
			HttpPost httpPost = new HttpPost(url);
			// A failure to create the entity is only printed, so the POST is still sent, possibly
			// without a body or Content-Type.
			try {
				StringEntity strEntity = new StringEntity(req.getBody(),"utf-8");
				httpPost.setEntity(strEntity);
				httpPost.setHeader("Content-Type", req.getContentType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpReq = httpPost;
			break;
		default:
			httpReq = new HttpGet(url);
			break;
		}

		// A timeout of 0 or less keeps the client defaults; otherwise the same value, in
		// milliseconds, limits both connecting and socket reads.
		if(timeout > 0){
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, timeout);
			HttpConnectionParams.setSoTimeout(params, timeout);
			httpReq.setParams(params);
		}
		
		// Signing runs after the request object is fully set up because it reads its method, path
		// and query.
		if(!req.sign(httpReq, username, password, authenticate)){
			logger.e("request sign fail.");
			return resp;
		}
		
		logger.d("full request: "+httpReq.toString());
		
		// A new client is created for each attempt; the finally block shuts down its connection
		// manager whether execution succeeds or throws.
		HttpClient httpclient = new DefaultHttpClient();

		try {
			HttpResponse httpResp = httpclient.execute(httpReq);
			StatusLine status = httpResp.getStatusLine();
			String body = "";
			// The body is read only for status 200; for other statuses the response keeps an empty
			// body.
			if (status.getStatusCode() == 200) {
				HttpEntity entity = httpResp.getEntity();
				if (entity != null) {
					body = EntityUtils.toString(entity,"UTF-8");
				}
			}
			
			logger.d("full response: "+httpResp.toString());
			
			resp = req.createResponse();
			resp.setCode(status.getStatusCode());
			resp.setDesc(status.getReasonPhrase());
			resp.setBody(body);
			logger.d("aaaa");
			// The challenge header is captured only on an unchallenged attempt and stored in its
			// toString form, which the retry passes to sign.
			if((authenticate == null) && (httpResp != null) && (httpResp.getFirstHeader("WWW-Authenticate") != null)){
				resp.setAuthenticate(httpResp.getFirstHeader("WWW-Authenticate").toString());
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
			logger.e("request execute fail.");
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		return resp;
	}

}

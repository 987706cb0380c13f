/*
 * Parses the JSON envelope of a reply: code and desc go into apiRetCode and apiRetDesc, and the
 * data object is handed to the subclass's parseData.
 */
package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * CivilApi接口响应封装的抽象类，所有的CivilApi应从该类派生
 *
 */
public abstract class CivilApiResponse extends TelberenResponse {

	/**
	 * 解析数据
	 * @param data Json格式数据
	 */
	public abstract void parseData(JSONObject data);
	private BaseLogger logger=TelberenClientEnvironment.getLogger();
	/**
	 * 日期头名称
	 */
	@Override
	public String getDateHeader() {
		return "x-hs-date";
	}

	/**
	 * 解析数据
	 */
	@Override
	public void parse() {
		JSONObject jsonBody;
		try {
			// A missing key or a non-object body throws JSONException, which is logged and
			// swallowed; fields assigned before it stay set and parseData is not called.
			jsonBody = new JSONObject(getBody());
			apiRetCode = jsonBody.getInt("code");
			apiRetDesc = jsonBody.getString("desc");
			JSONObject data = jsonBody.getJSONObject("data");
			logger.e("json_body"+data.toString());
			if(data != null){
				parseData(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logger.e("CivilApiResponse parse fail.");
		}
	}

}

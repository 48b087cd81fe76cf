/*
 * Parses the reply to the key request. The status code is read from the top level. The key, its
 * return code and message, and the server date come from a nested data object.
 */
package com.brameria.hnmedical.video.network;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.video.bean.KeyBean;

/**
 * HW密匙 HWKeyParser.java
 * 
 */
public class HWKeyParser extends BaseParser<HWResponse> {

	@Override
	public HWResponse parse(String result) {

		HWResponse response = null;
		try {
			response = new HWResponse();
			JSONObject baseObject = JSONObject.parseObject(result);

			response.errCode = baseObject.getIntValue(ERROR_CODE);
			JSONObject object = baseObject.getJSONObject("data");
			// When data is absent the bean stays null, so callers must check bean before reading
			// the key.
			if (object != null) {
				KeyBean bean = new KeyBean();
				bean.key = object.getString("key");
				bean.retCode = object.getString("retCode");
				bean.retMsg = object.getString("retMsg");
				bean.sysDate = object.getString("sysDate");
				response.bean = bean;

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
}

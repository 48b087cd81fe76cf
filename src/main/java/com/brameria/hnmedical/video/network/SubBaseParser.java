/*
 * Parses the answer with fastjson into a new SubBaseResponse. Any failure, including null or
 * non-JSON text, is logged, and the partly filled response is still returned, never null.
 */
package com.brameria.hnmedical.video.network;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads just errCode and msg.
 */
public class SubBaseParser extends BaseParser<SubBaseResponse> {

    @Override
    public SubBaseResponse parse(String result) {
        SubBaseResponse response = new SubBaseResponse();
        try {
            JSONObject baseObject = JSONObject.parseObject(result);
            // fastjson's getIntValue gives 0 when the key is absent.
            response.errCode = baseObject.getIntValue(ERROR_CODE);
            response.msg = baseObject.getString(MSG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}

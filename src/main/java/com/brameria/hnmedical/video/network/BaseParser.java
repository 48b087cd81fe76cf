/*
 * Base for parsers that turn a reply string into a typed response, sharing the status key names.
 */
package com.brameria.hnmedical.video.network;

public abstract class BaseParser<T extends BaseResponse> {

    public final static String ERROR_CODE = "errCode";	// 返回码
    public final static String MSG = "msg";				// 状态消息
    
    public abstract T parse(String result);

}

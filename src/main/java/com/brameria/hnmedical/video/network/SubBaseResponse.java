/*
 * A BaseResponse subtype that adds no fields; toString prints only the class name followed by
 * empty brackets.
 */
package com.brameria.hnmedical.video.network;

public class SubBaseResponse extends BaseResponse {

	private static final long serialVersionUID = 8212220861311671780L;

	@Override
	public String toString() {
		return "SubBaseResponse []";
	}
}

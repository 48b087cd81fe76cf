/*
 * One page of comments with their nested replies, as built by MyCommentaryParser. The list is null
 * when the reply had no comments array or parsing stopped part way.
 */
package com.brameria.hnmedical.video.network;

import com.brameria.hnmedical.video.bean.MyCommentaryBean;

import java.util.List;

/**
 * 查询评语
 * 
 */
public class MyCommentaryResponse extends BaseResponse {

	private static final long serialVersionUID = 7826676068872759715L;
	public List<MyCommentaryBean> myCommentaryBeans;

	@Override
	public String toString() {
		return "MyCommentaryResponse [myCommentaryBeans=" + myCommentaryBeans + "]";
	}

}

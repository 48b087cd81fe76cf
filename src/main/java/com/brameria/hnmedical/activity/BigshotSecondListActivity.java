/*
 * Supplies the endpoint for adding a channel to this list, plus the two success toasts that
 * ChannelSecondListActivity shows after subscribe and unsubscribe.
 */
package com.brameria.hnmedical.activity;

import com.brameria.hnmedical.api.HttpDomain;

/**
 * 大咖频道二级列表界面，这里只处理和大咖频道相关的操作(如订阅，取消订阅)
 */
public class BigshotSecondListActivity extends ChannelSecondListActivity {

    @Override
    protected String getAddUrlPath() {
        return HttpDomain.IP + "/app/mychannel/addDaNiuChannel.do";
    }

    @Override
    protected String getAddSuccessMessage() {
        return "添加至 我的-我的频道-大咖频道";
    }

    @Override
    protected String getDeleteSuccessMessage() {
        return "已从 我的-我的频道-大咖频道 内移除";
    }
}

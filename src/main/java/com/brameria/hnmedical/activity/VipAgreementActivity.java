/*
 * Reuses AgreeActivity for the VIP agreement, changing only the page address and the layout.
 */
package com.brameria.hnmedical.activity;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;

/**
 * VIP服务协议: the membership agreement page from the server (opened from OpenVIPActivity), shown as AgreeActivity shows the user agreement.
 */
public class VipAgreementActivity extends AgreeActivity {

    {
        // Set by an instance initializer, so the address is ready before onCreate.
        url = HttpDomain.IP + "/app/console/login/vipAgreement.do";
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_vip_agreement;
    }
}

/*
 * Write-only request body for the feedback form.
 */
package com.brameria.hnmedical.bean.setting;

/**
 * Request body of /app/feedback/submit.do: the feedback text and the contact (the user's mobile when
 * known).
 */
public class RequestFeedbackBean {

    private String comment;
    /**
     * The field name is sent as the JSON key, so renaming it to contact would change the request.
     */
    private String contract;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }
}

/*
 * Fastjson model of the about-us answer: one nested object holding the text.
 */
package com.brameria.hnmedical.bean.setting;

/**
 * Response of /app/aboutUs/getList.do: a single about-us entry despite the key's name.
 */
public class AboutMyBean {

    /**
     * Null when the key is missing, so check it before calling getContent on it.
     */
    private AboutUsListEntity aboutUsList;

    public AboutUsListEntity getAboutUsList() {
        return aboutUsList;
    }

    public void setAboutUsList(AboutUsListEntity aboutUsList) {
        this.aboutUsList = aboutUsList;
    }

    /**
     * The about-us text.
     */
    public static class AboutUsListEntity {

        /**
         * Shown as is; null when the server sends no content.
         */
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

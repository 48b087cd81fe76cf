/*
 * Fastjson model of the latest-version answer, read to decide whether to offer an update.
 */
package com.brameria.hnmedical.bean.setting;

/**
 * Response of /app/version/getLatestVersion.do: the latest release.
 */
public class AppVersionUpdateBean {

    private ListEntity list;

    public ListEntity getList() {
        return list;
    }

    public void setList(ListEntity list) {
        this.list = list;
    }

    /**
     * Latest release: its versionCode, what changed, and the APK path relative to the server.
     */
    public static class ListEntity {

        /**
         * Compared with AppConfig.getCurrVersion(): a larger value here means a newer release,
         * e.g. 12 against 11 installed.
         */
        private int version;
        private String content;
        /**
         * Relative, so prefix the server base before passing it to AppUpdateUtil.downLoadFile,
         * which opens it as a full URL.
         */
        private String url;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

/*
 * Maps a news-details reply to status fields and one nested item. The item's id, title and image
 * path are what a screen shows or uses to build the page address.
 */
package com.brameria.hnmedical.bean.information;

/**
 * Response of a news item's details; news is null when the key is missing.
 */
public class InformationDetailsBean {

    /**
     * 0 when the key is missing.
     */
    private int errCode;
    private String msg;
    private NewsEntity news;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public NewsEntity getNews() {
        return news;
    }

    public void setNews(NewsEntity news) {
        this.news = news;
    }

    /**
     * The news item: its id names the static page (/app/static/{id}.html); img is a
     * server-relative path.
     */
    public static class NewsEntity {

        /**
         * An int, 0 if absent; with id 42 the page path becomes /app/static/42.html.
         */
        private int id;
        private String title;
        /**
         * Relative path; prefix the server address before loading.
         */
        private String img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}

/*
 * Maps the ad reply to one nested entry; ad is null when the reply has none, so check it before
 * showing anything.
 */
package com.brameria.hnmedical.bean.home;

/**
 * Response of /app/ad/query.do: the start-up ad.
 */
public class AdBean {

    private AdEntity ad;

    public AdEntity getAd() {
        return ad;
    }

    public void setAd(AdEntity ad) {
        this.ad = ad;
    }

    /**
     * The ad image (a path relative to the server) and how many seconds it shows.
     */
    public static class AdEntity {

        /**
         * Relative path; prepend the server address before loading.
         */
        private String img_url;
        /**
         * Whole seconds, and 0 if missing; a value of 3 keeps the ad on screen for three seconds.
         */
        private int second;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }
    }
}

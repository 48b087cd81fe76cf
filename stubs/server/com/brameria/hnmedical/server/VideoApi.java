package com.brameria.hnmedical.server;

/** Stand-in server: videos, comments, likes, viewing records. */
class VideoApi {

    static void register(StandInServer s) {
    }
}

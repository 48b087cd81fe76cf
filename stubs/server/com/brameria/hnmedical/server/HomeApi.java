package com.brameria.hnmedical.server;

/** Stand-in server: home, channels and news. */
class HomeApi {

    static void register(StandInServer s) {
    }
}

package com.brameria.hnmedical.server;

/** Stand-in server: circles, forum and messages. */
class SocialApi {

    static void register(StandInServer s) {
    }
}

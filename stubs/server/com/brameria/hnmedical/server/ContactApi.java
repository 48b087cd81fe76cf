package com.brameria.hnmedical.server;

/** Stand-in server: contacts, groups and chat profiles. */
class ContactApi {

    static void register(StandInServer s) {
    }
}

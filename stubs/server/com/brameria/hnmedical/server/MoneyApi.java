package com.brameria.hnmedical.server;

/** Stand-in server: wallet, membership, orders, payments and favourites. */
class MoneyApi {

    static void register(StandInServer s) {
    }
}

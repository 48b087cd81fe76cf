/*
 * Holds one string constant for other classes to read; it has no methods and no state.
 */
package com.brameria.hnmedical.util;

/**
 * The key the players hand to the video SDK (ValreRexCoreService.init). No key ships with the
 * source: this is a named placeholder.
 */
public class RSA {

    public static final String RSA_PRIVATE_KEY_PKCS8 = "RSA_PRIVATE_KEY_PKCS8_PLACEHOLDER";
}

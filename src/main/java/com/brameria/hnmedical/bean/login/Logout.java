package com.brameria.hnmedical.bean.login;

/**
 * EventBus event posted when the user logs out; the screens that show the user reset themselves.
 */
public class Logout {
}

/*
 * Declares no fields; the fixed serialVersionUID keeps serialized forms readable across changes to
 * the class.
 */
package com.brameria.hnmedical.bean;

import java.io.Serializable;

/**
 * The user record in the member-info modification answer (video.network.BasicInfoModifyResponse),
 * which is Serializable.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}

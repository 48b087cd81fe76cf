/*
 * Has no fields; implementing Serializable lets it travel as an extra, and serialVersionUID pins
 * its stream version.
 */
package com.brameria.hnmedical.bean.contact;

import java.io.Serializable;

/**
 * Optional "bean" extra of the group creation screen; it carries no data the screen reads.
 */
public class CreateGroupContactBean implements Serializable {

    private static final long serialVersionUID = 1L;
}

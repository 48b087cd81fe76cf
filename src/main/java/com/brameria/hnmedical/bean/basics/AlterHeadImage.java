/*
 * Declares an empty public class with no fields or methods.
 */
package com.brameria.hnmedical.bean.basics;

public class AlterHeadImage {
}

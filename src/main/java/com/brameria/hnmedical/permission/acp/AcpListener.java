/*
 * Receives a permission request's outcome: granted, or the denied permission names.
 */
package com.brameria.hnmedical.permission.acp;

import java.util.List;

/**
 * 监听接口，onGranted()回调无参
 * onDenied()回调拒绝了的权限list
 */
public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}

/*
 * Replacement for the Luban image compression library (top.zibin.luban), written from the app's
 * calls. onStart is called on the thread that calls launch(); onSuccess and onError on the
 * worker thread that compresses (the app moves to the UI thread itself).
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    /** The compressed file, or the original one when it was not to be compressed. */
    void onSuccess(File file);

    void onError(Throwable e);
}

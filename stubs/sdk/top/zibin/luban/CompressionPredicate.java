/*
 * Replacement for the Luban image compression library (top.zibin.luban), written from the app's
 * calls: decides per path whether an image is compressed (false: it is passed on as it is).
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}

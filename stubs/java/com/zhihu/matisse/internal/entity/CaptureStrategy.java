// Stand-in for Matisse 0.5.x (com.zhihu.matisse, not served by any registry): only the members this app calls.
package com.zhihu.matisse.internal.entity;

/**
 * Where a captured photo goes: {@code isPublic} saves it in the shared Pictures folder (and adds
 * it to the gallery), otherwise in the app's own Pictures folder; {@code authority} is the
 * FileProvider that hands the file to the camera app.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}

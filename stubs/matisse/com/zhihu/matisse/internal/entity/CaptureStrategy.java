// Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse, not served here): where a photo taken
// from the picker would be kept. The system picker used by this stand-in takes no photos.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}

// Stand-in for Matisse's GlideEngine (com.zhihu.matisse, not served here): the thumbnail loader of
// Matisse's own grid. The system picker used by this stand-in draws its own thumbnails.
package com.zhihu.matisse.engine.impl;

/**
 * Empty, unlike Matisse's loader.
 */
public class GlideEngine {
}

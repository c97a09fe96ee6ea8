/*
 * Small working replacement for Matisse's GlideEngine (com.zhihu.matisse.engine.impl.GlideEngine),
 * which no registry serves. See ImageEngine: the platform picker draws its own thumbnails.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}

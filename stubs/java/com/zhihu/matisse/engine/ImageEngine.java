/*
 * Small working replacement for Matisse's ImageEngine (com.zhihu.matisse.engine.ImageEngine), which
 * no registry serves. The replacement hands picking to the platform's own picker, which draws its
 * own thumbnails, so the engine is only carried along with the request.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}

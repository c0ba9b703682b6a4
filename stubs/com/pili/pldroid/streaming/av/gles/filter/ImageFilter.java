/* Stand-in for the Pili streaming SDK internals (not served) that the project's own SoftVideoEncoder and CameraSurfaceRenderer build on: the kinds of input texture. */
package com.pili.pldroid.streaming.av.gles.filter;

public interface ImageFilter {
    enum TextureType { TEXTURE_2D, TEXTURE_EXT }
}

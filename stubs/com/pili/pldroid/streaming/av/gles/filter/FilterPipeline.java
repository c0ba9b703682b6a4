/* Stand-in for the Pili streaming SDK internals (not served) that the project's own SoftVideoEncoder and CameraSurfaceRenderer build on: the built-in filter chain;
 * a plain stand-in (renderer): it passes the input texture through. */
package com.pili.pldroid.streaming.av.gles.filter;

import com.pili.pldroid.streaming.CameraStreamingSetting;

public class FilterPipeline {
    private CameraStreamingSetting.VIDEO_FILTER_TYPE type;
    private ImageFilter.TextureType inputType = ImageFilter.TextureType.TEXTURE_EXT;

    public void init(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        this.type = type;
    }

    public void release() {
        type = null;
    }

    public void setPreviewSize(int width, int height) {
    }

    public void setViewportSize(int width, int height) {
    }

    public void setInputTextureType(ImageFilter.TextureType inputType) {
        this.inputType = inputType;
    }

    public int drawFrame(int textureId, int width, int height) {
        return textureId;
    }
}

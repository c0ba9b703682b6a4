/* Stand-in for the Pili streaming SDK internals (not served) that the project's own SoftVideoEncoder and CameraSurfaceRenderer build on: a GL program's kind and texture size (no shader here). */
package com.pili.pldroid.streaming.av.gles;

public class TextureProgram {
    public enum ProgramType { TEXTURE_2D, TEXTURE_EXT, TEXTURE_EXT_FILT_CUSTOM }

    private final ProgramType type;
    private int width;
    private int height;

    public TextureProgram(ProgramType type) {
        this.type = type;
    }

    public ProgramType getProgramType() {
        return type;
    }

    public void setTextureSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

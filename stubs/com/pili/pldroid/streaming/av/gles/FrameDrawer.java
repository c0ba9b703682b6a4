/* Stand-in for the Pili streaming SDK internals (not served) that the project's own SoftVideoEncoder and CameraSurfaceRenderer build on: draws a texture on the
 * preview surface; a plain stand-in (renderer): texture names are handed out, nothing is drawn. */
package com.pili.pldroid.streaming.av.gles;

public class FrameDrawer {
    private static int nextTexture = 1;
    private TextureProgram program;

    public FrameDrawer(TextureProgram program, boolean flip) {
        this.program = program;
    }

    public synchronized int createTextureObject() {
        return nextTexture++;
    }

    public TextureProgram getProgram() {
        return program;
    }

    public void changeProgram(TextureProgram program) {
        this.program = program;
    }

    public void drawFrame(int textureId, boolean filtered, float[] transform) {
    }

    public void release(boolean releaseProgram) {
        program = null;
    }
}

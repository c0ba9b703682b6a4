package com.meldadex.code.camera.filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 美颜滤镜 for the live camera: while on, draws the camera's external texture through a skin-smoothing shader into a
 * texture of its own and hands that on; while off (or before the GL surface exists), the camera texture goes on as is.
 */
public class BeautyFilter {
    private static final String VERTEX = "attribute vec4 aPos; attribute vec2 aTex; varying vec2 vTex;"
            + "void main() { gl_Position = aPos; vTex = aTex; }";
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; uniform samplerExternalOES uTex; uniform vec2 uStep; varying vec2 vTex;"
            + "void main() { vec4 c = texture2D(uTex, vTex); vec4 s = c;"
            + " for (int i = -2; i <= 2; i++) { for (int j = -2; j <= 2; j++) {"
            + "  vec4 n = texture2D(uTex, vTex + vec2(float(i), float(j)) * uStep);"
            + "  s += mix(n, c, clamp(distance(n.rgb, c.rgb) * 4.0, 0.0, 1.0)); } }"
            + " gl_FragColor = vec4(mix(c.rgb, s.rgb / 26.0, 0.6), 1.0); }";
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    private boolean enabled = true;
    private int program;
    private int frameBuffer;
    private int outTexture;
    private int width;
    private int height;
    private FloatBuffer quad;

    public void toggle() {
        enabled = !enabled;
    }

    /** Back to the plain camera picture (e.g. when streaming falls back to software encoding). */
    public void reset() {
        enabled = false;
    }

    public void init(Context context) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
        deleteTarget();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        outTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outTexture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** The texture to stream: the smoothed copy while on, else the camera texture. */
    public int drawFrame(int texId, int width, int height) {
        if (!enabled || program == 0 || frameBuffer == 0) {
            return texId;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, this.width, this.height);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTex"), 0);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uStep"), 1f / width, 1f / height);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return outTexture;
    }

    public void release() {
        deleteTarget();
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    private void deleteTarget() {
        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[] {frameBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[] {outTexture}, 0);
            frameBuffer = 0;
        }
    }

    private static int shader(int type, String source) {
        int shaderId = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shaderId, source);
        GLES20.glCompileShader(shaderId);
        return shaderId;
    }
}

package org.filter.gpuimage;

/**
 * Stand-in for the GPUImage fork's filter (GPUImageFilter; an OpenGL shader, not served): carries no
 * effect, the stand-in renderers hand the picture back unfiltered.
 */
public class b {
}

/*
 * Stand-in for the GPUImage fork's filter catalogue (not served; the filters are OpenGL shaders):
 * names the filter kinds and makes a filter for one, which the stand-in renderers leave without effect.
 */
package org.filter.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class e {

    /** The filter kinds. */
    public enum b {
        YF_NORMAL, YF_FILTER1, YF_FILTER2, YF_FILTER3, YF_FILTER4, YF_FILTER5, YF_FILTER6,
        YF_FILTER7, YF_FILTER8, YF_FILTER9, YF_FILTER10, YF_FILTER11
    }

    /** A list of named filter kinds. */
    public static class a_2 {
        public List<String> a = new ArrayList<>();
        public List<b> b = new ArrayList<>();

        public void a(String name, b type) {
            a.add(name);
            b.add(type);
        }
    }

    public static org.filter.gpuimage.b a(Context context, b type) {
        // Ignores the kind, unlike the real one.
        return new org.filter.gpuimage.b();
    }
}

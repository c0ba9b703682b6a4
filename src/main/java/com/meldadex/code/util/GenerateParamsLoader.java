package com.meldadex.code.util;

import com.meldadex.code.entity.GenerateParams;

/**
 * ModelLoader：直接返回传入的GenerateParams
 */
public class GenerateParamsLoader implements com.bumptech.glide.load.model.ModelLoader<GenerateParams, GenerateParams> {
    @Override
    public com.bumptech.glide.d.a.c<GenerateParams> a(final GenerateParams generateParams, int i, int i1) {
        return new com.bumptech.glide.d.a.c<GenerateParams>() {
            @Override
            public GenerateParams b(com.bumptech.glide.Priority priority) throws Exception {
                return generateParams;
            }

            @Override
            public String b() {
                return generateParams.getId();
            }

            @Override
            public void a() {

            }

            @Override
            public void c() {

            }
        };
    }
}

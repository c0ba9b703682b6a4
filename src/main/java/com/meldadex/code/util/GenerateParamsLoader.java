/*
 * Glide model loader that uses the GenerateParams model directly as its data. It lets a decoder
 * such as GenerateParamsDecoder receive the model unchanged. The width and height arguments are
 * ignored.
 */
package com.meldadex.code.util;

import com.meldadex.code.entity.GenerateParams;

/**
 * ModelLoader：直接返回传入的GenerateParams
 */
public class GenerateParamsLoader implements com.bumptech.glide.load.model.ModelLoader<GenerateParams, GenerateParams> {
    @Override
    public com.bumptech.glide.load.data.DataFetcher<GenerateParams> getResourceFetcher(final GenerateParams generateParams, int i, int i1) {
        return new com.bumptech.glide.load.data.DataFetcher<GenerateParams>() {
            @Override
            public GenerateParams loadData(com.bumptech.glide.Priority priority) throws Exception {
                return generateParams;
            }

            @Override
            public String getId() {
                // Glide builds its cache key from this id, so two params with equal getId() values
                // share cached results.
                return generateParams.getId();
            }

            // Nothing is opened or started by this fetcher, so cleanup and cancel have nothing to
            // release or stop.
            @Override
            public void cleanup() {

            }

            @Override
            public void cancel() {

            }
        };
    }
}

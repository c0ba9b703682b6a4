/*
 * Builds the display list for an equity section: up to five contents, each wrapped as a common
 * entry, then a check-more entry when both the subtitle and the sub-scheme are present. The list
 * is rebuilt on every call, and each call also rewrites each content's content type, so isEmpty
 * builds it twice.
 */
package com.meldadex.code.entity.viewModel.equity;

import com.meldadex.code.entity.viewModel.CheckMoreViewModel;
import com.meldadex.code.entity.viewModel.NewMemberContainerBaseViewModel;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModel;
import com.meldadex.code.retrofitok.responseEntity.EquityEntity;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;
import com.meldadex.code.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权益ViewModel
 */
public class NewMemberContainerNewEquityViewModel extends NewMemberContainerBaseViewModel<EquityEntity> {

    public NewMemberContainerNewEquityViewModel(NewMemberCommonItemEntity<EquityEntity> entity) {
        super(entity);
    }

    public List<NewMemberCheckMoreItemCommonWrapper> getModels() {
        List<NewMemberCheckMoreItemCommonWrapper> models = new ArrayList<>();
        List<EquityEntity> contents = getContents();
        if (contents != null) {
            String contentType = String.valueOf(mEntity.getContentType());
            // Caps the count at five: seven contents give five entries, and three give three.
            int listSize = contents.size() > 5 ? 5 : contents.size();
            for (int i = 0; i < listSize; i++) {
                EquityEntity content = contents.get(i);
                // Stamps the section's content type, converted to a string, onto each shown
                // content, which changes the entity held in the section's list.
                content.setContentType(contentType);
                models.add(NewMemberCheckMoreItemCommonWrapper.getCommonViewModel(new NewMemberEquityViewModel(content)));
            }

            String subTitle = mEntity.getSubTitle();
            String subScheme = mEntity.getSubScheme();
            // The check-more entry is added only when both strings are non-empty; if either is
            // missing, the entry is dropped.
            if (!StringUtils.isEmpty(subTitle) && !StringUtils.isEmpty(subScheme)) {
                models.add(NewMemberCheckMoreItemCommonWrapper.getCheckMore(new CheckMoreViewModel(subTitle, subScheme)));
            }
        }
        return models;
    }

    public boolean isEmpty() {
        // getModels never returns null, so the answer rests on size; null or empty contents yield
        // true.
        return getModels() == null || getModels().size() == 0;
    }
}

/*
 * Builds the display list for a recently used equity section. Each content becomes a common entry,
 * and when there is exactly one content, a check-more entry built from the sub-scheme alone
 * follows it. Like the new-equity section, it stamps the section's content type onto every content
 * and rebuilds the list on each call.
 */
package com.meldadex.code.entity.viewModel.equity;

import com.meldadex.code.entity.viewModel.CheckMoreViewModel;
import com.meldadex.code.entity.viewModel.NewMemberContainerBaseViewModel;
import com.meldadex.code.entity.viewModel.NewMemberEquityViewModel;
import com.meldadex.code.retrofitok.responseEntity.EquityEntity;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;

import java.util.ArrayList;
import java.util.List;

public class NewMemberContainerRecentlyUsedEquityViewModel extends NewMemberContainerBaseViewModel<EquityEntity> {

    public NewMemberContainerRecentlyUsedEquityViewModel(NewMemberCommonItemEntity<EquityEntity> entity) {
        super(entity);
    }

    public List<NewMemberCheckMoreItemCommonWrapper> getModels() {
        List<NewMemberCheckMoreItemCommonWrapper> models = new ArrayList<>();
        List<EquityEntity> contents = getContents();
        if (contents != null) {
            String contentType = String.valueOf(mEntity.getContentType());
            // One content gives two entries, the content and then check-more. Two or more contents
            // give only content entries, and an empty list gives none.
            if (contents.size() == 1) {
                EquityEntity content = contents.get(0);
                content.setContentType(contentType);
                models.add(NewMemberCheckMoreItemCommonWrapper.getCommonViewModel(new NewMemberEquityViewModel(content)));
                // The sub-scheme is passed as is; no emptiness check guards this entry.
                models.add(NewMemberCheckMoreItemCommonWrapper.getCheckMore(new CheckMoreViewModel(mEntity.getSubScheme())));
            } else {
                for (EquityEntity content : contents) {
                    content.setContentType(contentType);
                    models.add(NewMemberCheckMoreItemCommonWrapper.getCommonViewModel(new NewMemberEquityViewModel(content)));
                }
            }
        }
        return models;
    }

    public boolean isEmpty() {
        return getModels() == null || getModels().size() == 0;
    }
}

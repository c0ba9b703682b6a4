/*
 * Reads the hot word section of a search response: a title chosen from the section titles and the
 * equity hot word list, with isEmpty guarding access to that list.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.entity.viewModel.base.BaseViewModel;
import com.meldadex.code.retrofitok.responseEntity.EquityHotWordsEntity;
import com.meldadex.code.retrofitok.responseEntity.EquityTitleEntity;
import com.meldadex.code.retrofitok.responseEntity.NewSearchHotWordsEntity;

import java.util.List;

public class NewSearchHotWordsViewModel extends BaseViewModel<NewSearchHotWordsEntity> {
    public NewSearchHotWordsViewModel(NewSearchHotWordsEntity entity) {
        super(entity);
    }

    public String getTitleName(){
        NewSearchHotWordsEntity entity = getEntity();
        if (entity == null) {
            return "";
        }
        List<EquityTitleEntity> titles = entity.getTitles();
        if (titles != null && titles.size() != 0){
            String name = "";
            // Scans every title and keeps the last one linked to 'equityList'; for titles linked
            // 'equityList' named A then B, the result is B's name, and no match gives empty text.
            for (EquityTitleEntity title:titles){
                if (title != null && "equityList".equals(title.getLink())){
                    name = getClearStr(title.getName());
                }
            }
            return name;
        }else {
            return "";
        }
    }

    public List<EquityHotWordsEntity> getHotWords(){
        // Returns null, never an empty list, when the entity or its list is missing or empty.
        return isEmpty() ? null : getEntity().getEquityList();
    }

    public boolean isEmpty(){
        NewSearchHotWordsEntity entity = getEntity();
        if (entity != null){
            List<EquityHotWordsEntity> equityList = entity.getEquityList();
            return equityList == null || equityList.size() == 0;
        }
        return true;
    }
}

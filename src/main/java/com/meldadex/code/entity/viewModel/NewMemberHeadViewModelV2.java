/*
 * Reads the member header card from a common item container whose first content entry holds all
 * header data. Every getter calls getModel again, so each reads the container's current first
 * element, and a missing container or a null or empty contents list yields empty text, false or
 * null instead of an exception. Most text values pass through getClearStr; links, card image and
 * button text are returned as the model gives them.
 */
package com.meldadex.code.entity.viewModel;

import com.meldadex.code.entity.viewModel.base.BaseViewModel;
import com.meldadex.code.retrofitok.responseEntity.NewMemberHeadEntityV2;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;

import java.util.List;

public class NewMemberHeadViewModelV2 extends BaseViewModel<NewMemberCommonItemEntity<NewMemberHeadEntityV2>> {
    public NewMemberHeadViewModelV2(NewMemberCommonItemEntity<NewMemberHeadEntityV2> entity) {
        super(entity);
    }

    /**
     * Only index 0 is used; any further entries in contents are ignored, and null means no entity,
     * no list or an empty list.
     */
    private NewMemberHeadEntityV2 getModel() {
        if (mEntity != null){
            List<NewMemberHeadEntityV2> contents = mEntity.getContents();
            if (contents != null && contents.size() > 0){
                return contents.get(0);
            }
        }
        return null;
    }

    /**
     * 已经使用权益次数
     * @return
     */
    public String getUsedTimes(){
        NewMemberHeadEntityV2 model = getModel();
        return model != null?getClearStr(model.getUsedEquitiesCount()):
                "";
    }

    /**
     * 已使用权益次数-文案
     * @return
     */
    public String getUsedTimesTitle(){
        NewMemberHeadEntityV2 model = getModel();
        return model != null?getClearStr(model.getStrUsedEquities()):
                "";
    }

    /**
     * 剩余权益次数
     * @return
     */
    public String getResidueTimes(){
        NewMemberHeadEntityV2 model = getModel();
        // The remaining count and its caption are read from separate model fields, so the number
        // and its label are set independently.
        return model != null?getClearStr(model.getSurplusEquitiesCount()):
                "";
    }

    /**
     * 剩余权益-文案
     * @return
     */
    public String getResidueTimesTitle(){
        NewMemberHeadEntityV2 model = getModel();
        return model != null?getClearStr(model.getStrSurplusEquities()):
                "";
    }

    /**
     * 累计节省
     * @return
     */
    public String getCumulativeSavings(){
        NewMemberHeadEntityV2 model = getModel();
        return model != null?getClearStr(model.getStrAccumulatedSavings()):
                "";
    }

    /**
     * 一键开通会员跳转链接
     * @return
     */
    public String getOpenVipSkipUrl(){
        NewMemberHeadEntityV2 model = getModel();
        // Not passed through getClearStr, so a null scheme from the model is returned as null even
        // though a missing model gives empty text.
        return model != null? model.getMainAcScheme():
                "";
    }

    /**
     * 激活会员链接
     * @return
     */
    public String getActivateSkipUrl(){
        NewMemberHeadEntityV2 model = getModel();
        return model != null? model.getActivationVipScheme():
                "";
    }


    /**
     * 是否是开通vip状态
     * @return
     */
    public boolean isVip(){
        NewMemberHeadEntityV2 model = getModel();
        // With no header model the user is treated as not VIP.
        return  model != null?model.isVip():false;
    }

    /**
     * 查看所有权益的跳转链接
     * @return
     */
    public String getMyEquitiesScheme(){
        NewMemberHeadEntityV2 model = getModel();
        return model != null?model.getMyEquitiesScheme():
                "";
    }

    /**
     * 会员卡字体色值
     * @return
     */
    public String getColorEquity(){
        NewMemberHeadEntityV2 model = getModel();
        // Font colors are returned as given after getClearStr, with no '#' added, unlike the grid
        // item view model.
        return model != null? getClearStr(model.getMainFontColor()):
                "";
    }

    public String getCardPic(){
        NewMemberHeadEntityV2 model = getModel();
        // The card image address is returned raw, like the open and activate links, the equities
        // scheme and the button text.
        return model != null? model.getMainCardPic():
                "";
    }

    /**
     * 有效期字体色值
     * @return
     */
    public String getColorValidPeriod(){
        NewMemberHeadEntityV2 model = getModel();
        return model != null?getClearStr(model.getDateFontColor())
                :"";
    }

    /**
     * 欢迎加入悦会
     * @return
     */
    public String getWelcomeStr(){
        NewMemberHeadEntityV2 model = getModel();
        return model != null?getClearStr(model.getMainTitleMeldadex()):
                "";
    }

    /**
     * 开通会员按钮文案
     * @return
     */
    public String getOpenVipStr(){
        NewMemberHeadEntityV2 model = getModel();
        return model != null?model.getMainAcWords():
                "";
    }

    /**
     * 有效期
     * @return
     */
    public String getEffectiveTime(){
        NewMemberHeadEntityV2 model = getModel();
        return model != null?getClearStr(model.getEffectiveTime())
                :"";
    }

    /**
     * 是否是新人
     * @return
     */
    public String getIsNewUser(){
        NewMemberHeadEntityV2 model = getModel();
        // The flag is turned into text with String.valueOf before getClearStr, so callers receive
        // and compare a string rather than the model's own type.
        return model != null? getClearStr(String.valueOf(model.getIsNewUser()))
                :"";
    }

    /**
     * 是否插层
     * @return
     */
    public String getIsLayer(){
        NewMemberHeadEntityV2 model = getModel();
        // Same conversion as getIsNewUser, applied to the layer flag.
        return model != null? getClearStr(String.valueOf(model.getIsLayer())) :"";
    }

    /**
     * 插层跳转
     * @return
     */
    public String getIsLayerScheme(){
        NewMemberHeadEntityV2 model = getModel();
        // Unlike the scheme getters near the top, the layer, new user and title links are passed
        // through getClearStr.
        return model != null?getClearStr(model.getIsLayerScheme())
                :"";
    }

    /**
     * 新人banner图
     * @return
     */
    public String getNewMainBanner(){
        NewMemberHeadEntityV2 model = getModel();
        return model != null?getClearStr(model.getNewMainBanner())
                :"";
    }

    /**
     * 新人按钮跳转
     * @return
     */
    public String getNewUserScheme(){
        NewMemberHeadEntityV2 model = getModel();
        return model != null?getClearStr(model.getNewUserScheme())
                :"";
    }

    /**
     * 欢迎加入悦会跳转链接
     * @return
     */
    public String getMainTitleMeldadexScheme(){
        NewMemberHeadEntityV2 model = getModel();
        return model != null?getClearStr(model.getMainTitleMeldadexScheme())
                :"";
    }

    public String getGuideIcon(){
        NewMemberHeadEntityV2 model = getModel();
        return model != null?getClearStr(model.getGuideIcon())
                :"";
    }

    public List<NewMemberHeadEntityV2.RecommendInfoBean> getRecommend() {
        NewMemberHeadEntityV2 model = getModel();
        // Returns null, not an empty list, when there is no header model; callers must check
        // before iterating.
        return model!=null?model.getRecommendInfo():null;
    }
}

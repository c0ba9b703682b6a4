/*
 * Groups three HomeHeadInfoEntity blocks, one per header section, so each section reads its own
 * login and VIP flags. A block stays null when it was never set.
 */
package com.meldadex.code.retrofitok.responseEntity;

/**
 * 首页头部总数据结构
 */
public class HomeTotalHeadInfoEntity {
    private HomeHeadInfoEntity cityGuide;
    private HomeHeadInfoEntity gameplayExploration;
    private HomeHeadInfoEntity membershipSquare;


    public HomeHeadInfoEntity getCityGuide() {
        return cityGuide;
    }

    public HomeHeadInfoEntity getGameplayExploration() {
        return gameplayExploration;
    }

    public HomeHeadInfoEntity getMembershipSquare() {
        return membershipSquare;
    }

    /**
     * Nests each block's own toString and prints "null" for a missing block.
     */
    @Override
    public String toString() {
        return "HomeTotalHeadInfoEntity{" +
                "cityGuide=" + cityGuide +
                ", gameplayExploration=" + gameplayExploration +
                ", membershipSquare=" + membershipSquare +
                '}';
    }
}

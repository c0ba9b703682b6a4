package com.meldadex.code.retrofitok.responseEntity;

import java.util.List;

/**
 * One page of an equity list with its banners (built by EquityListEntityDeserializer).
 * isEnd: 0 more pages follow, 1 last page.
 */
public class EquityListEntity {
    private int nextPage;
    private int pageSize;
    private String pid;
    private int page;
    /**
     * totalRows is kept as text, not as a number.
     */
    private String totalRows;
    /**
     * Defaults to 0, so a page whose isEnd was never set reads as having more pages.
     */
    private int isEnd;
    /**
     * Both lists stay null until set; check them before iterating.
     */
    private List<EquityEntity> list;
    private List<BannerEntity> banner;

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotalRows(String totalRows) {
        this.totalRows = totalRows;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public List<EquityEntity> getList() {
        return list;
    }

    public void setList(List<EquityEntity> list) {
        this.list = list;
    }

    public List<BannerEntity> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerEntity> banner) {
        this.banner = banner;
    }
}

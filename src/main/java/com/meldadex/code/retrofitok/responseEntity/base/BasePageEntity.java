package com.meldadex.code.retrofitok.responseEntity.base;

/**
 * Paging fields of a list reply: isEnd 1 on the last page, the next page number, the page size and the
 * server's cursor (pid) for the following request.
 */
public class BasePageEntity {
    /**
     * Defaults to 0 when unset, so a page whose isEnd was never set looks unfinished.
     */
    private int isEnd;
    private int nextPage;
    private int pageSize;
    /**
     * null until set; send it back unchanged with the request for the next page.
     */
    private String pid;
    private int page;
    private String totalRows;

    public int getIsEnd() {
        return isEnd;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPid() {
        return pid;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTotalRows(String totalRows) {
        this.totalRows = totalRows;
    }
}

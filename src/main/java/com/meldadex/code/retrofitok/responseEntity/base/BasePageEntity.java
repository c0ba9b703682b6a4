package com.meldadex.code.retrofitok.responseEntity.base;

/**
 * Paging fields of a list reply: isEnd 1 on the last page, the next page number, the page size and the
 * server's cursor (pid) for the following request.
 */
public class BasePageEntity {
    private int isEnd;
    private int nextPage;
    private int pageSize;
    private String pid;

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
}

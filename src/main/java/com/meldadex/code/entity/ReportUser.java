package com.meldadex.code.entity;

/**
 * 举报/屏蔽用户的结果事件（type 1：屏蔽；isBlack 1：已屏蔽）
 */
public class ReportUser {
    /**
     * Both stay 0 until set; only the value 1 has the meaning given in the class comment.
     */
    private int type;
    private int isBlack;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }
}

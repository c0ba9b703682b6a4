/*
 * Describes one equity category tab: name, count, pictures, link, colors, lock state and layout
 * numbers for rows, columns and styles. Colors, counts and the lock flag arrive as strings, while
 * the layout values are ints that stay 0 when not set.
 */
package com.meldadex.code.retrofitok.responseEntity;

public class EquityTabEntity {
    private String equitiesName;
    private String equitiesCount;
    private String categoryPic;
    private String lockPic;

    private String reScheme;
    private String bgColor;
    private String fontColor;
    private String isLock;
    private String nonEquities;

    private int columnNumber;//列数
    private int lineNumber;//显示行数

    private String subHead;
    private int titleStyle;
    private int equityStyle;//权益的选项卡样式

    public String getCategoryPic() {
        return categoryPic;
    }

    public String getEquitiesCount() {
        return equitiesCount;
    }

    public String getEquitiesName() {
        return equitiesName;
    }

    public String getLockPic() {
        return lockPic;
    }

    public String getReScheme() {
        return reScheme;
    }

    public String getNonEquities() {
        return nonEquities;
    }

    /**
     * Locked only when isLock is exactly "1"; null, "0" or any other text counts as unlocked.
     */
    public boolean isLock() {
        return "1".equals(isLock);
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getSubHead() {
        return subHead;
    }

    public int getTitleStyle() {
        return titleStyle;
    }

    public int getEquityStyle() {
        return equityStyle;
    }
}

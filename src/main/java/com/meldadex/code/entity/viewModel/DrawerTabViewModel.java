/*
 * One tab in a drawer: its name, picture, position and a checked flag. The flag starts false and
 * changes only through setCheck.
 */
package com.meldadex.code.entity.viewModel;

public class DrawerTabViewModel {

    private int tabPos;
    private String tabPic;
    private String tabName;

    private boolean check;


    public DrawerTabViewModel(String tabName, String tabPic, int tabPos) {
        this.tabName = tabName;
        this.tabPic = tabPic;
        this.tabPos = tabPos;
    }

    public String getTabName() {
        // A null name reads as "", while getTabPic passes a null picture through unchanged.
        return tabName == null ? "" : tabName;
    }

    public String getTabPic() {
        return tabPic;
    }

    public int getTabPos() {
        return tabPos;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

/*
 * Wraps the list of MineMenu entries that make up the grid.
 */
package com.meldadex.code.entity;

import java.util.ArrayList;

/**
 * <p>
 * 我的模块九宫格实体类
 *
 */
public class MineMenuGrid {
    public ArrayList<MineMenu> menuGrid;
}

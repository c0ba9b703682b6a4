/*
 * Pairs a pid string with a list of words; plain fields, no logic.
 */
package com.meldadex.code.entity;

import java.util.List;

/**
 * 搜索热门词实体
 */
public class HotKeyWords {

    public String pid;
    public List<String> words;
}

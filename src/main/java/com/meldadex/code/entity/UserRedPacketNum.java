/*
 * Holds a single field, unfinishedNum, stored as a String rather than a number.
 */
package com.meldadex.code.entity;

public class UserRedPacketNum {

    public String unfinishedNum;
}

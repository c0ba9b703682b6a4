/*
 * Static, non-final int fields named for modes, holding 0, 1 and 2 unless reassigned.
 */
package com.meldadex.code.callback;

public class ModeConstants {
    public  static int  defaultMode = 0;
    public  static int firstMode = 1;
    public static  int secondMode = 2;
}

package com.meldadex.code.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SignUtilsTest {
    /** Lower-case hex MD5 of the UTF-8 text, leading zeros kept (the server compares these strings). */
    @Test
    public void md5IsLowerHexOfUtf8WithLeadingZeros() {
        assertEquals("0cc175b9c0f1b6a831c399e269772661", SignUtils.md5("a"));
        assertEquals("d18902dd4cc8df459a9e769dc749888d", SignUtils.md5("密码123"));
    }
}

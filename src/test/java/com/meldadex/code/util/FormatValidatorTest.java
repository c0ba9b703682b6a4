package com.meldadex.code.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormatValidatorTest {
    /** 11 digits starting with 1, surrounding blanks ignored; isMobile also drops +86, inner blanks and dashes. */
    @Test
    public void phoneNumbers() {
        assertTrue(FormatValidator.isValidPhone(" 13812345678 "));
        assertFalse(FormatValidator.isValidPhone("23812345678"));
        assertFalse(FormatValidator.isValidPhone("1381234567"));
        assertFalse(FormatValidator.isValidPhone("138123456789"));
        // isValidPhone does not drop +86; only isMobile does.
        assertFalse(FormatValidator.isValidPhone("+8613812345678"));
        assertFalse(FormatValidator.isValidPhone(null));
        assertTrue(FormatValidator.isMobile("+86 138-1234-5678"));
        // A bare 86 prefix is dropped as well.
        assertTrue(FormatValidator.isMobile("8613812345678"));
        // After dropping +86, blanks and dashes, the rest must still start with 1.
        assertFalse(FormatValidator.isMobile("+86 238-1234-5678"));
    }

    /** SMS codes are 4 to 6 digits; e-mail needs a name, one @ and a dotted domain. */
    @Test
    public void smsCodesAndEmails() {
        assertTrue(FormatValidator.isSmsCode("1234"));
        assertTrue(FormatValidator.isSmsCode("123456"));
        assertFalse(FormatValidator.isSmsCode("123"));
        assertFalse(FormatValidator.isSmsCode("1234567"));
        assertFalse(FormatValidator.isSmsCode("12a4"));
        assertTrue(FormatValidator.isEmail("li.ming+vip@mail-1.example.cn"));
        // The domain needs a dot; "example" alone fails.
        assertFalse(FormatValidator.isEmail("li@example"));
        assertFalse(FormatValidator.isEmail("li@@example.cn"));
        assertFalse(FormatValidator.isEmail("@example.cn"));
        assertFalse(FormatValidator.isEmail(null));
    }
}

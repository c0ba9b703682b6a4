package com.meldadex.code.util;

import java.util.regex.Pattern;

/**
 * Input checks: mainland mobile numbers (11 digits starting with 1), SMS codes (4 to 6 digits),
 * e-mail addresses.
 */
public class FormatValidator {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern SMS_CODE = Pattern.compile("^\\d{4,6}$");
    /**
     * The domain needs at least one dot after the @.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isValidPhone(String phone) {
        // Only trims; spaces, dashes or a +86 prefix fail here, unlike in isMobile.
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isMobile(String phone) {
        // Strips spaces, dashes and a leading 86 or +86, so "+86 138-0000-0000" passes.
        return phone != null && isValidPhone(phone.replace(" ", "").replace("-", "").replaceFirst("^\\+?86", ""));
    }

    public static boolean isSmsCode(String code) {
        return code != null && SMS_CODE.matcher(code.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}

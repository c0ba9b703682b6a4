/*
 * Hands out one shared SecureRandom-backed generator through a synchronized getter.
 */
package com.meldadex.code.util;

import java.security.SecureRandom;

public class RandomUtil {
    public static RandomUtil instance;

    public static synchronized RandomUtil getInstance() {
        if (instance == null) {
            instance = new RandomUtil();
        }
        return instance;
    }

    private RandomUtil() {
    }

    private SecureRandom random = new SecureRandom();

    public int randomInt(int max) {
        // Zero or negative bounds return 0 instead of letting nextInt throw; max 5 yields a value
        // from 0 to 4.
        if (max <= 0) {
            return 0;
        }
        return random.nextInt(max);
    }
}

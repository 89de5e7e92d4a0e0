package com.melvavel.im.chat.utils;

import java.util.Random;

/**
 * Outcomes of the game stickers.
 */
public class GameEmojiUtil {

    private static final Random RANDOM = new Random();

    /** A die: 1 to 6. */
    public static int randomDice() {
        return RANDOM.nextInt(6) + 1;
    }

    /** Finger guessing: 1 rock, 2 scissors, 3 paper. */
    public static int randomFinger() {
        return RANDOM.nextInt(3) + 1;
    }
}

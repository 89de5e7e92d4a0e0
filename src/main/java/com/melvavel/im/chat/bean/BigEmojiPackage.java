package com.melvavel.im.chat.bean;

/**
 * A package of large emoji, shown after the sticker packages.
 */
public class BigEmojiPackage extends EmojiPackage {
}

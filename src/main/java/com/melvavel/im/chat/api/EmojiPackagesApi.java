/*
 * Describes the "stickers/packages" request, keyed by user uid. Its Result holds two separate
 * lists: sticker packages and big-emoji packages.
 */
package com.melvavel.im.chat.api;

import com.melvavel.im.chat.bean.BigEmojiPackage;
import com.melvavel.im.chat.bean.EmojiPackage;
import com.melvavel.jimsdk.http.IRequestApi;

import java.util.List;

/**
 * The user's sticker packages (collected stickers first) and the big-emoji packages.
 */
public class EmojiPackagesApi implements IRequestApi {

    private String userUid;

    @Override
    public String getApi() {
        return "stickers/packages";
    }

    public EmojiPackagesApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public static class Result {
        private List<EmojiPackage> packages;
        private List<BigEmojiPackage> bigPackages;

        /**
         * Both getters return the parsed lists as they are, null when absent.
         */
        public List<EmojiPackage> getPackages() {
            return packages;
        }

        public List<BigEmojiPackage> getBigPackages() {
            return bigPackages;
        }
    }
}

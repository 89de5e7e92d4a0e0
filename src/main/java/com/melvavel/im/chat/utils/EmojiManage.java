package com.melvavel.im.chat.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.melvavel.im.chat.R;
import com.melvavel.im.chat.api.EmojiPackagesApi;
import com.melvavel.im.chat.bean.BigEmojiPackage;
import com.melvavel.im.chat.bean.EmojiPackage;
import com.melvavel.im.chat.bean.StickersBean;
import com.melvavel.jimsdk.http.HttpEngine;
import com.melvavel.jimsdk.http.HttpListener;
import com.melvavel.jimsdk.http.SimpleHttpCallback;
import com.melvavel.jimsdk.http.core.HttpData;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel's packages: the system emoji first, then the user's sticker packages from the
 * server, the built-in game stickers, and the big-emoji packages.
 */
public class EmojiManage {

    public interface OnEmojiModifyListener {
        void onPackagesModified();

        void onEmojiModified();
    }

    public static final String DEFAULT_PACKAGE_ID = "emoji";
    /** The package that holds the user's collected stickers. */
    public static final String COLLECT_PACKAGE_ID = "collect";

    private static final EmojiManage INSTANCE = new EmojiManage();

    private final EmojiPackage defaultPackage = new EmojiPackage();
    private final EmojiPackage gamePackage = new EmojiPackage();
    private final List<EmojiPackage> stickerPackages = new ArrayList<>();
    private final List<BigEmojiPackage> bigEmojiPackages = new ArrayList<>();
    private final List<OnEmojiModifyListener> listeners = new ArrayList<>();
    private String userUid;

    private EmojiManage() {
        defaultPackage.id = DEFAULT_PACKAGE_ID;
        defaultPackage.name = "Emoji";
        gamePackage.id = "game";
        gamePackage.name = "Game";
        gamePackage.stickers.add(gameSticker("-10001", "Dice", 1, R.drawable.sticker_dice));
        gamePackage.stickers.add(gameSticker("-10002", "Finger", 2, R.drawable.sticker_finger));
    }

    /** A built-in game sticker (negative id), shown with the app's own image. */
    private static StickersBean gameSticker(String id, String name, int gameType, int image) {
        StickersBean bean = new StickersBean();
        bean.setId(id);
        bean.setName(name);
        bean.setGameType(gameType);
        bean.setThumbUrl("android.resource://" + Utils.getApp().getPackageName() + "/" + image);
        return bean;
    }

    public static EmojiManage getInstance() {
        return INSTANCE;
    }

    /** Loads the user's packages when the user changes. */
    public void init(Context context, String userUid) {
        if (!userUid.equals(this.userUid)) {
            this.userUid = userUid;
            stickerPackages.clear();
            bigEmojiPackages.clear();
            loadEmojiPackages(null);
        }
    }

    /** @return a new list, which the caller may change */
    public static List<EmojiPackage> getEmojiPackages() {
        List<EmojiPackage> packages = getDefaultEmojiPackages();
        packages.addAll(INSTANCE.stickerPackages);
        packages.add(INSTANCE.gamePackage);
        return packages;
    }

    public static List<EmojiPackage> getDefaultEmojiPackages() {
        List<EmojiPackage> packages = new ArrayList<>();
        packages.add(INSTANCE.defaultPackage);
        return packages;
    }

    public List<BigEmojiPackage> getBigEmojiPackages() {
        return new ArrayList<>(bigEmojiPackages);
    }

    /** @param done told true when the packages were loaded, false when the request failed */
    public void loadEmojiPackages(Utils.Consumer<Boolean> done) {
        HttpEngine.post(new EmojiPackagesApi().setUserUid(userUid), new SimpleHttpCallback<HttpData<EmojiPackagesApi.Result>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<EmojiPackagesApi.Result> result) {
                boolean loaded = result.getData() != null;
                if (loaded) {
                    stickerPackages.clear();
                    stickerPackages.addAll(result.getData().getPackages());
                    bigEmojiPackages.clear();
                    bigEmojiPackages.addAll(result.getData().getBigPackages());
                }
                if (done != null) {
                    done.accept(loaded);
                } else if (loaded) {
                    // A load nobody waits for (init): the open panels refresh themselves.
                    for (OnEmojiModifyListener listener : new ArrayList<>(listeners)) {
                        listener.onPackagesModified();
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                if (done != null) {
                    done.accept(false);
                }
            }
        });
    }

    /** Adds a sticker the user just collected to the collected package shown in the panel. */
    public void addCollectedStickers(StickersBean bean) {
        for (EmojiPackage emojiPackage : stickerPackages) {
            if (COLLECT_PACKAGE_ID.equals(emojiPackage.id)) {
                emojiPackage.stickers.add(0, bean);
                for (OnEmojiModifyListener listener : new ArrayList<>(listeners)) {
                    listener.onEmojiModified();
                }
                return;
            }
        }
    }

    public void addOnEmojiModifyListener(OnEmojiModifyListener listener) {
        listeners.add(listener);
    }

    public void removeOnEmojiModifyListener(OnEmojiModifyListener listener) {
        listeners.remove(listener);
    }
}

/*
 * Edits a chat's send and receive translation settings. onCreate loads both TranslateEntity values
 * from TranslateManager for the current user and chat, builds a checkbox and two language
 * spinners, and inserts them into the title's layout. The save action writes both entities back
 * and asks MessageTranslateManage to reload them. It then posts the chat id on the
 * "updateChatSendTranslateConfig" bus channel and closes the screen.
 */
package com.melvavel.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.melvavel.base.activity.ListScreenActivity;
import com.melvavel.base.message.MessageTranslateManage;
import com.melvavel.base.translate.TranslateEntity;
import com.melvavel.base.translate.TranslateManager;
import com.melvavel.base.utils.LiveDataBus;
import com.melvavel.base.utils.SpManager;
import com.melvavel.im.chat.R;

import java.util.Locale;

/**
 * A chat's translation: whether sent texts are translated, and the languages to send and to
 * receive in.
 */
public class TranslateSettingActivity extends ListScreenActivity {

    /**
     * Spinner positions map to these codes by index, both when loading and when saving, so
     * reordering the array moves saved selections.
     */
    public static final String[] LANGUAGES = {"en", "zh", "es", "fr", "ja"};

    public static void start(Context context, String chatId) {
        context.startActivity(new Intent(context, TranslateSettingActivity.class).putExtra("chatId", chatId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.chat_menu_297);
        String chatId = getIntent().getStringExtra("chatId");
        String uid = SpManager.getInstance().getUserInfo().getUserUid();
        TranslateManager manager = TranslateManager.getInstance();
        TranslateEntity send = manager.getSendTranslateEntity(uid, chatId);
        CheckBox sendOpen = new CheckBox(this);
        sendOpen.setText(R.string.translate_send_open);
        sendOpen.setChecked(send != null && send.isOpenTranslate());
        Spinner sendLanguage = languages(send);
        Spinner receiveLanguage = languages(manager.getReceiveTranslateEntity(uid, chatId));
        // The cast requires titleTv to sit in a LinearLayout. Indexes 1 to 3 place the new views
        // right after the child at index 0.
        LinearLayout root = (LinearLayout) titleTv.getParent();
        root.addView(sendOpen, 1);
        root.addView(sendLanguage, 2);
        root.addView(receiveLanguage, 3);
        setAction(R.string.save, () -> {
            manager.saveSendTranslateEntity(uid, chatId, entity(sendOpen.isChecked(), sendLanguage));
            // Receive translation is always saved as switched on, whatever was loaded; only the
            // send side has a checkbox.
            manager.saveReceiveTranslateEntity(uid, chatId, entity(true, receiveLanguage));
            // The config is refreshed only after both saves, so the reload sees the new values.
            MessageTranslateManage.getInstance().refreshConfig(uid, chatId);
            LiveDataBus.get().withType("updateChatSendTranslateConfig", String.class).setValue(chatId);
            finish();
        });
    }

    /**
     * Builds a spinner over LANGUAGES and preselects the entity's code. With a null entity, or a
     * code outside the list, the spinner stays at position 0, which is "en".
     */
    private Spinner languages(TranslateEntity entity) {
        Spinner spinner = new Spinner(this);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LANGUAGES));
        for (int i = 0; entity != null && i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(entity.getTranslateLanguageCode())) {
                spinner.setSelection(i);
            }
        }
        return spinner;
    }

    private static TranslateEntity entity(boolean open, Spinner language) {
        TranslateEntity entity = new TranslateEntity();
        // The selected position indexes LANGUAGES directly; for example, position 4 gives "ja".
        String code = LANGUAGES[language.getSelectedItemPosition()];
        entity.setOpenTranslate(open);
        entity.setTranslateChannelCode("server");
        entity.setTranslateChannelName("server");
        entity.setTranslateLanguageCode(code);
        // The shown name comes from the locale, rendered in English; for example, "ja" gives
        // "Japanese".
        entity.setTranslateLanguageName(new Locale(code).getDisplayLanguage(Locale.ENGLISH));
        return entity;
    }
}

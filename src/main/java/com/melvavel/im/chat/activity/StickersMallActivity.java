/*
 * Builds a ViewPager in code as the whole content view. It adds a PagerTabStrip at the top and
 * gives the pager an adapter with two page titles: stickers first, then emoji.
 */
package com.melvavel.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.melvavel.im.chat.R;
import com.melvavel.im.chat.adapter.AcStickersMallPageAdapter;

import java.util.Arrays;

/**
 * The sticker mall: its stickers page and its emoji page.
 */
public class StickersMallActivity extends AppCompatActivity {

    public static void start(Context context, String chatId) {
        context.startActivity(new Intent(context, StickersMallActivity.class).putExtra("chatId", chatId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        // The adapter gets the FragmentManager, and fragments placed in the pager need a container
        // id, which this sets.
        pager.setId(R.id.stickers_mall_vp);
        setContentView(pager);
        // The tab strip shows the adapter's page titles; a tap on one turns to its page.
        ViewPager.LayoutParams stripParams = new ViewPager.LayoutParams();
        stripParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        stripParams.gravity = Gravity.TOP;
        // PagerTabStrip is a ViewPager decor view, so the pager places it by its TOP gravity
        // instead of treating it as a page.
        pager.addView(new PagerTabStrip(this), stripParams);
        pager.setAdapter(new AcStickersMallPageAdapter(getSupportFragmentManager(),
                Arrays.asList(getString(R.string.sticker_mall_stickers), getString(R.string.sticker_mall_emoji)), null));
    }
}

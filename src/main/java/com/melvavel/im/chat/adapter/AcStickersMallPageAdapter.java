/*
 * Builds the pages of a stickers mall view pager, with one page per entry in the title list. Each
 * page is a StickersMallFragment that receives the shared mall parameter.
 */
package com.melvavel.im.chat.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melvavel.im.chat.fragment.StickersMallFragment;

import java.util.List;

public class AcStickersMallPageAdapter extends FragmentPagerAdapter {

    public final List<String> pageTitles;

    public String mallParam;

    public AcStickersMallPageAdapter(@NonNull FragmentManager fm, List<String> pageTitles, String mallParam) {
        super(fm);
        this.pageTitles = pageTitles;
        this.mallParam = mallParam;
    }

    @Override
    public int getCount() {
        // The page count is the title list size, so titles and pages stay in step only while the
        // list is not changed after construction.
        return pageTitles.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only position 0 gets first argument 0. Every other position gets 1, so a third or later
        // title reuses the same fragment setup as the second.
        if (position == 0){
            return StickersMallFragment.newInstance(0, mallParam);
        }else {
            return StickersMallFragment.newInstance(1, mallParam);
        }
    }
}

/*
 * Backs a ViewPager2 with one page per list entry. For each position, createFragment builds a
 * fragments_img page from that entry's link, profile image, storage path, username, content text
 * and video flag. FragmentStateAdapter asks for pages only as they are needed and restores their
 * state itself.
 */
package com.quatator.android.frag_downloaded.display_items_p;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class MyPagerAdapter extends FragmentStateAdapter {
    private List<list_array_items> link_id_singles;

    public MyPagerAdapter(FragmentActivity fa, List<list_array_items> list) {
        super(fa);
        link_id_singles = list;
    }

    @Override
    public Fragment createFragment(int position) {

        return fragments_img.newInstance(link_id_singles.get(position).getLink(),link_id_singles.get(position).getProfile_img(),link_id_singles.get(position).getStorge_path(),link_id_singles.get(position).getUsername(),link_id_singles.get(position).getContent_text(),link_id_singles.get(position).getIs_video());
    }

    @Override
    public int getItemCount() {
        return link_id_singles.size();
    }
}

/*
 * Supplies ViewPager2 with one fragments_img page per list_array_items entry, in list order. The
 * page count is the list's size, and each page is built from that entry's image link, video link,
 * video flag and link.
 */
package com.quatator.android.frag_story.story_preview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class MyPagerAdapter_story extends FragmentStateAdapter {
    private List<list_array_items> link_id_singles;
    public MyPagerAdapter_story(FragmentActivity fm, List<list_array_items> link_id_singles) {
        super(fm);
        this.link_id_singles=link_id_singles;
    }

    // Returns total number of pages
    @Override
    public int getItemCount() {

        return link_id_singles.size();
    }
    @Override
    public Fragment createFragment(int position) {

        // FragmentStateAdapter calls this whenever a page is needed, with position from 0 to
        // getItemCount() - 1, so get(position) stays in range.
        return fragments_img.newInstance(link_id_singles.get(position).getImg_link(),
                link_id_singles.get(position).getVideo_link(),
                link_id_singles.get(position).isIs_video(),
                link_id_singles.get(position).getLink());
    }

}

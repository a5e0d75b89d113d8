/*
 * Full-screen pager over the downloaded entries that the database returns for the link passed in
 * the intent's "link" extra, starting at the first entry. Each page is built by MyPagerAdapter
 * from one entry of that list.
 */
package com.quatator.android.frag_downloaded.display_items_p;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.quatator.android.MyApplication;
import com.quatator.android.R;

import java.util.List;

public class display_items extends AppCompatActivity {
    private ViewPager2 viewPager;
    private FragmentStateAdapter adapterViewPager;
    private List<list_array_items> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_items);


        viewPager = findViewById(R.id.pager);

        // If the extra is absent, getStringExtra returns null and that null is passed to the query
        // as is.
        list = MyApplication.getSqldb().select_downloaded_items(getIntent().getStringExtra("link"));
        adapterViewPager = new MyPagerAdapter(display_items.this,list);
        // The default limit keeps no fixed number of neighbour pages alive and leaves off-screen
        // pages to RecyclerView's own caching.
        viewPager.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
        viewPager.setAdapter(adapterViewPager);
        viewPager.setCurrentItem(0);
    }

}

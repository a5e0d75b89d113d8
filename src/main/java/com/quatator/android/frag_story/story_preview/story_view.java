/*
 * Shows a user's stories as swipeable pages. The reel id and username come from the launching
 * intent, and a WebView is placed in lin_web and passed with this activity to
 * api.get_data_story_item_by_user_id. Each item delivered through get_story_item is appended to
 * list, and finish_getitem then builds MyPagerAdapter_story over that list and shows the first
 * page. login does nothing here.
 */
package com.quatator.android.frag_story.story_preview;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.quatator.android.R;
import com.quatator.android.api;

import java.util.ArrayList;
import java.util.List;

public class story_view extends AppCompatActivity implements interface_story_view {
    private WebView wv;
    private List<list_array_items> list=new ArrayList<>();
    private ViewPager2 viewPager;
    private FragmentStateAdapter adapterViewPager;
    /**
     * Passes each permission result on to every fragment in the support fragment manager, so the
     * pages also receive it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_view);
        String id_reel = getIntent().getStringExtra("id_reel");
        String username = getIntent().getStringExtra("username");
        wv = new WebView(this);
        add_new_web(wv);
        new api(this, this).get_data_story_item_by_user_id(id_reel, wv, username);

        viewPager = findViewById(R.id.pager);






    }

    public void add_new_web(WebView wv_i){
        final LinearLayout web_frame_layout = findViewById(R.id.lin_web) ;
        wv_i.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // addView throws if the view already has a parent, so the WebView is detached from any
        // earlier parent first.
        if (wv_i.getParent() != null)
            ((ViewGroup)wv_i.getParent()).removeView(wv_i);
        web_frame_layout.addView(wv_i);

    }

    @Override
    public void get_story_item(String img_link, String video_link, String is_video, String link) {
        // Items are appended in arrival order, which becomes the page order.
        list.add(new list_array_items(img_link, video_link, is_video, link));
    }


    @Override
    public void finish_getitem() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter keeps this same list object and reads its size for the page count; a
                // new adapter is built on every call.
                adapterViewPager = new MyPagerAdapter_story(story_view.this, list);
                // The default limit leaves page retention to RecyclerView's defaults.
                viewPager.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);

                viewPager.setAdapter(adapterViewPager);
                // Selecting position 0 opens the viewer on the first item received.
                viewPager.setCurrentItem(0);
            }
        });
    }

    @Override
    public void login() {

    }
}

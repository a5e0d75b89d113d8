/*
 * Shows a grid of story trays loaded by api.get_data_story, which is given a WebView added to
 * lin_web. onCreateView builds a 4-column RecyclerView and starts the request. Results arrive
 * through the inteface_story callbacks: get_story adds entries, finish_story shows the grid or an
 * error, and login shows a login screen. The login button opens the login activity and stores
 * user_id as -1 in the get_data preferences. When that activity returns, a new WebView is made and
 * the request runs again.
 */
package com.quatator.android.frag_story;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatator.android.R;
import com.quatator.android.api;
import com.quatator.android.login.login;

public class frag_story extends Fragment implements inteface_story {
    private View v;
    private GridLayoutManager gridLayoutManager;
    private int width;
    private RecycleViewAdapter_story recycleViewAdapter_story;
    private WebView wv;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    /**
     * Registered while the fragment is constructed, because registerForActivityResult must be
     * called before the fragment is started.
     */
    ActivityResultLauncher<Intent> activity_login = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Any exception here, such as the fragment no longer having an activity, is
                    // swallowed.
                    try {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        width = displayMetrics.widthPixels;
                        wv = new WebView(getActivity());
                        add_new_web(wv);

                        // Shows the progress area again while the repeated request runs.
                        v.findViewById(R.id.lin_progress).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.rec).setVisibility(View.GONE);
                        v.findViewById(R.id.login_screen).setVisibility(View.GONE);

                        api api_story = new api(getActivity(), frag_story.this);
                        api_story.get_data_story("https://i.instagram.com/api/v1/feed/reels_tray/", wv);
                    }catch (Exception e){}
                }
            });


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.frag_story, container, false);
        // The same get_data preferences receive user_id when the login button is pressed.
        sharedPreferences=getActivity().getSharedPreferences("get_data", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        recycleViewAdapter_story=new RecycleViewAdapter_story();

        RecyclerView recyclerView=v.findViewById(R.id.rec);
        // Lets the RecyclerView skip measuring itself again when only its items change.
        recyclerView.setHasFixedSize(true);



        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        gridLayoutManager= new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // With no item animator, notifyDataSetChanged redraws the cells without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(recycleViewAdapter_story);


        wv= new WebView(getActivity());
        add_new_web(wv);
        api api_story = new api(getActivity(), frag_story.this);
        api_story.get_data_story("https://i.instagram.com/api/v1/feed/reels_tray/", wv);


        return v;
    }

    /**
     * Detaches the view from its current parent first, because adding a view that already has a
     * parent throws IllegalStateException.
     */
    public void add_new_web(WebView web){

        LinearLayout content = v.findViewById(R.id.lin_web);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        web.setLayoutParams(params);
        if (web.getParent() != null)
            ((ViewGroup)web.getParent()).removeView(web);
        content.addView(web);


    }

    @Override
    public void get_story(String user_name, String profile_img, String reel_id) {
        // Only appends to the list; finish_story is where the adapter is notified.
        recycleViewAdapter_story.list_stories.add(new list_story(user_name,profile_img,reel_id));
    }

    @Override
    public void finish_story() {
        // Views and notifyDataSetChanged must run on the UI thread, and this callback may arrive
        // from another thread, after the fragment has left its activity.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run(){


                recycleViewAdapter_story.notifyDataSetChanged();
                // An empty list keeps the grid hidden, hides the spinner and shows text_progress_7
                // in red instead.
                if(recycleViewAdapter_story.list_stories.size()>0) {
                    v.findViewById(R.id.lin_progress).setVisibility(View.GONE);
                    v.findViewById(R.id.rec).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.login_screen).setVisibility(View.GONE);




                }else{
                    v.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                    ((TextView)v.findViewById(R.id.text_message)).setTextColor(getResources().getColor(R.color.red));
                    ((TextView)v.findViewById(R.id.text_message)).setText(getResources().getString(R.string.text_progress_7));

                }

            }
        });
    }

    @Override
    public void login() {
        // The view changes happen in create_alert on the UI thread; the log line runs right away.
        create_alert();
        Log.e("api_page", "story_login");

    }

    private void create_alert() {

        // Skipped when the fragment has left its activity, since getActivity would return null.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        v.findViewById(R.id.lin_progress).setVisibility(View.GONE);
                        v.findViewById(R.id.rec).setVisibility(View.GONE);
                        v.findViewById(R.id.login_screen).setVisibility(View.VISIBLE);

                        v.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Intent intent = new Intent(getActivity(), login.class);
                                // The result comes back to activity_login, which repeats the story
                                // request.
                                activity_login.launch(intent);
                                editor.putString("user_id","-1");
                                // commit writes the preference synchronously before the click
                                // handler returns.
                                editor.commit();
                            }
                        });

                        ((Button) v.findViewById(R.id.btn_login)).setText(getResources().getString(R.string.login_to_your_account));
                    } catch (Exception e) {
                    }
                }
            });

        }


    }

}

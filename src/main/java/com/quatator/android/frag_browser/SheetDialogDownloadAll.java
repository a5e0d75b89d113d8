/*
 * Shows a profile's posts in a bottom sheet as a three-column grid, lets the user pick some, and
 * queues downloads for the picked ones. Posts come in from outside through add_to_list, followed
 * by refresh_data once per batch. Scrolling near the end asks clint_interface for more posts. The
 * adapter's get_count_selected callbacks keep a selection count that enables or greys out the
 * download button. Pressing the button checks storage permissions, asking for them if needed, and
 * then calls start_download. That method swaps the grid for a one-column download list, writes
 * each picked post to the local database and hands its media to the shared Global_oj download
 * manager, which reports progress back through notifi_adapteer while the sheet is resumed.
 */
package com.quatator.android.frag_browser;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quatator.android.Download_manager_locally;
import com.quatator.android.Global_oj;
import com.quatator.android.MyApplication;
import com.quatator.android.R;
import com.quatator.android.frag_link.RecycleViewAdapter_frag_link;
import com.quatator.android.frag_link.list_download;

public class SheetDialogDownloadAll extends BottomSheetDialogFragment implements interface_SheetDialog {

    /**
     * Inflated in onCreateDialog; refresh_data and start_download look up views in it, so they
     * must not run before the dialog exists, which check_created reports.
     */
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Must be assigned before onCreateDialog runs; when it is null there, the grid adapter and the
     * paging scroll listener are never attached.
     */
    public clint_interface clint_interface;
    private GridLayoutManager gridLayoutManager;
    /**
     * Owns the post list: add_to_list appends to it directly and start_download reads each item's
     * selected flag from it.
     */
    private RecycleViewAdapter_all_posts recycleViewAdapter;
    /**
     * Null until start_download builds it; notifi_adapteer and onResume skip their updates while
     * it is null.
     */
    private RecycleViewAdapter_frag_link recycleViewAdapter_sheet_download;
    /**
     * Set to true by start_download so the grid's scroll listener stops requesting further pages
     * once downloading begins.
     */
    private boolean start_fetch_next = false;
    /**
     * List size at the previous refresh_data; zero marks the first batch. Example: after 12 posts
     * it holds 12, and a second batch of 12 gives notifyItemRangeInserted(12, 12).
     */
    private int last_count = 0;
    /**
     * Changed only by the get_count_selected callbacks; the download button is active only while
     * this is above zero.
     */
    private int selected_count = 0;
    private String userName = "";
    /**
     * Passed to the grid adapter so that selecting or deselecting a post can update the count and
     * the button state here.
     */
    public interface get_count_selected {
        void increase_selected();
        void decrease_selected();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog_of_me = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The layout is sized on show because the sheet's design_bottom_sheet container is looked
        // up from the shown dialog.
        dialog_of_me.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                setupRatio(d);
            }
        });
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.sheet_dialog_download_all, null);
        dialog_of_me.setContentView(rootView);


        rootView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView btn_download = rootView.findViewById(R.id.btn_download);


        // After each change, both callbacks set the button from the new count: above zero gives
        // the active background and a click handler, otherwise the grey background and no handler.
        get_count_selected countListener = new get_count_selected() {
            @Override
            public void increase_selected() {
                selected_count += 1;

                Log.e("dcsccs",selected_count+"");
                if (selected_count > 0) {
                    btn_download.setBackgroundResource(R.drawable.button_back);
                    btn_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A direct start needs both write and read storage permission;
                            // otherwise only the write permission is requested and
                            // mPermissionResult decides whether to start.
                            if(ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
                                start_download(true);
                            }else{
                                mPermissionResult.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                    });
                } else {
                    btn_download.setBackgroundResource(R.drawable.button_back_gray);
                    // Removing the listener makes the greyed button ignore taps.
                    btn_download.setOnClickListener(null);
                }



            }

            @Override
            public void decrease_selected() {
                // Same button logic as increase_selected, run after the count drops, so
                // deselecting the last post disables the button again.
                selected_count -= 1;
                Log.e("dcsccs",selected_count+"");
                if (selected_count > 0) {
                    btn_download.setBackgroundResource(R.drawable.button_back);
                    btn_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
                                start_download(true);
                            }else{
                                mPermissionResult.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                    });
                } else {
                    btn_download.setBackgroundResource(R.drawable.button_back_gray);
                    btn_download.setOnClickListener(null);
                }

            }
        };

        recyclerView = rootView.findViewById(R.id.rec);


        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        // Three columns while picking posts; start_download later replaces this manager with a
        // one-column one.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Disable item change animation by setting null
        recyclerView.setItemAnimator(null);

        recycleViewAdapter = new RecycleViewAdapter_all_posts(countListener);
        if (clint_interface != null) {
            recyclerView.setAdapter(recycleViewAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Example: with 30 posts, once the last fully visible position reaches 24 (30
                    // minus 6) or more, get_more_posts is called. This runs on every scroll event
                    // while start_fetch_next is false.
                    int pos = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                    int numItems = recycleViewAdapter.list.size();
                    if (!start_fetch_next) {
                        if (pos >= numItems - 6) {
                            start_fetch_next = false;
                            clint_interface.get_more_posts();
                        }
                    }
                }
            });
        }

        // Set last, so check_created turns true only after the views and the adapter exist.
        is_created = true;
        return dialog_of_me;
    }

    boolean is_created = false;

    public boolean check_created() {
        return is_created;
    }


    /**
     * Appends without notifying the adapter; refresh_data must be called after a batch so the new
     * rows appear.
     */
    public void add_to_list(AllPostModel model) {
        recycleViewAdapter.list.add(model);
    }

    /**
     * The first batch sets the username header, hides the progress bar and redraws everything.
     * Later batches announce only the rows added since last_count.
     */
    public void refresh_data(String userName) {
        Log.e("api_page", "refresh_in_sheet");
        if (last_count == 0) {
            this.userName = userName;
            ((TextView) rootView.findViewById(R.id.userName)).setText(userName);
            rootView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            recycleViewAdapter.notifyDataSetChanged();
        } else {
            recycleViewAdapter.notifyItemRangeInserted(last_count, recycleViewAdapter.list.size() - last_count);
        }

        last_count = recycleViewAdapter.list.size();
    }

    /**
     * Fixes the sheet height to 85% of the window and opens it fully expanded. Example: a 2000 px
     * window gives a 1700 px sheet.
     */
    private void setupRatio(BottomSheetDialog bottomSheetDialog) {
        int height = getBottomSheetDialogDefaultHeight();
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        layoutParams.height = height;
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private int getBottomSheetDialogDefaultHeight() {
        // Multiplies before dividing so integer math keeps precision, e.g. 1999 * 85 / 100 = 1699.
        return getWindowHeight() * 85 / 100;
    }

    private int getWindowHeight() {
        // Window height in pixels
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Called back by the download manager with a row index. The redraw is posted to the UI thread,
     * and it is skipped when the fragment is detached or the download list has not been built.
     */
    @Override
    public void notifi_adapteer(int index) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (recycleViewAdapter_sheet_download != null) {
                        recycleViewAdapter_sheet_download.notifyItemChanged(index);
                    }
                }
            });

        }

    }


    /**
     * Detaches this sheet from the shared download manager, creating the manager first if it is
     * absent. Any exception is swallowed.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (Global_oj.download_manager_locally == null) {
                Global_oj.download_manager_locally = new Download_manager_locally(getContext());
            }
            Global_oj.download_manager_locally.setInterface_sheetDialog(null);
        } catch (Exception e) {

        }


    }

    /**
     * Registers this sheet for progress callbacks again and redraws the download rows from
     * position 1 onward. Example: with 5 downloads, rows 1 to 4 are refreshed. If the manager is
     * null the call throws and the catch ignores it.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Global_oj.download_manager_locally.setInterface_sheetDialog(this);
            if (recycleViewAdapter_sheet_download != null) {
                if (Global_oj.download_manager_locally.list_downloads.size() > 2) {
                    recycleViewAdapter_sheet_download.notifyItemRangeChanged(1, Global_oj.download_manager_locally.list_downloads.size() - 1);
                }
            }
        } catch (Exception e) {

        }

    }


    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult before
     * the fragment is created. The callback ignores the returned flag and checks the permissions
     * again itself.
     */
    private ActivityResultLauncher<String> mPermissionResult = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                start_download(true);

            }
        }
    });

    /**
     * Switches the sheet from picking to downloading. For each selected post it adds one
     * list_download entry, starts its media downloads and records the post and its media in the
     * database. With can_overwrite, earlier records for the same link are deleted first.
     */
    public void start_download(boolean can_overwrite) {
        Log.e("csdcsdsd","start_download");
        // Hiding the button keeps the same selection from being queued twice.
        rootView.findViewById(R.id.btn_download).setVisibility(View.GONE);

        // Stops the grid scroll listener, which stays attached, from fetching more pages.
        start_fetch_next = true;

        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Disable item change animation by setting null
        recyclerView.setItemAnimator(null);


        // The download list is shown from here on; notifi_adapteer and onResume refresh it by
        // index.
        recycleViewAdapter_sheet_download = new RecycleViewAdapter_frag_link(null);

        recyclerView.setAdapter(recycleViewAdapter_sheet_download);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        Log.e("csdcsdsd","recycleViewAdapter size="+recycleViewAdapter.list.size());
        for (int i = 0; i < recycleViewAdapter.list.size(); i++) {

            if (recycleViewAdapter.list.get(i).isSelected()) {
                String link = recycleViewAdapter.list.get(i).getLink();
                String description = recycleViewAdapter.list.get(i).getDescription();
                String display_url = recycleViewAdapter.list.get(i).getDisplay_url();
                String video_src = recycleViewAdapter.list.get(i).getVideo_src();
                boolean is_video = recycleViewAdapter.list.get(i).getIs_video();
                boolean is_slide = recycleViewAdapter.list.get(i).getIs_slide();


                if (can_overwrite) {
                    MyApplication.getSqldb().delete_all_dow(link);
                }

                if (Global_oj.download_manager_locally == null) {
                    Global_oj.download_manager_locally = new Download_manager_locally(getContext());
                }
                // The new entry's index is taken right after the add, and every file of this post
                // uses it, so progress for all of its files lands on the same row.
                Global_oj.download_manager_locally.list_downloads.add(new list_download(link, userName, "", display_url, is_slide, is_video, video_src));
                int index_download_manager_locally = Global_oj.download_manager_locally.list_downloads.size() - 1;


                Log.e("csdcsdsd","link="+link);

                // A single post downloads one file with a count of 0. A slide post passes its
                // child count with each child file.
                if (!is_slide) {
                    if (recycleViewAdapter.list.get(i).getIs_video()) {
                        Global_oj.download_manager_locally.downloadvideo(video_src, ".mp4",index_download_manager_locally, 0);
                    } else {
                        Global_oj.download_manager_locally.downloadvideo(display_url, ".jpg",index_download_manager_locally, 0);
                    }

                    MyApplication.getSqldb().insert_downloaded(link, userName, description, "", display_url);
                    MyApplication.getSqldb().insert_downloaded_media(link, display_url, is_video, video_src, false, 0, "");
                } else {
                    // The slide's database record uses its first child's image as the cover, so a
                    // slide needs at least one child.
                    MyApplication.getSqldb().insert_downloaded(link, userName, description, "", recycleViewAdapter.list.get(i).getList().get(0).getDisplay_url());
                    // Each child is stored with its position k, then downloaded as .mp4 when it is
                    // a video and as .jpg otherwise.
                    for (int k = 0; k < recycleViewAdapter.list.get(i).getList().size(); k++) {
                        MyApplication.getSqldb().insert_downloaded_media(link, recycleViewAdapter.list.get(i).getList().get(k).getDisplay_url(), recycleViewAdapter.list.get(i).getList().get(k).getIs_video(), recycleViewAdapter.list.get(i).getList().get(k).getVideo_src(), false, k, "");
                        if (recycleViewAdapter.list.get(i).getList().get(k).getIs_video()) {
                            Global_oj.download_manager_locally.downloadvideo(recycleViewAdapter.list.get(i).getList().get(k).getVideo_src(), ".mp4",index_download_manager_locally, recycleViewAdapter.list.get(i).getList().size());
                        } else {
                            Global_oj.download_manager_locally.downloadvideo(recycleViewAdapter.list.get(i).getList().get(k).getDisplay_url(), ".jpg",index_download_manager_locally, recycleViewAdapter.list.get(i).getList().size());
                        }

                    }


                }
            }
        }


    }
}

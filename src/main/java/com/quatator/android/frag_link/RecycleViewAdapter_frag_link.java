/*
 * Shows the shared download list held in Global_oj.download_manager_locally.list_downloads as a
 * RecyclerView with three kinds of rows, picked by each entry's getType: a link-entry row, a
 * native-ad row and a download row. The adapter keeps no copy of the list. getItemCount,
 * getItemViewType and every click handler read the global list live, and handlers look their entry
 * up again by getBindingAdapterPosition when clicked. Download rows show progress until an entry
 * reaches 100, then show tool buttons. Those buttons find the stored files for the entry's link
 * through MyApplication.getSqldb().select_downloaded_items, then share them, repost them, copy
 * their text or extract audio. The link row passes the typed link out through
 * interface_frag_link.DownloadClick.
 */
package com.quatator.android.frag_link;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.quatator.android.AudioExtractor;
import com.quatator.android.Global_oj;
import com.quatator.android.MyApplication;
import com.quatator.android.R;
import com.quatator.android.frag_downloaded.display_items_p.display_items;
import com.quatator.android.frag_downloaded.display_items_p.list_array_items;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecycleViewAdapter_frag_link extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callback that receives links from the link-entry row. When it is null, that row is bound as
     * hidden.
     */
    interface_frag_link interface_frag_link;

    /**
     * A null callback is accepted here. onBindViewHolder checks for it and collapses the link row
     * instead of wiring its buttons.
     */
    public RecycleViewAdapter_frag_link(interface_frag_link interface_frag_link) {
        this.interface_frag_link = interface_frag_link;

    }

    /**
     * Maps the value from getItemViewType to a layout. 0 gives the rec_url link row, 1 gives the
     * rec_ads ad row, and any other value (for example 2 or -1) falls to the list_frag_link
     * download row.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            LayoutInflater factory = LayoutInflater.from(parent.getContext());
            final View view = factory.inflate(R.layout.rec_url, parent, false);
            return new MenuitemViewHolder_url(view);
        } else if (viewType == 1) {
            LayoutInflater factory = LayoutInflater.from(parent.getContext());
            final View view = factory.inflate(R.layout.rec_ads, parent, false);
            return new MenuitemViewHolder_ads(view);

        }else {
            LayoutInflater factory = LayoutInflater.from(parent.getContext());
            final View view = factory.inflate(R.layout.list_frag_link, parent, false);
            return new MenuitemViewHolder(view);
        }

    }

    /**
     * Branches on the holder's own view type, which is the value onCreateViewHolder built it for,
     * so each cast below matches the holder class created for that type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == 0) {
            MenuitemViewHolder_url menuitemViewHolder_url = ((MenuitemViewHolder_url) holder);
            // With no callback the typed link would have nowhere to go. The row is therefore set
            // GONE and given 0x0 layout params so it takes no space in the list.
            if (interface_frag_link != null) {
                menuitemViewHolder_url.itemView.setVisibility(View.VISIBLE);

                // The link is read from the field when the button is pressed, not at bind time, so
                // any later edit or paste is what gets sent.
                menuitemViewHolder_url.btn_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuitemViewHolder_url.txt_link.getText().toString().contains("instagram.com")) {
                            interface_frag_link.DownloadClick(menuitemViewHolder_url.txt_link.getText().toString());
                        } else {
                            Toast.makeText(menuitemViewHolder_url.itemView.getContext(), menuitemViewHolder_url.itemView.getContext().getResources().getString(R.string.this_applaction_download_video_from_facebook_onle), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Replaces the field's text with the first clipboard item. Nothing changes if
                // there is no clip, the clip has no items, or its first item carries no text (for
                // example a URI-only clip).
                menuitemViewHolder_url.btn_paste.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuitemViewHolder_url.itemView.getContext() != null) {
                            ClipboardManager clipboard = (ClipboardManager) menuitemViewHolder_url.itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // Each part of this chain guards the next call: getPrimaryClip can be
                            // null, and getItemAt(0) needs at least one item.
                            if (clipboard != null && clipboard.getPrimaryClip() != null
                                    && clipboard.getPrimaryClip().getItemCount() > 0
                                    && clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
                                menuitemViewHolder_url.txt_link.setText(clipboard.getPrimaryClip().getItemAt(0).getText().toString());
                            }
                        }
                    }
                });
            } else {
                menuitemViewHolder_url.itemView.setVisibility(View.GONE);
                menuitemViewHolder_url.itemView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
        }else  if (holder.getItemViewType() == 1) {
            // Every bind of an ad row starts a fresh ad request, so a recycled ad row loads a new
            // ad instead of reusing the old one.
            MenuitemViewHolder_ads menuitemViewHolder_native_ads = ((MenuitemViewHolder_ads) holder);
            try {

                // The native ad is requested through the Google Mobile Ads AdLoader. Results come
                // back asynchronously through the listeners attached below.
                AdLoader adLoader = new AdLoader.Builder(menuitemViewHolder_native_ads.itemView.getContext(),"ca-app-pub-0000000000000000/0000000000")
                        // OnNativeAdLoadedListener implementation.
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {

                                // The callback can arrive after the screen is gone. The ad view is
                                // inflated and attached only while the hosting activity exists and
                                // is not finishing.
                                Activity activity = (Activity) menuitemViewHolder_native_ads.itemView.getContext();
                                if (activity != null && !activity.isFinishing()) {
                                    Log.e("dsfdavd","loaded");

                                    // Inflated without a parent, so the view gets its layout
                                    // params from fl_adplaceholder2 when it is added there.
                                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                                            .inflate(R.layout.ad_unified2, null);
                                    // The asset views must be bound and filled before the view is
                                    // shown. populateUnifiedNativeAdView does both and ends by
                                    // registering the ad with the view.
                                    populateUnifiedNativeAdView(unifiedNativeAd, adView);

                                    // Clearing first leaves the placeholder holding only the
                                    // newest ad, even when the holder was recycled from a row that
                                    // already showed one.
                                    menuitemViewHolder_native_ads.fl_adplaceholder2.removeAllViews();
                                    menuitemViewHolder_native_ads.fl_adplaceholder2.addView(adView);

                                }

                            }

                        })

                        .withAdListener(new AdListener() {

                            // When the Google request fails, an AppLovin MAX native ad is
                            // requested and its view goes into the same placeholder. If that
                            // fallback also fails, its listener does nothing, and the placeholder
                            // keeps what it already had.
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);

                                // Fall back to an AppLovin MAX native ad
                                MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader("YOUR_MAX_AD_UNIT_ID", menuitemViewHolder_native_ads.itemView.getContext());
                                // The MAX listener's load-failed and clicked callbacks are empty.
                                // Only a successful load changes the row.
                                nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                                    @Override
                                    public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                                        try {
                                            nativeAdLoader.destroy(maxAd);
                                        } catch (Exception e) {

                                        }

                                        menuitemViewHolder_native_ads.fl_adplaceholder2.removeAllViews();
                                        menuitemViewHolder_native_ads.fl_adplaceholder2.addView(maxNativeAdView);
                                    }

                                    @Override
                                    public void onNativeAdLoadFailed(String s, MaxError error) {

                                    }

                                    @Override
                                    public void onNativeAdClicked(MaxAd ad) {

                                    }
                                });
                                // Starts the fallback request. Its result arrives in the listener
                                // set just above.
                                nativeAdLoader.loadAd();
                            }

                            // Ad clicks from the Google ad are recorded through the Facebook app
                            // events logger under the event name "ad_click".
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();

                                AppEventsLogger logger = AppEventsLogger.newLogger(menuitemViewHolder_native_ads.itemView.getContext());
                                logger.logEvent("ad_click");
                            }


                        })
                        .build();
                // Sends the request. The surrounding catch only covers exceptions thrown while
                // building or starting the request, not those raised later inside the callbacks.
                adLoader.loadAd(new AdRequest.Builder()
                        .build());
            } catch (Exception e) {

            }


        } else {
            // The adapter position indexes the global list directly, since the list holds every
            // row type, including link and ad rows.
            final MenuitemViewHolder menuitemViewHolder = ((MenuitemViewHolder) holder);

            // The entry's flags choose the badge: videos get the audio-extractor button and the
            // video badge, and slide sets get the slides badge. Otherwise the image is cleared
            // with resource 0, so a recycled row does not keep an old badge.
            if (Global_oj.download_manager_locally.list_downloads.get(position).getIs_video()) {
                menuitemViewHolder.lin_audio_extractor.setVisibility(View.VISIBLE);

                Glide.with(menuitemViewHolder.itemView.getContext()).load(R.drawable.ic_video).into(menuitemViewHolder.img_type);
            } else {

                menuitemViewHolder.lin_audio_extractor.setVisibility(View.GONE);

                if (Global_oj.download_manager_locally.list_downloads.get(position).getIs_slide()) {
                    Glide.with(menuitemViewHolder.itemView.getContext()).load(R.drawable.ic_slides).into(menuitemViewHolder.img_type);
                } else {
                    menuitemViewHolder.img_type.setImageResource(0);
                }
            }
            // Loads the entry's display resource as a center-cropped thumbnail into the row's main
            // image.
            Glide
                    .with(menuitemViewHolder.itemView.getContext())
                    .load(Global_oj.download_manager_locally.list_downloads.get(position).getDisplay_resources())
                    .centerCrop()
                    .into(menuitemViewHolder.img_post);

            // The progress value feeds both the bar and the state check below, where exactly 100
            // means finished.
            menuitemViewHolder.progressBar.setProgress(Global_oj.download_manager_locally.list_downloads.get(position).getProgress());

            // Any value other than 100 counts as still downloading. At 42 the text reads "42%",
            // the tools are hidden and the progress block shown.
            if (Global_oj.download_manager_locally.list_downloads.get(position).getProgress() != 100) {
                menuitemViewHolder.text_view_progress.setText(Global_oj.download_manager_locally.list_downloads.get(position).getProgress() + "%");
                menuitemViewHolder.lin_tools.setVisibility(View.GONE);
                menuitemViewHolder.lin_progress.setVisibility(View.VISIBLE);
                // Clearing the listener matters for recycled holders: a holder last bound to a
                // finished entry would otherwise still open the viewer.
                menuitemViewHolder.itemView.setOnClickListener(null);
            } else {
                menuitemViewHolder.lin_tools.setVisibility(View.VISIBLE);
                menuitemViewHolder.lin_progress.setVisibility(View.GONE);

                // The viewer activity is given the entry's link. The entry is looked up at click
                // time by getBindingAdapterPosition, so it follows the row if the list has shifted
                // since binding.
                menuitemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(menuitemViewHolder.itemView.getContext(), display_items.class);
                        intent.putExtra("link", Global_oj.download_manager_locally.list_downloads.get(menuitemViewHolder.getBindingAdapterPosition()).getLink());
                        menuitemViewHolder.itemView.getContext().startActivity(intent);
                    }
                });
            }


            // Repost is aimed at the package com.instagram.android. Whether that package is
            // installed is tested by asking the PackageManager for its launch intent.
            menuitemViewHolder.lin_repost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Repost
                    PackageManager pm = menuitemViewHolder.itemView.getContext().getPackageManager();
                    Intent reintent = pm.getLaunchIntentForPackage("com.instagram.android");
                    if (reintent != null) {
                        // A slide entry shares every stored file for its link at once. Each path
                        // becomes a content URI from the FileProvider whose authority is the app's
                        // package name plus ".provider".
                        if (Global_oj.download_manager_locally.list_downloads.get(menuitemViewHolder.getBindingAdapterPosition()).getIs_slide()) {
                            List<String> list_paths = new ArrayList<>();

                            // All database rows recorded for this link are fetched. One row gives
                            // one stored path, in the order the query returns them.
                            for ( list_array_items list_array_items : MyApplication.getSqldb().select_downloaded_items( Global_oj.download_manager_locally.list_downloads.get(menuitemViewHolder.getBindingAdapterPosition()).getLink())) {
                                Log.e("api_page", "" + list_array_items.getStorge_path());
                                list_paths.add(list_array_items.getStorge_path());

                            }
                            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            // One generic type is set so a single intent can carry every item in
                            // the set.
                            shareIntent.setType("*/*");
                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            for (String filePathStr: list_paths) {

                                File fileIn = new File(filePathStr);
                                Uri u = FileProvider.getUriForFile(menuitemViewHolder.itemView.getContext(), menuitemViewHolder.itemView.getContext().getApplicationContext().getPackageName() + ".provider", fileIn);
                                uris.add(u);
                            }

                            // Restricting the package limits the chooser to that app. The launch
                            // intent found above is only used as the installed check.
                            shareIntent.setPackage("com.instagram.android");

                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            menuitemViewHolder.itemView.getContext().startActivity(Intent.createChooser(shareIntent,"Share to"));

                        } else {
                            // A single item sends only the first stored row's path. If the lookup
                            // or URI creation throws, the trace is printed and the intent is still
                            // started, with no stream attached.
                            reintent = new Intent();
                            reintent.setAction(Intent.ACTION_SEND);
                            reintent.setPackage("com.instagram.android");
                            try {
                                reintent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(menuitemViewHolder.itemView.getContext(), menuitemViewHolder.itemView.getContext().getApplicationContext().getPackageName() + ".provider", new File(MyApplication.getSqldb().select_downloaded_items(Global_oj.download_manager_locally.list_downloads.get(menuitemViewHolder.getBindingAdapterPosition()).getLink()).get(0).getStorge_path())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (Global_oj.download_manager_locally.list_downloads.get(menuitemViewHolder.getBindingAdapterPosition()).getIs_video()) {
                                reintent.setType("video/*");
                            } else {
                                reintent.setType("image/*");
                            }
                            menuitemViewHolder.itemView.getContext().startActivity(reintent);
                        }
                    } else {

                        // When the package is not installed, the store page for it is opened via a
                        // market: URI. The NEW_TASK flag is added on this intent.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("market://details?id=" + "com.instagram.android"));
                        menuitemViewHolder.itemView.getContext().startActivity(intent);
                    }

                }
            });

            // Builds the same intents as repost but without a target package. A slide set goes
            // through a chooser, and a single item is started directly for the system to resolve.
            menuitemViewHolder.lin_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    // The slide check and the lookup use the entry at the holder's position when
                    // clicked, not the bind-time position.
                    if (Global_oj.download_manager_locally.list_downloads.get(menuitemViewHolder.getBindingAdapterPosition()).getIs_slide()) {
                        List<String> list_paths = new ArrayList<>();

                        for ( list_array_items list_array_items : MyApplication.getSqldb().select_downloaded_items( Global_oj.download_manager_locally.list_downloads.get(menuitemViewHolder.getBindingAdapterPosition()).getLink())) {
                            Log.e("api_page", "" + list_array_items.getStorge_path());
                            list_paths.add(list_array_items.getStorge_path());

                        }
                        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("*/*");
                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        for (String filePathStr: list_paths) {

                            File fileIn = new File(filePathStr);
                            Uri u = FileProvider.getUriForFile(menuitemViewHolder.itemView.getContext(), menuitemViewHolder.itemView.getContext().getApplicationContext().getPackageName() + ".provider", fileIn);
                            uris.add(u);

                        }

                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        menuitemViewHolder.itemView.getContext().startActivity(Intent.createChooser(shareIntent,"Share to"));

                    } else {
                        // As in repost, only the first stored row's file is attached. A failed
                        // lookup leaves the intent without a stream.
                        Intent reintent = new Intent();
                        reintent.setAction(Intent.ACTION_SEND);
                        try {
                            reintent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(menuitemViewHolder.itemView.getContext(), menuitemViewHolder.itemView.getContext().getApplicationContext().getPackageName() + ".provider", new File(MyApplication.getSqldb().select_downloaded_items(Global_oj.download_manager_locally.list_downloads.get(menuitemViewHolder.getBindingAdapterPosition()).getLink()).get(0).getStorge_path())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (Global_oj.download_manager_locally.list_downloads.get(menuitemViewHolder.getBindingAdapterPosition()).getIs_video()) {
                            reintent.setType("video/*");
                        } else {
                            reintent.setType("image/*");
                        }
                        menuitemViewHolder.itemView.getContext().startActivity(reintent);
                    }


                }
            });

            // Queried once at bind time. The same list is reused by the width runnable below,
            // which captures it.
            final List<list_array_items> list =
                    MyApplication.getSqldb()
                            .select_downloaded_items(Global_oj.download_manager_locally.list_downloads.get(position).getLink());
            // The copy button is shown only when the first stored row has non-empty content text.
            // With no stored rows it stays hidden.
            if (list.size() > 0) {
                if (!list.get(0).getContent_text().isEmpty()) {
                    menuitemViewHolder.lin_copy.setVisibility(View.VISIBLE);
                } else {
                    menuitemViewHolder.lin_copy.setVisibility(View.GONE);
                }
            } else {
                menuitemViewHolder.lin_copy.setVisibility(View.GONE);
            }

            // Spread the visible tool buttons evenly across the scroll view width
            menuitemViewHolder.h_sc.post(new Runnable() {
                @Override
                public void run() {
                    // Posting defers this until after layout, when h_sc.getWidth() is measured; at
                    // bind time the width can still be 0. The divisor is the number of visible
                    // buttons: repost and share always, plus copy when there is text and audio
                    // when it is a video. All four get the same minimum width, and buttons that
                    // are GONE take no space.
                    try {
                        if (Global_oj.download_manager_locally.list_downloads.get(menuitemViewHolder.getBindingAdapterPosition()).getIs_video() && !list.get(0).getContent_text().isEmpty()) {
                            // Video with text shows four buttons. A width of 1080 gives each a
                            // minimum of 270.
                            int width_all = menuitemViewHolder.h_sc.getWidth();

                            menuitemViewHolder.lin_copy.setMinimumWidth((width_all / 4));
                            menuitemViewHolder.lin_audio_extractor.setMinimumWidth((width_all / 4));
                            menuitemViewHolder.lin_repost.setMinimumWidth((width_all / 4));
                            menuitemViewHolder.lin_share.setMinimumWidth((width_all / 4));

                        } else if (!Global_oj.download_manager_locally.list_downloads.get(menuitemViewHolder.getBindingAdapterPosition()).getIs_video() && !list.get(0).getContent_text().isEmpty()) {
                            // Text without video shows three buttons (copy, repost, share), so
                            // 1080 gives 360 each.
                            int width_all = menuitemViewHolder.h_sc.getWidth();
                            menuitemViewHolder.lin_copy.setMinimumWidth((width_all / 3));
                            menuitemViewHolder.lin_audio_extractor.setMinimumWidth((width_all / 3));
                            menuitemViewHolder.lin_repost.setMinimumWidth((width_all / 3));
                            menuitemViewHolder.lin_share.setMinimumWidth((width_all / 3));

                        } else if (Global_oj.download_manager_locally.list_downloads.get(menuitemViewHolder.getBindingAdapterPosition()).getIs_video() && list.get(0).getContent_text().isEmpty()) {
                            // Video without text also shows three buttons (audio, repost, share),
                            // so 1080 gives 360 each.
                            int width_all = menuitemViewHolder.h_sc.getWidth();
                            menuitemViewHolder.lin_copy.setMinimumWidth((width_all / 3));
                            menuitemViewHolder.lin_audio_extractor.setMinimumWidth((width_all / 3));
                            menuitemViewHolder.lin_repost.setMinimumWidth((width_all / 3));
                            menuitemViewHolder.lin_share.setMinimumWidth((width_all / 3));

                        } else {
                            // Neither video nor text leaves only repost and share, so each takes
                            // half, 540 at a width of 1080.
                            int width_all = menuitemViewHolder.h_sc.getWidth();

                            menuitemViewHolder.lin_copy.setMinimumWidth((width_all / 2));
                            menuitemViewHolder.lin_audio_extractor.setMinimumWidth((width_all / 2));
                            menuitemViewHolder.lin_repost.setMinimumWidth((width_all / 2));
                            menuitemViewHolder.lin_share.setMinimumWidth((width_all / 2));

                        }
                    } catch (Exception e) {

                        // Reached when the lookup throws, such as list.get(0) on an empty list. It
                        // falls back to halves.
                        int width_all = menuitemViewHolder.h_sc.getWidth();

                        menuitemViewHolder.lin_copy.setMinimumWidth((width_all / 2));
                        menuitemViewHolder.lin_audio_extractor.setMinimumWidth((width_all / 2));
                        menuitemViewHolder.lin_repost.setMinimumWidth((width_all / 2));
                        menuitemViewHolder.lin_share.setMinimumWidth((width_all / 2));
                    }
                }
            });


            // Queries the database again on click and copies the first row's content text as plain
            // text, with an empty clip label.
            menuitemViewHolder.lin_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClipboardManager clipboard = (ClipboardManager) menuitemViewHolder.itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", MyApplication.getSqldb().select_downloaded_items(Global_oj.download_manager_locally.list_downloads.get(menuitemViewHolder.getBindingAdapterPosition()).getLink()).get(0).getContent_text());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(menuitemViewHolder.itemView.getContext(), menuitemViewHolder.itemView.getContext().getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();

                }
            });

            // Extracts the audio track of a downloaded video into a music folder, then offers to
            // open the result.
            menuitemViewHolder.lin_audio_extractor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The entry's own storage path is used first. If it is empty, the first stored
                    // database row for the link supplies the path.
                    String str_path = Global_oj.download_manager_locally.list_downloads.get(menuitemViewHolder.getBindingAdapterPosition()).getStorage_path();
                    if (str_path.isEmpty()) {
                        str_path = MyApplication.getSqldb().select_downloaded_items(Global_oj.download_manager_locally.list_downloads.get(menuitemViewHolder.getBindingAdapterPosition()).getLink()).get(0).getStorge_path();
                    }
                    String folder = "";

                    String path_music = "";

                    SharedPreferences preferences = menuitemViewHolder.itemView.getContext().getSharedPreferences("get_data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor spe = preferences.edit();

                    // Pick a music folder name that does not exist yet, once
                    if (preferences.getBoolean("file_music_created", false) == false) {
                        // Counts up from 0 to the first index without a directory. If quatator_0
                        // and quatator_1 exist, the folder becomes quatator_2.
                        int count_folder;
                        for (count_folder = 0; new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MUSIC + "/quatator_" + count_folder).exists(); count_folder++) {

                        }

                        folder = "quatator_" + count_folder;
                        // The flag and name are saved with commit, which writes synchronously.
                        // Later extractions then reuse the same folder rather than scanning again
                        // once it exists.
                        spe.putBoolean("file_music_created", true);
                        spe.putString("folder_music_name", folder);
                        spe.commit();
                    } else {
                        folder = preferences.getString("folder_music_name", "");
                    }
                    // The doubled slash is harmless because java.io.File collapses repeated
                    // separators. mkdir creates only the last level.
                    File mediaStorageDir = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath() + "//" + folder));

                    if (!mediaStorageDir.exists())
                        mediaStorageDir.mkdir();

                    AudioExtractor extractor = new AudioExtractor();
                    // The output name is the source's last path segment with every ".mp4" replaced
                    // by ".mp3". "clip.mp4" becomes "clip.mp3", while a name without ".mp4" keeps
                    // its name unchanged.
                    String name_file[] = str_path.split("/");
                    final String music_file_name = name_file[name_file.length - 1];

                    Log.e("api_page", "" + music_file_name);
                    Log.e("api_page", "" + str_path);
                    Log.e("api_page", "" + mediaStorageDir.getAbsolutePath() + "/" + music_file_name.replace(".mp4", ".mp3"));
                    try {
                        // The result dialog is built only after this call returns without
                        // throwing. Any exception from the call or the dialog setup ends in the
                        // Retry toast instead.
                        extractor.VideotoAudio(str_path, mediaStorageDir.getAbsolutePath() + "/" + music_file_name.replace(".mp4", ".mp3"), true, false);

                        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(menuitemViewHolder.itemView.getContext()).create();
                        alertDialog.setTitle(menuitemViewHolder.itemView.getContext().getResources().getString(R.string.extray_a));

                        alertDialog.setMessage(menuitemViewHolder.itemView.getContext().getResources().getString(R.string.File_extension) + " :\n\n" + mediaStorageDir.getAbsolutePath() + "/" + music_file_name.replace(".mp4", ".mp3"));

                        alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, menuitemViewHolder.itemView.getContext().getResources().getString(R.string.open_the_file), new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog, int which) {

                                try {
                                    Intent intent_audio_main = new Intent();
                                    intent_audio_main.setAction(Intent.ACTION_VIEW);
                                    intent_audio_main.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    // This authority is written out in full, while share and
                                    // repost build it from the package name plus ".provider". Both
                                    // resolve to the same provider only while the package name is
                                    // com.quatator.android.
                                    intent_audio_main.setDataAndType(FileProvider.getUriForFile(menuitemViewHolder.itemView.getContext(), "com.quatator.android.provider", new File(mediaStorageDir.getAbsolutePath() + "/" + music_file_name.replace(".mp4", ".mp3"))), "audio/*");
                                    menuitemViewHolder.itemView.getContext().startActivity(intent_audio_main);

                                } catch (Exception e) {
                                    Uri selectedUri = Uri.parse(mediaStorageDir.getAbsolutePath());
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(selectedUri, "*/*");
                                    menuitemViewHolder.itemView.getContext().startActivity(intent);
                                }
                            }
                        });
                        // The negative button only dismisses the dialog. Since the dialog is
                        // cancelable, back or an outside touch closes it as well.
                        alertDialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, menuitemViewHolder.itemView.getContext().getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.setCancelable(true);
                        alertDialog.show();

                    } catch (Exception e) {

                        Toast.makeText(menuitemViewHolder.itemView.getContext(), menuitemViewHolder.itemView.getContext().getResources().getString(R.string.Retry), Toast.LENGTH_SHORT).show();

                    }
                }
            });


        }

    }

    /**
     * Returns 0 while the global list is null, so the adapter shows nothing until the list exists.
     */
    @Override
    public int getItemCount() {
        return (Global_oj.download_manager_locally.list_downloads != null) ? (Global_oj.download_manager_locally.list_downloads.size()) : (0);
    }

    /**
     * The stored type number decides the layout (0 link row, 1 ad row, anything else a download
     * row). RecyclerView asks only for positions below getItemCount.
     */
    @Override
    public int getItemViewType(int position) {
        return Global_oj.download_manager_locally.list_downloads.get(position).getType();
    }

    /**
     * Holds the link field and its two buttons. The field's IME action is set to Done.
     */
    private class MenuitemViewHolder_url extends RecyclerView.ViewHolder {

        private Button btn_download, btn_paste;
        private EditText txt_link;

        private MenuitemViewHolder_url(View itemView) {
            super(itemView);
            btn_download = itemView.findViewById(R.id.btn_download);
            btn_paste = itemView.findViewById(R.id.btn_paste);
            txt_link = itemView.findViewById(R.id.txt_link);
            txt_link.setImeOptions(EditorInfo.IME_ACTION_DONE);

        }
    }


    /**
     * Holds the download row's views: thumbnail and type badge, the progress block, and the
     * scrollable tool strip with its four buttons.
     */
    private class MenuitemViewHolder extends RecyclerView.ViewHolder {


        private ImageView img_type;

        private HorizontalScrollView h_sc;
        private LinearLayout lin_audio_extractor, lin_repost, lin_copy, lin_share;

        private LinearLayout lin_tools;

        private ImageView img_post;

        private RelativeLayout lin_progress;

        private ProgressBar progressBar;

        private TextView text_view_progress;

        private MenuitemViewHolder(View itemView) {
            super(itemView);
            lin_audio_extractor = itemView.findViewById(R.id.lin_audio_extractor);
            lin_repost = itemView.findViewById(R.id.lin_repost);
            lin_copy = itemView.findViewById(R.id.lin_copy);
            lin_share = itemView.findViewById(R.id.lin_share);

            lin_progress = itemView.findViewById(R.id.lin_progress);
            lin_tools = itemView.findViewById(R.id.lin_tools);
            progressBar = itemView.findViewById(R.id.progress_download);
            img_post = itemView.findViewById(R.id.img_post);
            text_view_progress = itemView.findViewById(R.id.text_view_progress);
            img_type = itemView.findViewById(R.id.img_type);
            h_sc = itemView.findViewById(R.id.h_sc);
        }
    }

    /**
     * Holds only the frame that receives whichever native ad view loads, Google or MAX.
     */
    private class MenuitemViewHolder_ads extends RecyclerView.ViewHolder {

        private FrameLayout fl_adplaceholder2;


        private MenuitemViewHolder_ads(View itemView) {
            super(itemView);
            fl_adplaceholder2 = itemView.findViewById(R.id.fl_adplaceholder2);

        }
    }


    /**
     * Binds each asset view in ad_unified2 to the ad by resource id, then fills them. Body, icon
     * and advertiser are skipped when the layout lacks their view. Call to action, price, store
     * and star rating are used without that check, so the layout must contain them.
     */
    private void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Every asset view is registered before any is filled, because the getters below return
        // the views set here.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline and media content are guaranteed to be in every NativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (adView.getBodyView() != null) {
            // A missing body uses INVISIBLE, so its space is kept and the layout does not shift
            // between ads with and without body text.
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

            }
        }

        // A missing call to action hides the button but keeps its space.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {

            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        }

        // Unlike the other assets, a missing icon is set GONE, so it collapses instead of leaving
        // a gap.
        if (adView.getIconView() != null) {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                adView.getIconView().setVisibility(View.VISIBLE);
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        // A missing price is hidden but keeps its space. When a price exists, lin_price_store is
        // only ever made visible here, never hidden.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            try {
                if (!nativeAd.getPrice().isEmpty()) {
                    // lin_price_store is shown when the price or store is present and not empty.
                    // If reading it fails, it is shown anyway.
                    adView.findViewById(R.id.lin_price_store).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                adView.findViewById(R.id.lin_price_store).setVisibility(View.VISIBLE);

            }
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        // Store follows the same rules as price and can turn on the same lin_price_store
        // container.
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            try {
                if (!nativeAd.getStore().isEmpty()) {
                    adView.findViewById(R.id.lin_price_store).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                adView.findViewById(R.id.lin_price_store).setVisibility(View.VISIBLE);

            }
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // The rating is given as a Double and converted to float for the RatingBar. A missing
        // rating hides the bar and keeps its space.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // The advertiser is set only when the layout has its view, and hidden with its space kept
        // when the ad has no advertiser.
        if (adView.getAdvertiserView() != null) {
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd);



    }



}

/*
 * Shows one downloaded post, either an image loaded with Glide or a looping video, above a row of
 * action buttons: copy hashtags, copy caption, open the post, repost to the Instagram app, delete,
 * go back and, for videos only, extract the audio. newInstance packs every value into the argument
 * Bundle, onCreate unpacks them into fields and picks the type, and onCreateView builds the layout
 * and listeners from those fields, so onCreate must run first. count_icon_display tracks how many
 * buttons are visible so that their width can be shared out once the layout is measured. onPause
 * and onResume pause and restart the video.
 */
package com.quatator.android.frag_downloaded.display_items_p;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.quatator.android.AudioExtractor;
import com.quatator.android.MyApplication;
import com.quatator.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class fragments_img extends Fragment {
    /**
     * 0 for an image and 1 for a video, set once in onCreate; it chooses the layout, the playback
     * setup and the repost branch.
     */
    private int type;
    private View view;
    /**
     * storge_path is the local media file; link is the post URL and is also the key for finding
     * and deleting this item's files and database rows.
     */
    private String storge_path, link, username, content_text, profile_img;
    private VideoView videoView = null;
    /**
     * Buttons sharing the scroll row's width; each hidden button lowers it by one.
     */
    private int count_icon_display = 5;
    private ImageView img_for_invasable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view starts the count again. The image layout has no audio-extractor button, so
        // it counts as one fewer.
        count_icon_display = 5;
        if (type == 0) {
            view = inflater.inflate(R.layout.pager, container, false);
            count_icon_display--;
        } else if (type == 1) {
            view = inflater.inflate(R.layout.pager_video, container, false);
        }

        Log.e("casac", "1" + storge_path);
        if (type == 0) {
            img_for_invasable = view.findViewById(R.id.img_s);
            // Glide loads the file path asynchronously and ties the request to the activity's
            // lifecycle.
            Glide.with(getActivity()).load(storge_path).into(img_for_invasable);
            Log.e("casac", "2" + storge_path);
        } else {
            videoView = view.findViewById(R.id.videoView);
            videoView.setVideoPath(storge_path);
            // Playback starts only once the media is prepared; any exception from start is
            // swallowed.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        videoView.start();
                    } catch (Exception ex) {

                    }
                }
            });
            // Restarting on completion makes the video loop forever.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.start();
                }
            });
            // Returning false leaves the error unhandled here, so VideoView's own error handling
            // still runs.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });

            // The audio extractor button exists only in the video layout, so it is wired only in
            // this branch.
            view.findViewById(R.id.lin_audio_extractor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    create_music_file();
                }
            });
        }

        if (content_text.isEmpty()) {
            view.findViewById(R.id.lin_copy).setVisibility(View.GONE);
            count_icon_display--;
        }

        // An empty caption hides both copy and hash, so an image with no caption has 5 - 1 - 1 - 1
        // = 2 visible buttons.
        if (!content_text.contains("#")) {
            view.findViewById(R.id.lin_hash).setVisibility(View.GONE);
            count_icon_display--;
        }

        final HorizontalScrollView lin_con = view.findViewById(R.id.h_sc);
        // Posting defers the width math until after layout; before that getWidth returns 0.
        // Example: a 1080 px row with 4 buttons gives 1080 / 4 - 15 = 255 px each.
        lin_con.post(new Runnable() {
            public void run() {
                int width = (lin_con.getWidth() / count_icon_display) - 15;
                // Hidden buttons get a width too, but as GONE views they take no space.
                view.findViewById(R.id.lin_hash).setMinimumWidth(width);
                view.findViewById(R.id.lin_open_insta).setMinimumWidth(width);
                view.findViewById(R.id.lin_copy).setMinimumWidth(width);
                view.findViewById(R.id.lin_repost).setMinimumWidth(width);

                // Only the video layout has this view, so the image layout skips it.
                if (type == 1)
                    view.findViewById(R.id.lin_audio_extractor).setMinimumWidth(width);

            }
        });

        view.findViewById(R.id.lin_hash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (content_text.contains("#")) {
                    String hash = "";
                    // Only space-separated tokens that begin with '#' are kept, each followed by a
                    // space: "nice #a #b day" copies "#a #b ".
                    for (String part : content_text.split(" ")) {
                        if (part.startsWith("#")) {
                            hash += part + " ";
                        }
                    }

                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", hash);
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(getActivity(), getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.There_is_no_hash), Toast.LENGTH_SHORT).show();
            }
        });


        view.findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment may already be detached, in which case getActivity returns null.
                if (getActivity() != null)
                    getActivity().finish();
            }
        });

        view.findViewById(R.id.lin_open_insta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(link.split("\\?")[0]);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.instagram.android");

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(link.split("\\?")[0])));
                }
            }
        });


        view.findViewById(R.id.lin_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", content_text);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
            }
        });


        view.findViewById(R.id.lin_repost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (type == 0) {
                        PackageManager manager =
                                getActivity().getPackageManager();
                        // A null launch intent means the Instagram app is not installed, so its
                        // store page is opened instead; failure there is ignored.
                        Intent i = manager.getLaunchIntentForPackage("com.instagram.android");
                        if (i == null)
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("market://details?id=com.instagram.android"));
                                startActivity(intent);
                            } catch (Exception ex) {
                            }
                        else {
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.setPackage("com.instagram.android");
                            try {
                                // insertImage copies the file into MediaStore and returns a
                                // content URI string. If it returns null, Uri.parse throws and the
                                // outer catch ends the tap silently.
                                share.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse(MediaStore.Images.Media.insertImage(
                                                getActivity().getContentResolver(), storge_path,
                                                "", "")));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            share.setType("image/*");
                            startActivity(share);
                        }
                    } else {
                        File file = new File(storge_path);
                        Uri photoURI;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoURI = FileProvider.getUriForFile(getActivity(),
                                    "com.quatator.android.provider"
                                    , file);
                        } else {
                            photoURI = Uri.fromFile(file);
                        }
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setPackage("com.instagram.android");
                        share.putExtra(Intent.EXTRA_STREAM, photoURI);
                        share.setType("video/*");
                        startActivity(share);
                    }
                } catch (Exception e) {
                }
            }
        });

        view.findViewById(R.id.lin_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One link can map to several stored files; each one that still exists is deleted.
                List<String> get_all_storge_path = MyApplication.getSqldb().get_all_storge_path(link);
                for (String path : get_all_storge_path) {
                    File file = new File(path);
                    if (file.exists()) file.delete();
                }

                // Result code 11 tells the launching activity that the item was removed.
                getActivity().setResult(11);
                getActivity().finish();

                // finish only schedules the close, so this still runs; getSqldb is static and does
                // not need the activity.
                MyApplication.getSqldb().delete_media(link);
            }
        });

        return view;
    }

    /**
     * Extracts the audio of the current video into a folder under Music and offers to open it. The
     * folder name quatator_N is chosen once, as the first unused N (with _0 and _1
     * present it is _2), then stored in preferences and reused.
     */
    private void create_music_file() {
        // The chosen folder name is kept in the "get_data" preferences so every later extraction
        // writes to the same folder.
        SharedPreferences sp = getActivity().getSharedPreferences(
                "get_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        String folder_music_name = "";
        if (!sp.getBoolean("file_music_created", false)) {
            // The loop stops at the first index with no existing entry. It has no upper bound, but
            // it ends as soon as one index is free.
            for (int i = 0; ; i++) {
                File tmp_file = new File(Environment.getExternalStorageDirectory() + "/" +
                        Environment.DIRECTORY_MUSIC + "/" + "quatator_" + i);
                if (!tmp_file.exists()) {
                    folder_music_name = "quatator_" + i;
                    break;
                }
            }
            // The flag and name are saved before the folder exists, so later calls reuse the name
            // and recreate the folder below if it was removed.
            editor.putBoolean("file_music_created", true);
            editor.putString("folder_music_name", folder_music_name);
            editor.commit();
        } else {
            folder_music_name = sp.getString("folder_music_name", "");
        }

        // java.io.File collapses the doubled separator, so the path is Music/quatator_N.
        File sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath() + "//" + folder_music_name);
        // mkdir creates only the last level, so the public Music directory must already exist.
        if (!sd.exists())
            sd.mkdir();

        final AudioExtractor audioExtractor = new AudioExtractor();

        // The output name is the last path segment with ".mp4" replaced: ".../clip.mp4" becomes
        // "clip.mp3" in the chosen folder.
        String[] split = storge_path.split("/");
        final String music_file = split[split.length - 1];
        Log.e("api_page", "" + music_file);
        Log.e("api_page", "" + storge_path);
        Log.e("api_page", sd.getAbsolutePath() + "/" + music_file.replace(".mp4", ".mp3"));

        try {
            // The dialog is built only if this call returns without throwing; any exception shows
            // the Retry toast instead.
            audioExtractor.VideotoAudio(storge_path, sd.getAbsolutePath() + "/" + music_file.replace(".mp4", ".mp3"), true, false);

            if (getActivity() != null) {
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                alertDialog.setTitle(getActivity().getResources().getString(R.string.extray_a));

                alertDialog.setMessage(getActivity().getResources().getString(R.string.File_extension)
                        + " :\n\n" + sd.getAbsolutePath() + "/" + music_file.replace(".mp4", ".mp3"));

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getActivity().getResources().getString(R.string.open_the_file),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    File video = new File(sd.getAbsolutePath() + "/" + music_file.replace(".mp4", ".mp3"));
                                    Uri uri = FileProvider.getUriForFile(getActivity(),
                                            "com.quatator.android.provider", video);
                                    intent.setDataAndType(uri, "audio/*");

                                    startActivity(intent);
                                } catch (Exception ex) {
                                    Uri selectedUri = Uri.parse(sd.getAbsolutePath());
                                    Intent n_intent = new Intent(Intent.ACTION_VIEW);
                                    n_intent.setDataAndType(selectedUri, "*/*");

                                    try {
                                        startActivity(n_intent);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });

                // This button adds no action; the dialog dismisses itself when it is clicked.
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getActivity().getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                alertDialog.setCancelable(true);

                alertDialog.show();
            }
        } catch (Exception ex) {
            if (getActivity() != null)
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.Retry), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // videoView stays null for images, and a video that is not playing is left alone.
        if (videoView != null)
            if (type == 1 && videoView.isPlaying())
                videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts playback each time the fragment returns to the foreground.
        if (videoView != null)
            if (type == 1)
                videoView.start();
    }

    /**
     * All values travel as arguments, so they survive when the system re-creates the fragment.
     * is_video is a string that onCreate compares with "false".
     */
    public static fragments_img newInstance(String link, String profile_img, String storge_path, String username, String content_text, String is_video) {
        fragments_img pageFragment = new fragments_img();
        Bundle arguments = new Bundle();
        arguments.putString("link", link);
        arguments.putString("profile_img", profile_img);
        arguments.putString("storge_path", storge_path);
        arguments.putString("username", username);
        arguments.putString("content_text", content_text);
        arguments.putString("is_video", is_video);

        pageFragment.setArguments(arguments);

        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is non-null only when the fragment was created through newInstance.
        storge_path = getArguments().getString("storge_path");
        link = getArguments().getString("link");
        Log.e("csdcsdsd", "link=" + link);

        profile_img = getArguments().getString("profile_img");
        username = getArguments().getString("username");
        content_text = getArguments().getString("content_text");

        // Any value other than exactly "false" selects video; a missing key gives null and equals
        // throws.
        if (getArguments().getString("is_video").equals("false")) {
            type = 0;
        } else {
            type = 1;
        }
    }
}

/*
 * Shows a list of video file paths as thumbnails. Each holder is inflated from one row layout and
 * only looks up its first image view. On each bind, a small frame is pulled from the video at that
 * row's path and the bitmap is handed to Glide for that image view. The adapter keeps the list
 * object it was given and reads it on every bind and count.
 */
package com.quatator.android.frag_downloaded;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quatator.android.R;

import java.util.List;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> list;
    private Context context;
    private Activity activity;

    /**
     * The activity is stored twice, once as the Context that Glide is started with and once as the
     * activity itself.
     */
    public RecycleViewAdapter(List<String> list, Activity activity){
        this.context =activity;
        this.list = list;
        this.activity = activity;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_frag_recent, parent, false);
        return new MenuitemViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MenuitemViewHolder holder_final =(MenuitemViewHolder)holder;



            // ThumbnailUtils decodes the frame on the calling thread while the row is bound, and
            // MICRO_KIND asks for the smallest square thumbnail. The call returns null when the
            // video at the path can't be decoded.
            Bitmap thumb_bitmap = ThumbnailUtils.createVideoThumbnail(list.get(position),MediaStore.Video.Thumbnails.MICRO_KIND);

            Glide.with(context)
                    .load(thumb_bitmap)
                    .thumbnail(0.1f)
                    .into(holder_final.imageView1);



    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return list!=null?list.size():0;
    }

    private void show_image_intent(int item){

    }


    private class MenuitemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView1,img_check;
        private ImageView btn_play;


        /**
         * view Holder item
         */
        private MenuitemViewHolder(View itemView) {
            super(itemView);
            imageView1 = itemView.findViewById(R.id.row_frag_img_1);

        }
    }
}

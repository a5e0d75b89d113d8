/*
 * Shows story owners as grid cells. Each entry in list_stories becomes a list_grid cell with the
 * username and a profile image that Glide loads. Tapping a cell starts story_view with that
 * entry's story id and username. The list is public and filled from outside, so whoever changes it
 * must notify the adapter.
 */
package com.quatator.android.frag_story;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quatator.android.R;
import com.quatator.android.frag_story.story_preview.story_view;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RecycleViewAdapter_story extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<list_story> list_stories=new ArrayList<>();
    public RecycleViewAdapter_story(){
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params, but not attached, because
        // RecyclerView attaches the item itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_grid, parent, false);
        return new MenuitemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every view type comes from onCreateViewHolder as a MenuitemViewHolder, so the cast
        // always holds.
        final MenuitemViewHolder menuitemViewHolder=((MenuitemViewHolder)holder);
        menuitemViewHolder.user_name.setText(list_stories.get(position).getUser_name());

        Glide.with(holder.itemView.getContext())
                .load(list_stories.get(position).getUrl())
                .fitCenter().into(menuitemViewHolder.circle_img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(holder.itemView.getContext(),story_view.class);
                // The position is read again at click time, because the position given at bind
                // time can be stale after the list changes.
                intent.putExtra("id_reel",list_stories.get(menuitemViewHolder.getBindingAdapterPosition()).getStory_id());
                intent.putExtra("username",list_stories.get(menuitemViewHolder.getBindingAdapterPosition()).getUser_name());


                holder.itemView.getContext().startActivity(intent);
            }
        });

    }



    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list_stories!= null? list_stories.size(): 0;
    }

    private class MenuitemViewHolder extends RecyclerView.ViewHolder {
        private TextView user_name;
        private CircleImageView circle_img;


        /**
         * Looks up both views once here, so binding does not repeat findViewById.
         */
        private MenuitemViewHolder(View view) {
            super(view);
            circle_img = view.findViewById(R.id.circle_img);
            user_name = view.findViewById(R.id.user_name);

        }
    }

}

/*
 * Shows AllPostModel entries as thumbnail rows with a type badge and a check mark, and lets the
 * user toggle each item's selection. Each tap flips the model's selected flag and swaps the check
 * icon at once. It also reports the change to a counter callback from SheetDialogDownloadAll, so
 * the callback's count follows the toggles made here.
 */
package com.quatator.android.frag_browser;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quatator.android.R;

import java.util.ArrayList;
import java.util.List;

public class RecycleViewAdapter_all_posts extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and filled from outside; after replacing or changing it the owner must notify the
     * adapter, since nothing here does.
     */
    public List<AllPostModel> list = new ArrayList<>();
    private SheetDialogDownloadAll.get_count_selected get_count_selected;
    /**
     * Every click listener uses this one stored callback to raise or lower the selected count.
     */
    public RecycleViewAdapter_all_posts(SheetDialogDownloadAll.get_count_selected list_get_count_selected) {
            this.get_count_selected=list_get_count_selected;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_download_profile, parent, false);
        return new MenuitemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MenuitemViewHolder menuitemViewHolder = (MenuitemViewHolder) holder;

        // The thumbnail always comes from display_url, for videos too.
        Glide.with(menuitemViewHolder.itemView.getContext()).load((list.get(position).getDisplay_url())).into(menuitemViewHolder.img_display);

        // Video takes precedence when an item is marked both video and slide; a plain photo shows
        // no type icon.
        if (list.get(position).getIs_video()) {
            Glide.with(menuitemViewHolder.itemView.getContext()).load(R.drawable.ic_video).into(menuitemViewHolder.img_type);

        } else if (list.get(position).getIs_slide()) {
            Glide.with(menuitemViewHolder.itemView.getContext()).load(R.drawable.ic_slides).into(menuitemViewHolder.img_type);
        } else {
            // Holders are recycled, so without clearing, a plain-photo row could keep the icon
            // from an item bound earlier.
            Glide.with(menuitemViewHolder.itemView.getContext()).clear(menuitemViewHolder.img_type);
        }
        // Selection is read from the model on every bind, so a row scrolled back into view shows
        // the flag set by an earlier tap.
        if (list.get(position).isSelected()) {
            Glide.with(menuitemViewHolder.itemView.getContext()).load(R.drawable.ic_checked).into(menuitemViewHolder.img_checked);
        }else{
            Glide.with(menuitemViewHolder.itemView.getContext()).load(R.drawable.ic_checked_gray).into(menuitemViewHolder.img_checked);

        }

        menuitemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, because the bound position may be stale after
                // the list shifts. The icon is updated directly rather than by rebinding, and each
                // tap calls the callback once. Selecting three items and then deselecting one
                // leaves a net of two increases.
                if(list.get(menuitemViewHolder.getBindingAdapterPosition()).isSelected()){
                    list.get(menuitemViewHolder.getBindingAdapterPosition()).setSelected(false);
                    Glide.with(menuitemViewHolder.itemView.getContext()).load(R.drawable.ic_checked_gray).into(menuitemViewHolder.img_checked);
                    get_count_selected.decrease_selected();
                }else{
                    list.get(menuitemViewHolder.getBindingAdapterPosition()).setSelected(true);
                    Glide.with(menuitemViewHolder.itemView.getContext()).load(R.drawable.ic_checked).into(menuitemViewHolder.img_checked);
                    get_count_selected.increase_selected();

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (list != null)
            return list.size();
        else
            return 0;
    }

    private class MenuitemViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_display, img_type, img_checked;

        /**
         * Looks up the three image views in rec_download_profile once per holder, so binding does
         * not search the layout again.
         */
        private MenuitemViewHolder(View itemView) {
            super(itemView);
            img_checked = itemView.findViewById(R.id.img_checked);
            img_type = itemView.findViewById(R.id.img_type);
            img_display = itemView.findViewById(R.id.img_display);
        }

    }
}

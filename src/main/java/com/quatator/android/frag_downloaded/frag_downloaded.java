/*
 * Fragment that lists downloaded entries from the app database in a grid, with each cell loading
 * the entry's path through Glide. Tapping a cell opens display_items with that entry's link when
 * both storage permissions are held. Otherwise the tapped position is saved in last_pos and a
 * permission request is launched, and its callback opens the same screen for the saved position.
 * When display_items returns, the list is read again and the grid is redrawn. The adapter and both
 * callbacks share the list field, which onCreateView fills before the adapter is attached.
 */
package com.quatator.android.frag_downloaded;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.quatator.android.MyApplication;
import com.quatator.android.R;
import com.quatator.android.frag_downloaded.display_items_p.display_items;

import java.util.List;

public class frag_downloaded extends Fragment {

    private View rootView;
    private List_adapter list_adapter;
    private List<array_class> list;
    private int last_pos;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_downloaded, container, false);

        // If either storage permission is missing, both are requested at once. Because this goes
        // through ActivityCompat, the answer reaches the host activity under request code 101, not
        // this fragment's launchers.
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ){

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},101);//request permission
        }


        final GridView gridView = rootView.findViewById(R.id.lista);

        // The query runs on every view creation, so coming back to this fragment reads fresh rows.
        list = MyApplication.getSqldb().select_downloaded();
        list_adapter = new List_adapter();
        gridView.setAdapter(list_adapter);


        return rootView;
    }
    /**
     * Both launchers are registered in field initializers, which run while the fragment is
     * constructed. registerForActivityResult must be called before the fragment is created, so
     * moving the call into a click handler would throw.
     */
    ActivityResultLauncher<Intent> actitvi_display_items = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    result.getData();
                    // The field gets a new list, and since the adapter reads the field on every
                    // call, notifyDataSetChanged is enough to show the new rows.
                    list = MyApplication.getSqldb().select_downloaded();
                    list_adapter.notifyDataSetChanged();
                }
            });
    /**
     * Only WRITE_EXTERNAL_STORAGE is requested here. The callback checks the permissions again
     * itself instead of using its Boolean argument.
     */
    private ActivityResultLauncher<String> mPermissionResult = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {

                    if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED ){

                        // Any exception from the lookup or the launch, such as last_pos falling
                        // outside a list that has since shrunk, is caught and the tap has no
                        // effect.
                        try{
                            Intent intent = new Intent(getActivity(),display_items.class);
                            intent.putExtra("link",list.get(last_pos).getLink());
                            actitvi_display_items.launch(intent);
                        }catch (Exception e){
                        }

                    }
                }
            });

    /**
     * The banner is shown only after a successful load. It is set to GONE on failure, so it takes
     * no layout space.
     */
    private void setupBannerAd(AdView mAdView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mAdView.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every method reads the outer list field, so swapping that field and notifying is enough to
     * refresh the grid.
     */
    private class List_adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Row ids are positions, so an entry's id changes when the list is reloaded in a
            // different order.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // convertView is ignored, so each call inflates a new row with its own click listener.
            View row = getLayoutInflater().inflate(R.layout.list_rows, parent, false);

            final CardView card_view = row.findViewById(R.id.cv);
            // position is captured for this row, so a click reads whatever entry is at that index
            // of the current list.
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED ){

                        Intent intent = new Intent(getActivity(), display_items.class);
                        intent.putExtra("link",list.get(position).getLink());
                        actitvi_display_items.launch(intent);
                    }else{
                        // The permission callback gets no position, so this field is the only way
                        // it knows which cell was tapped.
                        last_pos = position;
                        mPermissionResult.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            });


            ImageView img = row.findViewById(R.id.img);

            Glide.with(getActivity()).load(list.get(position).getPath()).into(img);
            Log.e("casac","0"+list.get(position).getPath());
            return row;
        }
    }
}

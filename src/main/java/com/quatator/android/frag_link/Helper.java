package com.quatator.android.frag_link;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Helpers for sizing list views.
 */
public class Helper {

    // sizes the list view so that all of its items fit without scrolling
    public static void getListViewSize(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        // A list with no adapter has nothing to measure, so its current height is left unchanged.
        if (myListAdapter == null) {
            return;
        }
        //measure every item to get the total height
        int totalHeight = 0;
        for (int i = 0; i < myListAdapter.getCount(); i++) {

            View listItem = myListAdapter.getView(i, null, myListView);
            // Passing 0 for both specs means UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0,0);

            totalHeight += listItem.getMeasuredHeight();

        }
        //apply the total height plus dividers to the list view
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Dividers sit only between rows. Three 50 px rows with 2 px dividers give 150 + 2 * 2 =
        // 154, and no rows give 0.
        params.height = totalHeight + (myListView.getDividerHeight() * Math.max(0, myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);

        Log.i("height of listItem:", String.valueOf(totalHeight));
    }

}

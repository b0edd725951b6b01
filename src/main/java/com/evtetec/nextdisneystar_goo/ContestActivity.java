/*
 * Routes clicks from the contest screen's layout to the contest list and details fragments. Each
 * fragment is looked up by id at click time, and the click does nothing when that fragment is
 * absent.
 */
package com.evtetec.nextdisneystar_goo;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

/**
 * Contest screen. Tablets get the large-screen layout in landscape, other devices the
 * small-screen layout.
 */
public class ContestActivity extends UGCMenuActivity {

    public static final String TAG = "ContestActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (MainActivity.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.contest_fragment_layout_largescreen);
        }
        else {
            setContentView(R.layout.contest_fragment_layout_smallscreen);
        }

    }

    public void handleClickButtonDetailsEnter(View view) {
        Log.d(TAG, "handleClickButtonDetailsEnter");

        // The details pane is found by id on each click; when the current layout has no such
        // fragment, the click is dropped.
        DetailViewActivity detailView = (DetailViewActivity) getSupportFragmentManager().findFragmentById(R.id.contest_details);
        if (detailView != null) {
            detailView.handleClickButtonDetailsEnter(view);
        }

    }

    public void handleClickButtonMore(View view) {

        Log.d(TAG, "handleClickButtonMore");

        // Same lookup as the enter button, forwarding to the details pane's more handler.
        DetailViewActivity detailView = (DetailViewActivity) getSupportFragmentManager().findFragmentById(R.id.contest_details);
        if (detailView != null) {
            detailView.handleClickButtonMore(view);
        }

    }

    /**
     * Overrides the parent's handler. On tablets it does nothing; elsewhere it forwards to the
     * list fragment's next handler, the same as the header next icon.
     */
    @Override
    public void handleLinkNextOnClick(View view) {

        Log.d(TAG, "handleLinkNextOnClick");

        if (!MainActivity.isTablet()) {

            ContestListActivity contestList = (ContestListActivity) getSupportFragmentManager().findFragmentById(R.id.contest_titles);
            if (contestList != null) {
                contestList.handleHeaderIconNextOnClick(view);
            }

        }

    }

    @Override
    public void handleHeaderIconNextOnClick(View view) {
        Log.d(TAG, "NEXT ICON");
        if (!MainActivity.isTablet()) {
            ContestListActivity contestList = (ContestListActivity) getSupportFragmentManager().findFragmentById(R.id.contest_titles);
            if (contestList != null) {
                contestList.handleHeaderIconNextOnClick(view);
            }
        }

    }

    /**
     * On tablets the list fragment's handleHeaderIconNextOnClick receives this click; on other
     * devices it does nothing.
     */
    @Override
    public void handleHeaderIconPrevOnClick(View view) {
        Log.d(TAG, "handleHeaderIconPrevOnClick");

        if (MainActivity.isTablet()) {

            ContestListActivity contestList = (ContestListActivity) getSupportFragmentManager().findFragmentById(R.id.contest_titles);
            if (contestList != null) {
                contestList.handleHeaderIconNextOnClick(view);
            }
        }

    }

}

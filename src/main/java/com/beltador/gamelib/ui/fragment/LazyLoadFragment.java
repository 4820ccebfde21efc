/*
 * Turns pager visibility hints and lifecycle events into onVisible and onInvisible hooks for
 * subclasses to override. onVisible fires when the fragment becomes visible with its view already
 * built, or when it resumes while marked visible. onInvisible fires when it is hidden after
 * onCreate, or paused while marked visible. mVisible starts false, so a fragment never hinted
 * visible gets neither hook on resume or pause.
 */
package com.beltador.gamelib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class LazyLoadFragment extends Fragment {

    private boolean mHasCreated = false;
    private boolean mVisible = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mHasCreated = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            mVisible = true;
            if (getView() != null) onVisible();
        } else {
            mVisible = false;
            if (mHasCreated) onInvisible();
        }
    }

    public void onVisible() {
    }

    public void onInvisible() {

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mVisible && getView() != null)
            onVisible();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mVisible)
            onInvisible();
    }
}

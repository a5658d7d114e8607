/*
 * Gives every subclass the hosting Activity from onAttach onward; the cast fails with
 * ClassCastException if the fragment is attached to a non-Activity context.
 */
package com.obdelio.Activity;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the screens' fragments: keeps the activity the fragment is attached to in mActivity.
 */
public class BaseFragmentForTab extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }
}

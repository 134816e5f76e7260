/*
 * Builds a compat preference list fragment that removes the base class's divider, binds rows
 * through the library's PreferenceGroupAdapter and inflates its own RecyclerView layout. The base
 * class calls onCreateRecyclerView while building its view, and onCreateView then stores the
 * resulting list. setIconSize, setHeight and setUseSpring reach views made during that step, so
 * onCreateView has to run first.
 */
package com.talletia.mifavor.androidx.preference;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.PreferenceRecyclerViewAccessibilityDelegate;
import androidx.preference.PreferenceScreen;
import androidx.preference.R;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link androidx.preference.PreferenceFragmentCompat} that uses its own list layout and
 * {@link PreferenceGroupAdapter}.
 *
 * @see com.talletia.mifavor.androidx.widget.RecyclerView
 */
public abstract class PreferenceFragmentCompat extends androidx.preference.PreferenceFragmentCompat {
    private static final String TAG = "PreferenceFragmentCompat";
    private Context mStyledContext;
    /**
     * Assigned in onCreateView; setIconSize reads its adapter, so it needs the view to exist.
     */
    private RecyclerView mList;
    /**
     * Set only when this class inflates the list; it stays null when the automotive path returns
     * an existing view, and setHeight then has no effect.
     */
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mList = getListView();
        // Passing null clears the divider drawn by the base class, and nothing in onCreateView
        // puts another divider in its place.
        setDivider(null);
        return view;
    }

    private void initDivider(DividerDecoration decoration) {
        TypedValue tv = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.preferenceTheme, tv, true);
        int theme = tv.resourceId;
        if (theme == 0) {
            // Fallback to default theme.
            theme = com.talletia.extres.R.style.PreferenceThemeOverlay;
        }
        mStyledContext = new ContextThemeWrapper(getActivity(), theme);

        TypedArray a = mStyledContext.obtainStyledAttributes(null,
                com.talletia.extres.R.styleable.PreferenceFragment,
                TypedArrayUtils.getAttr(mStyledContext,
                        R.attr.preferenceFragmentStyle,
                        android.R.attr.preferenceFragmentStyle),
                0);

        final Drawable divider = a.getDrawable(
                com.talletia.extres.R.styleable.PreferenceFragment_android_divider);
        final int height = a.getDimensionPixelSize(
                com.talletia.extres.R.styleable.PreferenceFragment_android_dividerHeight, -1);
        a.recycle();

        decoration.setDivider(divider);
        if (height != -1) {
            decoration.setDividerHeight(height);
        }
        decoration.setAllowDividerAfterLastItem(true);
    }

    @Override
    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        // Each new adapter starts with no icon size, so a size set earlier does not carry over
        // when a new screen builds a new adapter.
        return new PreferenceGroupAdapter(preferenceScreen);
    }

    /**
     * Only stores the size in the adapter, without rebinding; rows pick it up when they are next
     * bound.
     */
    public void setIconSize(int width, int height){
        if(mList.getAdapter() instanceof PreferenceGroupAdapter){
            ((PreferenceGroupAdapter) mList.getAdapter()).setIconSize(width, height);
        }
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
                                             Bundle savedInstanceState) {
        // On automotive devices, reuse a recycler view already present in the parent.
        if (getActivity().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
            RecyclerView recyclerView = parent.findViewById(com.talletia.extres.R.id.recycler_view);
            if (recyclerView != null) {
                return recyclerView;
            }
        }

        // Inflated without attaching, since the caller places the returned view; passing the
        // parent still gives it layout params, which setHeight relies on.
        mRecyclerView = (RecyclerView) inflater
                .inflate(com.talletia.extres.R.layout.preference_recyclerview_mfs, parent, false);
        // Every list returned from here, except a reused one, gets a layout manager from
        // onCreateLayoutManager and the preference accessibility delegate.
        mRecyclerView.setLayoutManager(onCreateLayoutManager());
        mRecyclerView.setAccessibilityDelegateCompat(
                new PreferenceRecyclerViewAccessibilityDelegate(mRecyclerView));
        return mRecyclerView;
    }

    public void setHeight(int height) {
        if (mRecyclerView != null) {
            ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
            lp.height = height;
            mRecyclerView.setLayoutParams(lp);
            mRecyclerView.invalidate();
        }
    }

     public void setUseSpring(boolean useSpring) {
        try {
            // Springs exist only on the library's RecyclerView subclass; other cases log a
            // warning, and any exception from the call is logged instead of thrown.
            if (mRecyclerView != null && mRecyclerView instanceof com.talletia.mifavor.androidx.widget.RecyclerView) {
                ((com.talletia.mifavor.androidx.widget.RecyclerView) mRecyclerView).setUseSpring(useSpring);
            } else {
                Log.w(TAG, "setUseSpring error, mRecyclerView is null.");
            }
        } catch (Exception e) {
            Log.e(TAG, "setUseSpring error, e = " + e);
        }
    }
}

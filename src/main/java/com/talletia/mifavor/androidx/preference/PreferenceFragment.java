/*
 * Builds a preference list fragment that swaps the base class's divider for a themed
 * DividerDecoration, binds rows through the library's PreferenceGroupAdapter and inflates its own
 * RecyclerView layout. The base class calls onCreateRecyclerView while building its view;
 * onCreateView then takes the list, clears the stock divider and installs the decoration.
 * setIconSize, setHeight and setUseSpring act on views made during view creation, so they only
 * have an effect after onCreateView has run.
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
 * A {@link androidx.preference.PreferenceFragment} that uses its own list layout and
 * {@link PreferenceGroupAdapter}.
 *
 * @see com.talletia.mifavor.androidx.widget.RecyclerView
 */
public abstract class PreferenceFragment extends androidx.preference.PreferenceFragment {
    private static final String TAG = "PreferenceFragment";
    private DividerDecoration mDividerDecoration;
    private Context mStyledContext;
    /**
     * This is the list the base class reports, set in onCreateView; setIconSize dereferences it,
     * so that method needs the view to exist.
     */
    private RecyclerView mList;
    /**
     * Set only when this class inflates the list; it stays null when the automotive path reuses an
     * existing view, which makes setHeight do nothing and setUseSpring only log a warning.
     */
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mList = getListView();
        // Clears the divider drawn by the base class; the themed decoration below draws instead.
        setDivider(null);
        mDividerDecoration = new DividerDecoration(mList);
        // The decoration is configured before it is added, so the first layout already uses the
        // themed drawable and height.
        initDivider(mDividerDecoration);
        mList.addItemDecoration(mDividerDecoration);
        return view;
    }

    private void initDivider(DividerDecoration decoration) {
        TypedValue tv = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.preferenceTheme, tv, true);
        int theme = tv.resourceId;
        // A zero resource id means the activity theme defines no preference theme.
        if (theme == 0) {
            // Fallback to default theme.
            theme = com.talletia.extres.R.style.PreferenceThemeOverlay;
        }
        mStyledContext = new ContextThemeWrapper(getActivity(), theme);

        // Style attributes come from preferenceFragmentStyle when the styled theme resolves it,
        // and otherwise from the platform attribute of the same name.
        TypedArray a = mStyledContext.obtainStyledAttributes(null,
                com.talletia.extres.R.styleable.PreferenceFragment,
                TypedArrayUtils.getAttr(mStyledContext,
                        R.attr.preferenceFragmentStyle,
                        android.R.attr.preferenceFragmentStyle),
                0);

        final Drawable divider = a.getDrawable(
                com.talletia.extres.R.styleable.PreferenceFragment_android_divider);
        // -1 marks an unset height; the decoration then keeps the height it took from the
        // drawable.
        final int height = a.getDimensionPixelSize(
                com.talletia.extres.R.styleable.PreferenceFragment_android_dividerHeight, -1);
        a.recycle();

        // setDivider resets the height from the drawable, so the explicit height has to be applied
        // after it.
        decoration.setDivider(divider);
        if (height != -1) {
            decoration.setDividerHeight(height);
        }
        decoration.setAllowDividerAfterLastItem(true);
    }

    @Override
    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        return new PreferenceGroupAdapter(preferenceScreen);
    }

    /**
     * Nothing is rebound here, so rows take the new icon size when they are next bound; a new
     * adapter from onCreateAdapter starts with no icon size.
     */
    public void setIconSize(int width, int height){
        if(mList.getAdapter() instanceof PreferenceGroupAdapter){
            ((PreferenceGroupAdapter) mList.getAdapter()).setIconSize(width, height);
        }
        // The decoration is set in onCreateView, so the icon width reaches it from then on.
        if (mDividerDecoration != null) {
            mDividerDecoration.setIconWidth(width);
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

        mRecyclerView = (RecyclerView) inflater
                .inflate(com.talletia.extres.R.layout.preference_recyclerview_mfs, parent, false);
        mRecyclerView.setLayoutManager(onCreateLayoutManager());
        mRecyclerView.setAccessibilityDelegateCompat(
                new PreferenceRecyclerViewAccessibilityDelegate(mRecyclerView));
        return mRecyclerView;
    }

    /**
     * The layout params exist because inflation was given a parent; the call does nothing until
     * mRecyclerView has been inflated.
     */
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
            // Only the library's RecyclerView subclass supports springs; any other case only logs
            // a warning, and exceptions from the call are logged, not thrown.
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

/*
 * Extends the second family's dial-screen binding with the photo dial's own views: three pickers
 * as RecyclerViews, the idle layout, the preview container, and a progress bar with its text.
 * There is no bind method here; ScreensDataBinderMapper builds this class for the gallery layout
 * when the root carries its layout tag.
 */
package com.talletia.sports.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;

/**
 * Binding of R.layout.activity_gallery_dial_plate as the third watch family's photo dial screen uses
 * it (the views of the second family's screen come from ActivityDialPlateBinding).
 */
public class GalleryDialPlateBinding extends ActivityDialPlateBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView backgroundRecycler;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView colorRecycler;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView patternRecycler;
    @NonNull
    public final android.widget.LinearLayout idleLayout;
    @NonNull
    public final android.widget.FrameLayout previewContainer;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.TextView progressText;

    public GalleryDialPlateBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The superclass constructor runs first on the same root. The lookups below then add this
        // screen's views on top of what it binds.
        super(bindingComponent, root);
        backgroundRecycler = root.findViewById(R.id.background_recycler);
        colorRecycler = root.findViewById(R.id.color_recycler);
        patternRecycler = root.findViewById(R.id.pattern_recycler);
        idleLayout = root.findViewById(R.id.idle_layout);
        previewContainer = root.findViewById(R.id.preview_container);
        progressBar = root.findViewById(R.id.progress_bar);
        progressText = root.findViewById(R.id.progress_text);
    }
}

package com.talletia.sports.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;

/**
 * Binding of R.layout.map_container (the record's base map stub): the frame of the live map, its
 * snapshot, the path overlay and the loading view.
 */
public class MapContainerBinding extends ViewIdBinding {
    public final View mapFrame;
    public final ImageView mapSnapshot;
    public final View pathLayout;
    public final View loadingView;

    public MapContainerBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        mapFrame = root.findViewById(R.id.map_frame);
        mapSnapshot = root.findViewById(R.id.map_snapshot);
        pathLayout = root.findViewById(R.id.path_layout);
        loadingView = root.findViewById(R.id.loading_view);
    }
}

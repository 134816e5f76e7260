/*
 * Holds the share screen's outer view, its content view and the share image view. Each is looked
 * up once by id after the ViewIdBinding base takes the component and root.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;

/** Binding of R.layout.activity_share_sports_record. */
public class ActivityShareSportsRecordBinding extends ViewIdBinding {
    public final View rootView;
    public final View content;
    public final ImageView shareImage;

    public ActivityShareSportsRecordBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        rootView = root.findViewById(R.id.root_view);
        content = root.findViewById(R.id.content);
        shareImage = root.findViewById(R.id.share_image);
    }
}

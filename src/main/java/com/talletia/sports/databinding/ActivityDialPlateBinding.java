/*
 * Holds eleven views of the gallery dial plate layout in final fields, each looked up once by id
 * in the constructor. The static bind goes through the default component and casts the result to
 * this type. The class has no variables or observers, so all hooks are no-ops, and its only state
 * is the set of view references fixed at construction.
 */
package com.talletia.sports.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * Binding of R.layout.activity_gallery_dial_plate as the second watch family's photo dial screen uses it:
 * the views with ids, no variables. The layout serves the third family's screen too, whose
 * binding GalleryDialPlateBinding extends this one; ScreensDataBinderMapper creates that for it.
 */
public class ActivityDialPlateBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView dialList;
    @NonNull
    public final android.widget.ImageView dialPreview;
    @NonNull
    public final android.widget.FrameLayout multiFrameTemplateFrame;
    @NonNull
    public final android.widget.LinearLayout multiFrameTemplateLayout;
    @NonNull
    public final android.widget.Button setDialButton;
    @NonNull
    public final android.widget.FrameLayout splicingTemplateFrame;
    @NonNull
    public final android.widget.LinearLayout splicingTemplateLayout;
    @NonNull
    public final android.widget.ImageView templatePreview;
    @NonNull
    public final android.widget.ProgressBar transferProgressBar;
    @NonNull
    public final android.widget.TextView transferProgressText;

    /**
     * Public, so the subclass can pass its component and root up and receive the same eleven
     * lookups.
     */
    public ActivityDialPlateBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        contentLayout = root.findViewById(R.id.content_layout);
        dialList = root.findViewById(R.id.dial_list);
        dialPreview = root.findViewById(R.id.dial_preview);
        multiFrameTemplateFrame = root.findViewById(R.id.multi_frame_template_frame);
        multiFrameTemplateLayout = root.findViewById(R.id.multi_frame_template_layout);
        setDialButton = root.findViewById(R.id.set_dial_button);
        splicingTemplateFrame = root.findViewById(R.id.splicing_template_frame);
        splicingTemplateLayout = root.findViewById(R.id.splicing_template_layout);
        templatePreview = root.findViewById(R.id.template_preview);
        // Two field names do not follow their ids: transferProgressBar reads progress_bar and
        // transferProgressText reads progress_text. Renaming these ids in the layout means
        // updating these two lines.
        transferProgressBar = root.findViewById(R.id.progress_bar);
        transferProgressText = root.findViewById(R.id.progress_text);
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static ActivityDialPlateBinding bind(@NonNull View view) {
        // The cast also holds when the object created for this layout is the subclass, because it
        // is still an ActivityDialPlateBinding.
        return (ActivityDialPlateBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_gallery_dial_plate);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}

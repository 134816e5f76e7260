/*
 * Holds the back button, the avatar container and the avatar image of the user-avatar screen, each
 * looked up once by id. It registers with the data-binding runtime as a binding with no variables,
 * so invalidation and pending-binding checks are no-ops and executeBindings writes nothing.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * Binding of R.layout.activity_user_avatar, as the data-binding processor would make it: the views with ids,
 * no variables. ScreensDataBinderMapper creates it for that layout.
 */
public class ActivityUserAvatarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final RelativeLayout avatarLayout;
    @NonNull
    public final ImageView avatarImage;

    public ActivityUserAvatarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No observed local fields, so onFieldChange is never reached.
        super(bindingComponent, root, 0);
        backButton = root.findViewById(R.id.back_button);
        avatarLayout = root.findViewById(R.id.avatar_layout);
        avatarImage = root.findViewById(R.id.avatar_image);
        // Clears the plain tag. setRootTag then stores this binding on the root for
        // DataBindingUtil.getBinding(root).
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static ActivityUserAvatarBinding bind(@NonNull View view) {
        // Goes through the data-binding mapper by layout id with the default component. The cast
        // holds only if the mapper builds this class for activity_user_avatar.
        return (ActivityUserAvatarBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_user_avatar);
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
        // Returning false tells the runtime that no variable id belongs to this layout.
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

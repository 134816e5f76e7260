/*
 * Requests a fixed set of runtime permissions for the activity or fragment whose lifecycle it
 * observes. On each resume it re-checks the set and asks for any permission still missing, unless
 * its explanation dialog is already showing. Results forwarded through onRequestPermissionsResult
 * reach a callback that is built on first use. When the user has refused with never-ask-again,
 * that callback shows a single non-cancelable dialog, which offers either the app settings or
 * closing the activity. The dialog is shared state that is cleared when it is dismissed and on
 * destroy.
 */
package com.talletia.sports.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.guide.GuideForUserInfoSettingsActivity;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.utils.Utils;

import java.util.List;

class PermissionLifecycleObserver implements LifecycleObserver {

    private final String[] mPermissions;

    private final int mRequestCode;
    /**
     * Base for the request code; nothing in this class assigns it after initialization.
     */
    private static int REQUEST_CODE = 3000;
    @Nullable
    private PermissionUtils.PermissionCheckCallBack mCheckCallBack;
    @Nullable
    private AlertDialog mPermissionDialog;

    PermissionLifecycleObserver(String... permissions){
        mPermissions = permissions;
        // Masking keeps the code within 0..255: 3000 + 1 = 3001, and 3001 & 0xff = 185.
        mRequestCode = ((REQUEST_CODE + 1) & 0xff);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
        Logs.w("AppSports","owner "+owner);
        // A fragment that is not attached returns null from getActivity, so the check is skipped
        // for that resume.
        Activity activity = null;
        if (owner instanceof Activity) {
            activity = (Activity) owner;
        } else if (owner instanceof Fragment) {
            activity = ((Fragment) owner).getActivity();
        }
        if(activity != null){
            checkAndRequestPermissions(activity, mPermissions);
        }
    }

    boolean checkAndRequestPermissions(Activity activity, String[] permissions) {
        if (activity != null) {
            List<String> noGrantedPermissions = PermissionUtils.checkMorePermissions(activity, permissions);
            if (noGrantedPermissions != null && noGrantedPermissions.size() > 0) {
                Logs.d("AppSports", "noGrantedPermissions.size > 0");
                // While the dialog is showing, no new system request is started on top of it.
                if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
                    Logs.d("AppSports", "mPermissionDialog.isShowing()");
                } else {
                    PermissionUtils.requestMorePermissions(activity, noGrantedPermissions, mRequestCode);
                }
            }
            // Runs only when nothing is missing: in the abroad flavor the guide opens once, and
            // the stored flag stops later resumes from opening it again.
            if(noGrantedPermissions != null && noGrantedPermissions.size()==0 && Utils.flavorAreaAbroad() && 
            !SharedPreferencesManager.getBoolean("abroad_guide_setted", false) &&
            activity != null){
                gotoGuide(activity);
                SharedPreferencesManager.putBoolean("abroad_guide_setted", true);
            }
            // True for any non-null activity, whether or not the permissions are granted.
            return true;
        } else {
            Log.w("AppSports", "warming : no activity ");
            return false;
        }
    }

    private void initPermissionCheckCallBack(final Activity activity) {
        mCheckCallBack = new PermissionUtils.PermissionCheckCallBack() {

            @Override
            public void onHasPermission() {

            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... params) {

                Logs.d("AppSports", "mibdu:onUserHasAlreadyTurnedDown");
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... params) {
                Logs.d("AppSports", "mibdu:onUserHasAlreadyTurnedDownAndDontAsk");
                // After never-ask-again the system prompt no longer appears, so only the settings
                // remain; passing true makes declining finish the activity.
                checkPermissionsDialog(activity,params,true);
            }
        };
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        dismissPermissionDialog();
    }

    private void goAppInfoSetting() {
        // Uses the application context, so opening the settings does not depend on the activity
        // that showed the dialog.
        PermissionUtils.toAppSetting(SportsApplication.sAppContext);
    }

    private void dismissPermissionDialog() {
        if (mPermissionDialog != null) {
            if (mPermissionDialog.isShowing()) {
                mPermissionDialog.dismiss();
            }
            // Clearing the reference makes the next checkPermissionsDialog call build a new dialog
            // whose buttons use that call's context and flag.
            mPermissionDialog = null;
        }
    }

    /**
     * Joins one tip for each of the four recognised permissions; any other permission adds
     * nothing, so a list with none of them gives an empty string.
     */
    private String noPermissionMessageTips(Context context, String[] permissions) {
        StringBuilder sb = new StringBuilder();
        for (String permission: permissions) {
            switch (permission) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    sb.append(context.getString(R.string.storage_permission_tips));
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    sb.append(context.getString(R.string.location_permission_tips));
                    break;
                case Manifest.permission.CAMERA:
                    sb.append(context.getString(R.string.camera_permission_tips));
                    break;
                case Manifest.permission.READ_CONTACTS:
                    sb.append(context.getString(R.string.read_contacts_tips));
                    break;
                default: break;
            }

        }
        return sb.toString();
    }

    private void checkPermissionsDialog(final Context context, final String[] permissions, final boolean cancelFinish) {
        String tips = noPermissionMessageTips(context, permissions);

        if (mPermissionDialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.permission_title);
            builder.setMessage(String.format(context.getString(R.string.permissions_tip), tips));
            // Without a cancel path the user must press a button, and both buttons clear the
            // dialog.
            builder.setCancelable(false);
            builder.setPositiveButton(context.getString(R.string.allow), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goAppInfoSetting();
                    dismissPermissionDialog();
                }
            });
            builder.setNegativeButton(context.getString(R.string.not_allow), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissPermissionDialog();

                    // The cast assumes the context is an Activity, which the refusal callback
                    // supplies.
                    if (cancelFinish && context != null) {
                        ((Activity) context).finish();
                    }
                }
            });
            mPermissionDialog = builder.create();
        }
        // A reused dialog keeps its old text, so the message is set again from this call's tips
        // before it is shown.
        if (!mPermissionDialog.isShowing()) {
            mPermissionDialog.setMessage(String.format(context.getString(R.string.permissions_tip), tips));
            mPermissionDialog.show();
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The callback is built before the request-code check, so it exists even if the first
        // result comes from another request.
        if (mCheckCallBack == null) {
            initPermissionCheckCallBack(activity);
        }
        // Results carrying any other request code are ignored.
        if (mRequestCode == (requestCode)) {
            PermissionUtils.onRequestMorePermissionsResult(activity, permissions, mCheckCallBack);
        }
    }

    public void gotoGuide(Context context) {
        Logs.d("AppSports", "jumpToGuideForUserInfo() --- >");
        Intent intent = new Intent();
        intent.setClass(context, GuideForUserInfoSettingsActivity.class);
        context.startActivity(intent);
    }
}

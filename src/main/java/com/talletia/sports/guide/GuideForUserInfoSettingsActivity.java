/*
 * Runs a four-step first-use guide that collects the user's gender, birthday, height and weight on
 * the pages of one ViewFlipper. index tracks the current page as a position in FlipperViews.
 * nextStep moves forward with a slide animation, and the toolbar's up button moves back. On the
 * weight page, nextStep saves instead of advancing. Saving writes the values to a preferences
 * file, fills a UserData handed to WatchDataRepository and UserCenterMgr, and sets a guide-done
 * flag. If Bluetooth exists but is off, the user is first asked to enable it; then, or at once
 * otherwise, a done event is posted through MainViewModel and the activity finishes.
 */
package com.talletia.sports.guide;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import cn.dradaria.accountsdk.common.SharedPreferencesUtil;
import com.talletia.mifavor.widget.DatePickerZTE;
import com.talletia.mifavor.widget.NumberPickerZTE;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.home.viewmodel.MainViewModel;
import com.talletia.sports.user.ChronoUtil;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.source.WatchDataRepository;

import java.util.Calendar;

public class GuideForUserInfoSettingsActivity extends AppCompatActivity {
    private static final String TAG = "GuideForUserInfoSettingsActivity";
    /**
     * CONSTANT_0 marks the first page when back compares index.
     */
    private static final int CONSTANT_0 = 0;
    private static final int CONSTANT_1 = 1;
    private static final int CONSTANT_2 = 2;
    private static final int CONSTANT_3 = 3;

    /**
     * Created in initData, where internal builds also copy account fields from the launching
     * intent. Gender, birthday, height and weight are filled only in saveUserInfoData.
     */
    private UserData mUserData;
    private ViewFlipper mGeneralInfoVf;
    private ViewFlipper mGenderManVf;
    private ViewFlipper mGenderWomanVf;
    private int genderViewFlipperCount;
    private DatePickerZTE mDatePicker;
    private NumberPickerZTE mHeightNumberPicker;
    private NumberPickerZTE mWeightNumberPicker;
    /**
     * 1 means the man option is selected and 2 the woman option. The two gender handlers keep this
     * value in step with both gender flippers.
     */
    private int genderIndex = 1;//MALE --> default
    /**
     * The current page. nextStep and back keep it between 0 and 3, so FlipperViews.values()[index]
     * always names a page.
     */
    private int index = 0;
    private MainViewModel mMainViewModel;
    /**
     * Null when the view model reports no adapter. In that case saving finishes the guide straight
     * away.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private WatchDataRepository mWatchDataRepository;

    //引导顺序
    enum FlipperViews {
        /**
         * Each index equals its constant's ordinal and page position, so nextStep can map index to
         * a constant through values()[index]. All four pages share the user_info title.
         */
        SET_GENDER_VIEW(0, R.string.user_info),
        SET_BIRTHDAY_VIEW(1, R.string.user_info),
        SET_HEIGHT_VIEW(2, R.string.user_info),
        SET_WEIGHT_VIEW(3, R.string.user_info);

        private final int index;
        private final int title;

        FlipperViews(int index, int title) {
            this.index = index;
            this.title = title;
        }

        public int index() {
            return index;
        }

        public int title() {
            return title;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logs.d(TAG, "onCreate() --->");
        super.onCreate(savedInstanceState);
        // initData must run before checkBluetoothFunction, which uses the MainViewModel it
        // creates. initView must run before setActionBar, whose findViewById needs the content
        // view.
        initData();
        initView();
        setActionBar();
        checkBluetoothFunction(this);
    }

    private void initData() {
        Logs.d(TAG, "initData() --->");
        if (mUserData == null) {
            mUserData = new UserData();
        }
        if (mWatchDataRepository == null) {
            mWatchDataRepository = WatchDataRepository.getInstance();
        }

        mMainViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(MainViewModel.class);
        Intent intent = getIntent();
        // Internal builds take the account from intent extras and use the phone extra as both
        // userId and phone, but only when it is non-empty. Other builds read the user id from
        // SharedPreferencesManager, falling back to the default passed there.
        if (Utils.flavorAreaInternal()) {
            if (intent != null) {
                String userId = intent.getStringExtra("USER_PHONE");
                String headImage = intent.getStringExtra("USER_IMAGE_ICON_URL");
                String token = intent.getStringExtra("USER_TOKEN");
                if (!TextUtils.isEmpty(userId)) {
                    mUserData.userId = userId;
                    mUserData.accessToken = token;
                    mUserData.phone = userId;
                    mUserData.setHeadIconUrl(headImage);
                }
            }
        } else {
            mUserData.userId = SharedPreferencesManager.getString("USER_ID", "100");
        }
    }

    private void initView() {
        setContentView(R.layout.activity_user_set_info_guide);
        Log.d(TAG, "initView()-----");

        mGeneralInfoVf = findViewById(R.id.vf_user_general_info);
        mGenderManVf = findViewById(R.id.vf_man);
        mGenderWomanVf = findViewById(R.id.vf_woman);
        genderViewFlipperCount = mGenderWomanVf.getChildCount();

        mDatePicker = findViewById(R.id.user_guide_birthday_datePicker);
        mHeightNumberPicker = findViewById(R.id.user_guide_height_numberPicker);
        mWeightNumberPicker = findViewById(R.id.user_guide_weight_numberPicker);

        // The birthday starts at 1 January 1990. Calendar months are zero-based, and the picker is
        // given that same month value, so getMonth can later go straight back into Calendar.MONTH.
        Calendar jan1990 = Calendar.getInstance();
        jan1990.set(1990, 0, 1);//Calendar.JANUARY = 0;
        mDatePicker.updateDate(jan1990.get(Calendar.YEAR), jan1990.get(Calendar.MONTH), jan1990.get(Calendar.DAY_OF_MONTH));
        mDatePicker.setInputSize(36);

        // Height runs from 30 to 260 and starts at 170; weight runs from 6 to 500 and starts at
        // 55. Both are saved as the picker's int values.
        mHeightNumberPicker.setMinValue(30);
        mHeightNumberPicker.setMaxValue(260);
        mHeightNumberPicker.setValue(170);
        mHeightNumberPicker.setInputSize(36);


        mWeightNumberPicker.setMinValue(6);
        mWeightNumberPicker.setMaxValue(500);
        mWeightNumberPicker.setValue(55);
        mWeightNumberPicker.setInputSize(36);
    }

    private void setActionBar() {
        Toolbar guide_toolbar = findViewById(R.id.guide_toolbar);
        if (guide_toolbar != null) {
            guide_toolbar.setTitle(getResources().getString(R.string.user_info));
            guide_toolbar.setNavigationIcon(R.drawable.arrow_back);
        }
        setSupportActionBar(guide_toolbar);
        if (getSupportActionBar() != null) {
            Logs.d(TAG, "getSupportActionBar() != null");
            getSupportActionBar().setDisplayShowHomeEnabled(false);   // 隐藏主页面图标
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);    // 设置返回按钮可用
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);   // 设置显示标题
        }
    }

    private void checkBluetoothFunction(Context context) {
        mMainViewModel.checkBleEnable(context);
        mBluetoothAdapter = mMainViewModel.checkBluetoothEnable(context);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Logs.d(TAG, "onOptionsItemSelected() ---> ");
        int itemId = item.getItemId();
        // The toolbar's up arrow steps back one page instead of leaving the guide.
        if (android.R.id.home == itemId) {
            Logs.d(TAG, "onOptionsItemSelected()--> ItemId = R.id.home");
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key may not leave the guide before the info is set
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the hardware back button never closes or rewinds
            // the guide. Only the toolbar arrow moves back.
            Utils.showToast(this, R.string.please_set_your_info);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        Logs.d(TAG, "home.back()-->");
        // On the first page there is no earlier page, so the user only gets a reminder toast.
        if (index == CONSTANT_0) {
            Logs.d(TAG, "index == CONSTANT_0");
            Utils.showToast(this, R.string.please_set_your_info);
        }

        // Moving back plays the mirror of the forward animations: the new page slides in from the
        // left and the old one leaves to the right.
        if (index > CONSTANT_0) {
            --index;
            Logs.d(TAG, "index = " + index);
            mGeneralInfoVf.setInAnimation(this, R.anim.anim_user_settings_guide_left_come_in);
            mGeneralInfoVf.setOutAnimation(this, R.anim.anim_user_settings_guide_right_out);
            addEvent();
            mGeneralInfoVf.showPrevious();
        }
    }

    //Guide to the next step...
    public void nextStep(View view) {
        Logs.d(TAG, "nextStep() --->");
        if (canGoNextStep(index)) {
            // On the weight page, the last one, saving replaces advancing. On the other pages
            // index rises by one, so it never passes 3.
            if (FlipperViews.values()[index] == FlipperViews.SET_WEIGHT_VIEW) {
                goToMainPage(FlipperViews.SET_WEIGHT_VIEW, false);
            } else {
                ++index;
                Logs.d(TAG, "index = " + index);
                mGeneralInfoVf.setInAnimation(this, R.anim.anim_user_settings_guide_right_come_in);
                mGeneralInfoVf.setOutAnimation(this, R.anim.anim_user_settings_guide_lerf_out);
                addEvent();
                mGeneralInfoVf.showNext();
            }
        }
    }

    private void goToMainPage(FlipperViews viewId, boolean finishAffinity) {
        if (viewId != null) {
            saveUserInfoData(viewId, finishAffinity);
        }
    }

    public void genderSelectMan(View view) {
        Log.d(TAG, "enter genderSelect genderIndex : " + genderIndex);
        // Choosing the gender already selected returns early. Otherwise both flippers step
        // together so each shows the state matching the choice; flipping again on a repeated tap
        // would put them out of step with genderIndex.
        if (genderIndex == 1) {
            return;
        }
        mGenderManVf.showPrevious();
        mGenderWomanVf.showPrevious();
        genderIndex = 1;
        Log.d(TAG, "change genderSelect genderIndex : " + genderIndex);
    }

    public void genderSelectWoman(View view) {
        Log.d(TAG, "enter genderSelectWoman genderIndex : " + genderIndex);
        if (genderIndex == 2) {
            return;
        }

        mGenderManVf.showNext();
        mGenderWomanVf.showNext();
        genderIndex = 2;
        Log.d(TAG, "change genderSelectWoman genderIndex : " + genderIndex);
    }

    private void addEvent() {
        mGeneralInfoVf.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private Calendar getCalendarFromDatePicker() {
        // The calendar starts at the current moment and only its year, month and day are replaced,
        // so the time-of-day fields stay at now.
        Calendar calendar = Calendar.getInstance();

        if (mDatePicker != null) {
            //对应用户出生日期
            calendar.set(Calendar.YEAR, mDatePicker.getYear());
            calendar.set(Calendar.MONTH, mDatePicker.getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, mDatePicker.getDayOfMonth());
        }
        return calendar;
    }

    public void saveUserInfoData(FlipperViews position, boolean finishAffinity) {
        Logs.d(TAG, "saveUserInfoData() --->");
        // If any picker is missing, nothing is saved, but the Bluetooth check and finishing below
        // still run.
        if (mDatePicker != null && mHeightNumberPicker != null && mWeightNumberPicker != null) {
            SharedPreferencesUtil sharedPreferencesHelper = new SharedPreferencesUtil(this,
                    "userdata.xml");
            Calendar finalCalendar = getCalendarFromDatePicker();
            // The picked date is turned into a LocalDate and formatted with ChronoUtil's
            // formatter. The same string goes to the preferences file and to UserData.
            String birthday = ChronoUtil.date2LocalDate(finalCalendar.getTime()).format(ChronoUtil.getFormatter());
            sharedPreferencesHelper.put("GENDER", genderIndex);
            sharedPreferencesHelper.put("BIRTHDAY", birthday);
            sharedPreferencesHelper.put("HEIGHT", mHeightNumberPicker.getValue());
            sharedPreferencesHelper.put("WEIGHT", mWeightNumberPicker.getValue());
            if (mUserData != null) {
                // The preferences file keeps genderIndex as 1 or 2, but UserData gets 2 -
                // genderIndex: man (1) becomes 1 and woman (2) becomes 0.
                mUserData.gender = 2 - genderIndex;
                mUserData.birthday = birthday;
                mUserData.height = String.valueOf(mHeightNumberPicker.getValue());
                mUserData.weight = String.valueOf(mWeightNumberPicker.getValue());
            }
            Log.d(TAG, "GENDER:" + mUserData.getGender() +
                    "/BIRTHDAY:" + mUserData.getBirthday() +
                    "/HEIGHT:" + mUserData.getHeight() +
                    "/WEIGHT:" + mUserData.getWeight());
            if (mWatchDataRepository == null) {
                mWatchDataRepository = WatchDataRepository.getInstance();
            }
            mWatchDataRepository.saveUserPersonalData(mUserData);
            // Internal builds register the login with the user id before the user data is handed
            // to UserCenterMgr.
            if (Utils.flavorAreaInternal()) {
                UserCenterMgr.get().onUserLogin(mUserData.getUserId());
            }
            UserCenterMgr.get().setUserData(mUserData);
            // Records in SharedPreferencesManager that the guide has been completed.
            SharedPreferencesManager.putBoolean("nubia_guide_bonded", true);
        }
        // If the adapter exists but is off, the app asks to enable it with request code 2003 and
        // finishes when that prompt returns. Otherwise it signals completion and finishes.
        if (mBluetoothAdapter != null && (!mBluetoothAdapter.isEnabled())) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 2003);
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        // Posts a one-entry map keyed GUIDE_FOR_USER_INFO_SETTINGS_DONE with an empty value before finishing.
        mMainViewModel.getUserInfoSetDoneEvent().setValue(handlerEventMap(MainViewModel.GUIDE_FOR_USER_INFO_SETTINGS_DONE, ""));
        finish();
    }

    /**
     * Packs one code and value into a SparseArray, which is the payload the done event carries.
     */
    private static SparseArray<Object> handlerEventMap(int code, Object obj) {
        SparseArray<Object> eventMap = new SparseArray<>();
        eventMap.put(code, obj);
        return eventMap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable-Bluetooth prompt's request code is handled. It finishes whatever the
        // resultCode, so declining to enable Bluetooth still completes the guide.
        if (requestCode == 2003) {
            finishActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean canGoNextStep(int step) {
        return true;
    }
}

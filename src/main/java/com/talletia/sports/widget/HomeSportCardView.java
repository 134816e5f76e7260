/*
 * Home card summarising today's activity: steps against a step target with a percentage, calories
 * from steps plus recorded workouts, workout minutes, and a football record count. The constructor
 * binds the layout, asks the view model to load today's steps, and, if the context is a
 * LifecycleOwner, observes the repository's sport target and sport record list. subscribeToEvent
 * adds observers for the view model's step target and today's steps. Step and workout calories are
 * stored in the view model and summed by updateDailyTotalCal. refreshProgress recomputes the
 * percentage from the step and target values held in the binding.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.aim.SportTargetUI;
import com.talletia.sports.aim.SportsAimActivity;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.databinding.HomeStatusCardSportBinding;
import com.talletia.sports.home.health.FootballListActivity;
import com.talletia.sports.home.health.SportsRecordActivity;
import com.talletia.sports.home.health.StepActivity;
import com.talletia.sports.home.health.model.HomeSportCardViewModel;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.operator.data.SportsRecordData;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;

public class HomeSportCardView extends HomeBaseCardView {


    /**
     * Besides updating views, this binding holds today's step count and target step;
     * refreshProgress reads both back from it.
     */
    private HomeStatusCardSportBinding mHomeStatusCardSportBinding;
    private View homeSPortsCard;
    private HomeSportCardViewModel model;
    private Context context;

    public HomeSportCardView(Context context, @NonNull LayoutInflater inflater, ViewGroup container,
                             Class<HomeSportCardViewModel> viewModelClass ) {
        super(context);
        this.context = context;
        model = createViewModel(viewModelClass);
        dataBinding(inflater, container);
        model.loadStepDataToday();
        initData();
    }

    private void initData() {
        initTargetData();
        initSportRecordData();
    }

    private void initSportRecordData() {
        // The repository observers are registered only when the context is itself a lifecycle
        // owner; otherwise the target and records never reach the card.
        if (context != null && context instanceof LifecycleOwner) {
            UserCenterMgr.get().getWatchDataRepository().getSportRecordLiveData()
                    .observe((LifecycleOwner)context, new Observer<List<SportRecord>>() {
                        @Override
                        public void onChanged(List<SportRecord> sportRecords) {
                            // Each emitted list refreshes both today's totals and the football
                            // count.
                            parseTodaySportRecords(sportRecords);
                            parseFootballRecords(sportRecords);
                        }
                    });
        }
    }

    private void parseFootballRecords(List<SportRecord> sportRecords) {
        int number = 0;
        if (sportRecords != null) {
            for (SportRecord sportRecord : sportRecords) {
                // Football records are counted by type alone, with no date filter.
                if (SportsRecordData.isFootballType( sportRecord.mType )) {
                    number ++;
                }
            }
        }
        mHomeStatusCardSportBinding.setFootballCount(number);
        // The day count is written only when at least one football record exists; with zero
        // records the previously bound day count stays.
        if (number > 0){
            long days = WatchDataRepository.getInstance().getDaysFromFirstDay(LocalDate.now());
            mHomeStatusCardSportBinding.setFootballDays((int) days);
        }
    }

    private void parseTodaySportRecords( List<SportRecord> sportRecords ) {
        int todayTotalCal = 0;
        int todayTotalDuration = 0;
        // Midnight of the current local date is turned into epoch seconds with a zero offset, and
        // records at or after that second count as today's.
        long todayFirstSecond = LocalDateTime.now().withHour(0).withMinute(0).withSecond(0)
                .toEpochSecond( ZoneOffset.UTC );
        // A null list leaves both totals at zero, and those zeros are still written to the card.
        for (int i = 0; sportRecords != null && i < sportRecords.size(); i++) {
            SportRecord sportRecord = sportRecords.get( i );
            if (sportRecord.mEpochSecond >= todayFirstSecond) {
                todayTotalCal += sportRecord.mCalories;
                // Each record's duration is converted to minutes separately before it is added to
                // the total.
                todayTotalDuration += TimeUtils.secondToMnt( sportRecord.mDuration );
            }
        }
        // The value is kept in the view model so updateDailyTotalCal can add it to the step
        // calories set by the step observer.
        model.setDailySportRecordCal(todayTotalCal);
        mHomeStatusCardSportBinding.bottom.setTodayDuration(todayTotalDuration);
        mHomeStatusCardSportBinding.executePendingBindings();
        updateDailyTotalCal();
    }

    private void initTargetData() {
        if (context != null && context instanceof LifecycleOwner) {
            WatchDataRepository.getInstance().getSportTargetLiveData().observe((LifecycleOwner) context,
                    new Observer<SportTargetUI>() {
                        @Override
                        public void onChanged(SportTargetUI sportTargetUI) {
                            // A null target leaves the previous target and progress unchanged.
                            if (sportTargetUI != null && mHomeStatusCardSportBinding != null) {
                                mHomeStatusCardSportBinding.setTargetStep(sportTargetUI.mDailySteps);
                                mHomeStatusCardSportBinding.bottom.setTargetCalorie( sportTargetUI.mDailyCal );
                                mHomeStatusCardSportBinding.executePendingBindings();
                                refreshProgress();
                            }
                        }
                    });
        }
    }

    @NonNull
    @Override
    public LinearLayout.LayoutParams getCardLayoutParams() {
        LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // getDimension gives pixels as a float, and the cast truncates the fraction.
        layoutParams.bottomMargin = (int) SportsApplication.sAppContext.getResources().getDimension(R.dimen.card_bottom_margin);
        return layoutParams;
    }

    @Override
    public View dataBinding(@NonNull LayoutInflater inflater, ViewGroup container) {

        View view = inflater.inflate( R.layout.home_status_card_sport, container, false);
        // The view is added to this card before binding; the binding wraps the same view, so the
        // returned root is the child just added.
        addView(view);
        mHomeStatusCardSportBinding = HomeStatusCardSportBinding.bind(view);
        mHomeStatusCardSportBinding.setViewmodel(model);

        mHomeStatusCardSportBinding.stepContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), StepActivity.class));
            }
        });

        mHomeStatusCardSportBinding.title.sportsWeekly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity( new Intent( getContext(), SportsAimActivity.class ) );
            }
        });

        // The title gets the sport status string and false or zero for its other arguments before
        // it is handed to the binding.
        model.titleViewModel.init( R.string.home_frag_status_sport, false, 0, false, 0);
        mHomeStatusCardSportBinding.setTitleViewModel(model.titleViewModel);
        // The bottom area and the title text both open the sport record list.
        homeSPortsCard = view.findViewById( R.id.bottom );
        homeSPortsCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity( new Intent( getContext(), SportsRecordActivity.class ) );
            }
        });

        mHomeStatusCardSportBinding.title.title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().startActivity( new Intent( getContext(), SportsRecordActivity.class ) );
            }
        });
        mHomeStatusCardSportBinding.footballRecord.setOnClickListener((v)->{
            getContext().startActivity(new Intent(getContext(), FootballListActivity.class));
        });

        return mHomeStatusCardSportBinding.getRoot();

    }

    public void subscribeToEvent(LifecycleOwner owner) {
        // This step target and the repository target from initTargetData both write the bound
        // target, so whichever emits last wins.
        model.observeStepTarget().observe(owner, (targetStep)-> {
            if (targetStep != null) {
                mHomeStatusCardSportBinding.setTargetStep(targetStep);
                mHomeStatusCardSportBinding.executePendingBindings();
                refreshProgress();
            }
        });

        model.getTodayStep().observe(owner, (step) -> {
            Log.d("steps_", "onchange "+step);
            if (step != null) {
                // The count goes both into the bound variable that refreshProgress reads and
                // straight into the text view.
                mHomeStatusCardSportBinding.setTodayStep(step.getTotalSteps());
                mHomeStatusCardSportBinding.todayStepValue.setText(String.valueOf(step.getTotalSteps()));
                mHomeStatusCardSportBinding.executePendingBindings();
                // Step calories feed the combined total before progress is recomputed with the new
                // count.
                model.setDailyStepCal(step.getTotalCalorie());
                updateDailyTotalCal();
                refreshProgress();
            }
        });
        
    }

    private void updateDailyTotalCal() {
        // Both the step observer and the record observer call this, so the total is complete once
        // both sources have reported.
        mHomeStatusCardSportBinding.bottom.setTodayCalorie( model.getDailyStepCal() + model.getDailySportRecordCal() );
    }

    /**
     * Gives an integer percentage with truncation: 4500 steps against 6000 gives 450000 / 6000 =
     * 75. A zero target leaves 0, and steps above the target give more than 100.
     */
    private void refreshProgress() {
        int todayStep = mHomeStatusCardSportBinding.getTodayStep();
        int targetStep = mHomeStatusCardSportBinding.getTargetStep();
        int progress = 0;
        if (targetStep != 0) {
            progress = todayStep * 100 / targetStep;
        }
        mHomeStatusCardSportBinding.setProgress(progress);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected int getCardBackground() {
        return 0;
    }


}

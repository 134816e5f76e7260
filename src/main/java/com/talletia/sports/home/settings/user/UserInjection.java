/*
 * Builds the UserRepository from the SportsDatabase singleton, giving its local data source the
 * application context plus the user and step DAOs.
 */
package com.talletia.sports.home.settings.user;

import android.content.Context;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.settings.user.source.UserLocalDataSource;
import com.talletia.sports.home.settings.user.source.UserRepository;
import com.talletia.sports.home.settings.user.source.db.SportsDatabase;

/**
 * Enables injection of data sources.
 */
public final class UserInjection {

    public static UserRepository getRepository(Context context) {
        SportsDatabase database = SportsDatabase.getInstance();
        return UserRepository.getInstance(UserLocalDataSource.getInstance(context.getApplicationContext(),
                database.userDataDao(), database.stepDataDao()));
    }

    /**
     * This form is for callers without a Context and uses the application context held on
     * SportsApplication.
     */
    public static UserRepository get() {
        return getRepository(SportsApplication.sAppContext);
    }
}

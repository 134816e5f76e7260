package com.talletia.sports.home.health.calendar;

/** Why a calendar's selected date changed. */
public enum DateChangeBehavior {
    INITIALIZE, CLICK, PAGE
}

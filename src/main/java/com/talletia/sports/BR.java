/*
 * Assigns each bindable name a distinct int id, numbered consecutively from 0 to 40, and code
 * refers to a property or object by that id. The order is not alphabetical, so an id says nothing
 * about its name. Callers should use these constants rather than literal numbers.
 */
package com.talletia.sports;

public class BR {
  /**
   * _all takes 0, the lowest id, kept apart from the named entries 1 to 40.
   */
  public static final int _all = 0;
  public static final int fatBurningMnt = 1;
  public static final int avgStepFrequency = 2;
  public static final int extremeMnt = 3;
  public static final int distance = 4;
  public static final int todayStep = 5;
  public static final int minHr = 6;
  public static final int cal = 7;
  public static final int duration = 8;
  public static final int sportCount = 9;
  /**
   * Some ids name whole objects (sportsViewModel, viewmodel, titleViewModel, handlers) rather than
   * single values.
   */
  public static final int sportsViewModel = 10;
  public static final int anaerobicMnt = 11;
  public static final int warmUpMnt = 12;
  public static final int minSpeed = 13;
  public static final int totalDistance = 14;
  public static final int totalDuration = 15;
  public static final int footballDate = 16;
  public static final int totalCalorie = 17;
  public static final int maxHr = 18;
  public static final int footballCount = 19;
  public static final int viewmodel = 20;
  public static final int aerobicMnt = 21;
  public static final int maxSpeed = 22;
  public static final int heartMax = 23;
  public static final int titleViewModel = 24;
  public static final int avgPace = 25;
  public static final int todayCalorie = 26;
  /**
   * duration (8), durationString (27) and durationSecond (35) are separate ids, so each can be
   * used on its own.
   */
  public static final int durationString = 27;
  public static final int avgSpeed = 28;
  public static final int avgHr = 29;
  public static final int todayDuration = 30;
  public static final int targetCalorie = 31;
  public static final int heartRate = 32;
  public static final int totalDays = 33;
  public static final int handlers = 34;
  public static final int durationSecond = 35;
  public static final int progress = 36;
  public static final int step = 37;
  public static final int targetStep = 38;
  public static final int footballDays = 39;
  public static final int heartMin = 40;
}

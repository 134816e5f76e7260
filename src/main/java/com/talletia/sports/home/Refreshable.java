package com.talletia.sports.home;

/** A tab of the main screen that can show its content afresh (the sport and newer device tabs). */
public interface Refreshable {
    void refreshView();
}

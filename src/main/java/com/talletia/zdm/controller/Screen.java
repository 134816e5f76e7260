/*
 * Abstracts a UI screen: its native object, data updates and background state.
 */
package com.talletia.zdm.controller;

public interface Screen {

    public Object getUiScreen();

    public void onUpdateScreenData(Object userData);

    public boolean isBackground();
}

/*
 * Holds one boolean flag, initially true, that subclasses and same-package code read and set.
 */
package com.talletia.zdm.util;

public class LockObject{
    private boolean waitable = true;

    protected boolean getWaitable(){
        return waitable;
    }

    protected void setWaitable(boolean check){
        this.waitable = check;
    }
}

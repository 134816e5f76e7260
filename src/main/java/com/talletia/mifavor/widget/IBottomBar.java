package com.talletia.mifavor.widget;

/** Marks a screen part of the library that may sit above a bottom bar. */
public interface IBottomBar {
}

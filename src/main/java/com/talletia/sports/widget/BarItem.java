package com.talletia.sports.widget;

/**
 * The position of a bar and the value range it shows.
 */
public class BarItem {
    /**
     * Zero-based bar index. A bar whose low and high are both zero is skipped when drawn.
     */
    int position;
    int lowValue;
    int highValue;

}

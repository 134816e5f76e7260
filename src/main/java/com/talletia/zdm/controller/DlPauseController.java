/*
 * Declares an empty type that MmiController.getDlPauseController returns.
 */
package com.talletia.zdm.controller;

public interface DlPauseController {
}

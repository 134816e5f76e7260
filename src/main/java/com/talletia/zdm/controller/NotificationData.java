package com.talletia.zdm.controller;

/**
 * The last status-bar notification a NotificationControllerInterface showed.
 */
public class NotificationData {
}

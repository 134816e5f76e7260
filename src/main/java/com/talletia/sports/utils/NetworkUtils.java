package com.talletia.sports.utils;

/** Utils under the name the web views use for their network check (isNetworkAvailable). */
public class NetworkUtils extends Utils {
}

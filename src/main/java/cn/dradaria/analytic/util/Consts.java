package cn.dradaria.analytic.util;

public class Consts {
    /** How long the traffic-control service stays bound with nothing to send, in ms. */
    public static long sUnBindServiceTimeout = 60 * 1000;
}

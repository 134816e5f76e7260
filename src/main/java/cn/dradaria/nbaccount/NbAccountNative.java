/*
 * Hands out one shared IEvent, a ReYunApisProxy supplied by the Singleton's create(), for
 * analytics tracking. It also offers static setters that switch the ReYun SDK's global environment
 * to release, test or dev.
 */
package cn.dradaria.nbaccount;

import com.dradaria.reyun.sdk.ReYunSDK;

public class NbAccountNative {

    /**
     * create() supplies the ReYunApisProxy that gDefault hands out through getDefault().
     */
    private static final Singleton<IEvent> gDefault = new Singleton<IEvent>() {
        @Override
        protected IEvent create() {
            return new ReYunApisProxy();
        }

    };

    public static IEvent getDefault() {
        return gDefault.get();
    }

    public static void setReyunReleaseEnvironment() {
        ReYunSDK.setEnvironment(ReYunSDK.Environment.Release);
    }

    public static void setReyunTestEnvironment() {
        ReYunSDK.setEnvironment(ReYunSDK.Environment.Test);
    }

    public static void setReyunDevEnvironment() {
        ReYunSDK.setEnvironment(ReYunSDK.Environment.Dev);
    }
}

package cn.dradaria.nbaccount;

/**
 * Picks the server environment of the account SDK's analytics (ReYun) through NbAccountNative.
 */
public class NbAccountEnvironment {

    public enum Environment {
        RELEASE,
        TEST,
        DEV,
    }

    public static void setEnv(Environment env) {
        switch (env) {
            case TEST:
                NbAccountNative.setReyunTestEnvironment();
                break;
            case DEV:
                NbAccountNative.setReyunDevEnvironment();
                break;
            default:
                NbAccountNative.setReyunReleaseEnvironment();
                break;
        }
    }
}

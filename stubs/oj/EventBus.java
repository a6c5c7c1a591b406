// Stand-in for greenrobot EventBus under the name one file uses for oj.c_2: getDefault() is
// org.greenrobot.eventbus.EventBus's default bus, the one oj.c_2 hands on to.
package oj;

public final class EventBus {

    private EventBus() {
    }

    public static org.greenrobot.eventbus.EventBus getDefault() {
        // Reaching oj.c_2 first registers its relay, so events posted here reach @oj.m_2 methods too.
        c_2.c();
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}

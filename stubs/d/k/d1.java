package d.k;

import android.content.Context;

/**
 * Stand-in for the push SDK (OneSignal 3.x, whose served versions do not resolve): o(ctx) gives the
 * start-up builder, whose a(z), a(boolean) and a() take the settings. The push service itself
 * cannot be had, so a() only keeps the settings it was given.
 */
public class d1 {

    public enum z { None, InAppAlert, Notification }

    public static n settings;

    public static n o(Context context) {
        return new n();
    }

    public static class n {
        public z displayOption = z.InAppAlert;
        public boolean unsubscribeWhenNotificationsAreDisabled;

        public n a(z option) {
            displayOption = option;
            return this;
        }

        public n a(boolean unsubscribe) {
            unsubscribeWhenNotificationsAreDisabled = unsubscribe;
            return this;
        }

        public void a() {
            settings = this;
        }
    }
}

/*
 * Maps a notification type code to a Notification2 and reloads the dialog timeouts from
 * configuration on every call. Types 0 and 1 return true at once, while types 2 and 3 build
 * blocking dialogs with their own timeout and default result.
 */
package com.talletia.zdm.notification;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;

public class NotificationFactory {
    /**
     * These are the type codes create accepts; any other value throws.
     */
    private static final int TYPE_NOT_SPECIFIED = 0;
    private static final int TYPE_BACKGROUND = 1;
    private static final int TYPE_INFORMATIVE = 2;
    private static final int TYPE_INTERACTIVE = 3;

    private static int interactiveTimeout;
    private static int informativeTimeout;
    private static ZdmConfiguration configStore;

    public static Notification2 create(int notificationType) {
        // Reloaded on each call, so a changed timeout applies to the next notification.
        loadConfig();
        Notification2 notification = null;
        switch (notificationType) {
        case TYPE_NOT_SPECIFIED:
            notification = new NotSpecifiedNotification();
            break;
        case TYPE_BACKGROUND:
            notification = new BackgroundNotification();
            break;
        case TYPE_INFORMATIVE:
            // The default result is true, so an informative notice that times out counts as
            // accepted.
            notification = new InformativeNotification(informativeTimeout, true);
            break;
        case TYPE_INTERACTIVE:
            // The default result is false, so an interactive prompt left unanswered counts as
            // rejected.
            notification = new InteractiveNotification(interactiveTimeout, false);
            break;
        default:
            throw new RuntimeException("Unknown Notification Type");
        }
        return notification;
    }

    /**
     * load default information from the configStore
     */
    private static void loadConfig() {
        configStore = ZdmConfiguration
                .getInstance2(App.getInstance().getApplicationContext());
        // Fallbacks passed to loadIntKey: 300 seconds for the interactive prompt and 5 for the
        // informative one.
        final int defaultInteractiveTimeout = 300;
        interactiveTimeout = configStore.loadIntKey("notif_interactive_timeout",
                defaultInteractiveTimeout);
        final int defaultInformativeTimeout = 5;
        informativeTimeout = configStore.loadIntKey(
                "notif_informative_timeout", defaultInformativeTimeout);
    }
}

/*
 * Scaffold, not the app's code: src/main/java/com/bralerix/eventbus/EventBusIndex.java stays out
 * of the build until every subscriber it names compiles. This placeholder lets IMEApplication
 * compile meanwhile; it indexes nothing, so EventBus finds subscriber methods by reflection.
 * Delete it when the real file joins the build. (It lies outside a package folder so that the
 * pom's exclude of the real file doesn't match it.)
 */
package com.bralerix.eventbus;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class EventBusIndex implements SubscriberInfoIndex {
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return null;
    }
}

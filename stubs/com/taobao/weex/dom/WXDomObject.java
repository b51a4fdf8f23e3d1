/*
 * Stand-in for the Weex SDK (com.taobao.weex), which is not served here. Written from the app's
 * calls only: a plain renderer that loads a bundle but runs no JavaScript.
 */
package com.taobao.weex.dom;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** A component's node: its ref and the event types the page listens to on it. */
public class WXDomObject {
    /**
     * Refs in this stub are counted up from 1 per process, unlike Weex, where the page's script
     * assigns them.
     */
    private static final AtomicInteger NEXT_REF = new AtomicInteger(1);

    private final String ref = String.valueOf(NEXT_REF.getAndIncrement());
    private final List<String> events = new CopyOnWriteArrayList<>();

    public String getRef() {
        return ref;
    }

    /** Event types the page listens to (e.g. "change"). */
    public List<String> getEvents() {
        return events;
    }

    /** Marks an event type as listened to by the page. */
    public void addEvent(String type) {
        if (type != null && !events.contains(type)) {
            events.add(type);
        }
    }
}

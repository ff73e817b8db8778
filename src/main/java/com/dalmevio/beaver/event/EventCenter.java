/*
 * Process-wide publish and subscribe hub. Listeners register per MessageType, and addMessage calls
 * notifyed on every listener registered for the message's type, synchronously on the caller's
 * thread. Messages are not queued, so a listener registered after a message was sent never sees
 * it.
 */
package com.dalmevio.beaver.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class EventCenter {
    private HashMap<MessageType, Set<EventListener>> mCollection = new HashMap<MessageType, Set<EventListener>>();
    private static EventCenter instance;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two first
     * callers from each building one.
     */
    public static EventCenter getInstance() {
        if (instance == null) {
            synchronized (EventCenter.class) {
                if (instance == null) {
                    instance = new EventCenter();
                }
            }
        }
        return instance;
    }

    private EventCenter() {
    }

    public interface EventListener {
        public void notifyed(EventMessage eventMessage);
    }

    /**
     * Listeners sit in a HashSet, so registering the same listener twice for one type keeps a
     * single entry.
     */
    public void regiestListener(EventListener listener, MessageType messageType) {
        if (mCollection.containsKey(messageType)) {
            mCollection.get(messageType).add(listener);
        } else {
            Set<EventListener> set = new HashSet<EventListener>();
            set.add(listener);
            mCollection.put(messageType, set);
        }
    }

    /**
     * Removing the last listener leaves an empty set in the map, which addMessage treats like no
     * registration.
     */
    public void unregiestListener(EventListener listener, MessageType messageType) {
        Set<EventListener> set = mCollection.get(messageType);
        if (set != null) {
            set.remove(listener);
        }
    }

    public void addMessage(EventMessage eventMessage) {
        Set<EventListener> set = mCollection.get(eventMessage.messageType);
        if (set == null || set.size() == 0) {
            return;
        }

        for (EventListener listener : set) {
            listener.notifyed(eventMessage);
            System.out.println("send Message:" + eventMessage.messageType);
        }
    }

}

/*
 * Carrier passed to EventCenter: messageType selects the listeners, mDate holds any payload, and
 * callback stays null unless the three-argument constructor sets it.
 */
package com.dalmevio.beaver.event;

public class EventMessage {
    public final MessageType messageType;
    public final Object mDate;
    public String callback;

    public EventMessage(MessageType messageType, Object date) {
        this.messageType = messageType;
        mDate = date;
    }

    public EventMessage(MessageType messageType, Object date, String callback) {
        this.messageType = messageType;
        mDate = date;
        this.callback = callback;
    }

}

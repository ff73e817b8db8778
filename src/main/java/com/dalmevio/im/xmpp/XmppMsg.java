/*
 * A Parcelable wrapper that lets a message text travel in an Intent or Bundle; only the text is
 * written and read back.
 */
package com.dalmevio.im.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The text of a message handed to the chat service.
 */
public class XmppMsg implements Parcelable {
	private final String mMessage;

	public XmppMsg(String message) {
		// Null becomes "", so getMessage never returns null and a parcelled null is restored as
		// empty.
		mMessage = message == null ? "" : message;
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mMessage);
	}

	public static final Parcelable.Creator<XmppMsg> CREATOR = new Parcelable.Creator<XmppMsg>() {
		public XmppMsg createFromParcel(Parcel in) {
			return new XmppMsg(in.readString());
		}

		public XmppMsg[] newArray(int size) {
			return new XmppMsg[size];
		}
	};
}

/*
 * Fills a GroupMessage from an XML message string with an XmlPullParser. It takes the attributes
 * of the message element and the text of the command, members and body elements. Parse or read
 * errors are printed, and whatever was filled before the error is returned.
 */
package com.dalmevio.im.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.jivesoftware.smack.packet.GroupMessage;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupMessageParser {
	private String msg;

	public GroupMessageParser(String message) {
		msg = message;
	}

	public GroupMessage getGroupMessageEntity() {

		String name;
		GroupMessage gmsg = new GroupMessage();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(msg));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					name = parser.getName();
					if ("message".equals(name)) {
						int count = parser.getAttributeCount();
						// Unrecognised attributes are ignored, and each recognised one simply
						// overwrites any earlier value.
						for (int i = 0; i < count; i++) {
							String key = parser.getAttributeName(i);
							if ("type".equals(key)) {
								gmsg.setChatType(parser.getAttributeValue(i));
							}
							if ("from".equals(key)) {
								gmsg.setFrom(parser.getAttributeValue(i));
							}
							if ("to".equals(key)) {
								gmsg.setTo(parser.getAttributeValue(i));
							}
							if ("groupid".equals(key)) {
								gmsg.setGroupid(parser.getAttributeValue(i));
							}
							if ("groupname".equals(key)) {
								gmsg.setGroupname(parser.getAttributeValue(i));
							}
						}
					} else if ("command".equals(parser.getName())) {
						// nextText moves the parser to the element's end tag, so the next() at the
						// loop bottom continues after it; it throws if the element holds child
						// elements.
						gmsg.setCommand(parser.nextText());
						break;
					} else if ("members".equals(parser.getName())) {
						gmsg.setMembers(parser.nextText());
						break;
					} else if ("body".equals(parser.getName())) {
						gmsg.setBody(parser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:

					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		// This is reached on both success and error, so fields absent from the XML stay unset on
		// the returned object.
		return gmsg;
	}
}

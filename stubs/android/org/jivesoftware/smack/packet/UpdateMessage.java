/*
 * Stands in for the chat server's own Smack extension org.jivesoftware.smack.packet.UpdateMessage,
 * which no served Smack has: a push from the server telling the client to refresh data, e.g.
 *   <message from="im.dalmevio.com" to="user@im.dalmevio.com" type="chat">
 *     <update xmlns="urn:dalmevio:im:update"><command>synccontact</command></update>
 *   </message>
 * ("synccontact": the company's contact list changed). See /work/notes/im-protocol.md.
 */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class UpdateMessage extends Packet {
	public static final String ELEMENT = "update";
	public static final String NAMESPACE = "urn:dalmevio:im:update";

	private String type = "chat";
	private String command = "";

	/** A received message carrying the update element. */
	public UpdateMessage(Message message) {
		super(message);
		type = message.getType().toString();
		Update update = message.getExtension(ELEMENT, NAMESPACE);
		if (update != null)
			command = update.command;
	}

	/** The message type attribute, e.g. "chat" or "error". */
	public String getType() {
		return type;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public XmlStringBuilder toXML() {
		XmlStringBuilder xml = new XmlStringBuilder();
		xml.halfOpenElement("message");
		addCommonAttributes(xml);
		xml.attribute("type", type);
		xml.rightAngelBracket();
		xml.append(new Update(command).toXML());
		xml.closeElement("message");
		return xml;
	}

	/** The update element inside a message. */
	public static class Update implements PacketExtension {
		final String command;

		Update(String command) {
			this.command = command;
		}

		public String getElementName() {
			return ELEMENT;
		}

		public String getNamespace() {
			return NAMESPACE;
		}

		public XmlStringBuilder toXML() {
			return new XmlStringBuilder(this).rightAngelBracket().element("command", command).closeElement(this);
		}
	}

	/** Parses the update element; registered with ProviderManager by KFXmppManager. */
	public static class Provider implements PacketExtensionProvider {
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			String command = "";
			int depth = parser.getDepth();
			while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
				if (parser.getEventType() == XmlPullParser.START_TAG && "command".equals(parser.getName()))
					command = parser.nextText();
			}
			return new Update(command);
		}
	}
}

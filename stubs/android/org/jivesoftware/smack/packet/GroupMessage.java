/*
 * Stands in for the chat server's own Smack extension org.jivesoftware.smack.packet.GroupMessage,
 * which no served Smack has. A server-side group service speaks the same format:
 *
 * A group stanza is a <message> with one extra child (ELEMENT/NAMESPACE below); as in the app's
 * GroupMessageParser, groupid and groupname are attributes, command and members child elements:
 *   <message to="group.im.dalmevio.com" id="..." type="chat">
 *     <body>{"type":0,"content":{...}}</body>           (absent for commands)
 *     <group xmlns="urn:dalmevio:im:group" groupid="owner#millis" groupname="...">
 *       <command>...</command><members>id1,id2</members>
 *     </group>
 *   </message>
 * Clients send every group stanza to the group service (KFTools.GROUP_ALLOCATOR + "." + domain).
 * The service keeps the groups (id, name, owner = id before "#", members) and sends out copies
 * from "<acting user id>@group.<domain>", type "chat":
 *   command ""        : the body to every member but the sender, with the current name and members.
 *   addmember         : creates the group when new (sender is owner); to old members but the sender
 *                       members = the added ids, to the added members members = the full list.
 *   delmember         : members = the removed ids, to all members before the removal but the sender;
 *                       to the sender (unless he removed himself) id "group_delmember_ack" and
 *                       members = the remaining list.
 *   getmember         : to the sender only, name and full member list; if he is no member (any
 *                       more), delmember with members = his id.
 *   setname           : stores groupname and sends it with the full list to the members but the sender.
 * See /work/notes/im-protocol.md.
 */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class GroupMessage extends Packet {
	public static final String ELEMENT = "group";
	public static final String NAMESPACE = "urn:dalmevio:im:group";

	private String type = "chat";
	private String body = "";
	private String groupid = "";
	private String groupname = "";
	private String command = "";
	private String members = "";

	public GroupMessage() {
	}

	/** A received message carrying the group element. */
	public GroupMessage(Message message) {
		super(message);
		type = message.getType().toString();
		body = message.getBody() == null ? "" : message.getBody();
		Group group = message.getExtension(ELEMENT, NAMESPACE);
		if (group != null) {
			groupid = group.groupid;
			groupname = group.groupname;
			command = group.command;
			members = group.members;
		}
	}

	public String getId() {
		return getPacketID();
	}

	/** The message type attribute, e.g. "chat" or "error". */
	public String getType() {
		return type;
	}

	public void setChatType(String type) {
		this.type = type == null || "".equals(type) ? "chat" : type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body == null ? "" : body;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid == null ? "" : groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname == null ? "" : groupname;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command == null ? "" : command;
	}

	public String getMembers() {
		return members;
	}

	public void setMembers(String members) {
		this.members = members == null ? "" : members;
	}

	@Override
	public XmlStringBuilder toXML() {
		XmlStringBuilder xml = new XmlStringBuilder();
		xml.halfOpenElement("message");
		addCommonAttributes(xml);
		xml.attribute("type", type);
		xml.rightAngelBracket();
		if (!"".equals(body))
			xml.element("body", body);
		xml.append(new Group(groupid, groupname, command, members).toXML());
		xml.closeElement("message");
		return xml;
	}

	/** The group element inside a message. */
	public static class Group implements PacketExtension {
		final String groupid, groupname, command, members;

		Group(String groupid, String groupname, String command, String members) {
			this.groupid = groupid;
			this.groupname = groupname;
			this.command = command;
			this.members = members;
		}

		public String getElementName() {
			return ELEMENT;
		}

		public String getNamespace() {
			return NAMESPACE;
		}

		public XmlStringBuilder toXML() {
			XmlStringBuilder xml = new XmlStringBuilder(this);
			xml.attribute("groupid", groupid).attribute("groupname", groupname).rightAngelBracket();
			xml.element("command", command).element("members", members);
			return xml.closeElement(this);
		}
	}

	/** Parses the group element; registered with ProviderManager by KFXmppManager. */
	public static class Provider implements PacketExtensionProvider {
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			String groupid = parser.getAttributeValue(null, "groupid");
			String groupname = parser.getAttributeValue(null, "groupname");
			String command = "", members = "";
			int depth = parser.getDepth();
			while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
				if (parser.getEventType() == XmlPullParser.START_TAG && "command".equals(parser.getName()))
					command = parser.nextText();
				else if (parser.getEventType() == XmlPullParser.START_TAG && "members".equals(parser.getName()))
					members = parser.nextText();
			}
			return new Group(groupid == null ? "" : groupid, groupname == null ? "" : groupname, command, members);
		}
	}
}

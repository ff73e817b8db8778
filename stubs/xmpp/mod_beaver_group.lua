-- Stand-in for the app's own group service at group.<domain> (a component of prosody.cfg.lua):
-- keeps the groups (id, name, members) and relays group messages and commands as the client code
-- expects them; the format is the one of stubs/android/org/jivesoftware/smack/packet/GroupMessage.
local st = require "util.stanza";
local jid_split = require "util.jid".split;
local new_id = require "util.id".short;

local NS = "urn:dalmevio:im:group";
local user_host = module:get_option_string("beaver_user_host", "im.dalmevio.com");
local groups = {}; -- id -> { name = string, members = { user ids in order } }

local function split(s)
	local list = {};
	for id in (s or ""):gmatch("[^,%s]+") do list[#list + 1] = id:lower(); end
	return list;
end

local function has(list, id)
	for _, m in ipairs(list) do if m == id then return true; end end
	return false;
end

local function without(list, ids)
	local rest = {};
	for _, m in ipairs(list) do if not has(ids, m) then rest[#rest + 1] = m; end end
	return rest;
end

local function send(actor, to, groupid, name, command, members, body, id)
	local m = st.message({ from = actor .. "@" .. module.host, to = to .. "@" .. user_host, type = "chat",
		id = id or new_id() });
	if body and body ~= "" then m:text_tag("body", body); end
	m:tag("group", { xmlns = NS, groupid = groupid, groupname = name or "" })
		:text_tag("command", command):text_tag("members", table.concat(members, ",")):up();
	module:send(m);
end

module:hook("message/host", function (event)
	local stanza = event.stanza;
	local g_el = stanza:get_child("group", NS);
	if stanza.attr.type == "error" or not g_el then return true; end
	local sender = jid_split(stanza.attr.from);
	local id, command = g_el.attr.groupid or "", g_el:get_child_text("command") or "";
	local listed = split(g_el:get_child_text("members"));
	local g = groups[id];
	local function out(to, cmd, members, body, name, stanza_id)
		send(sender, to, id, name or (g and g.name), cmd, members, body, stanza_id);
	end
	if id == "" or not sender then return true; end
	if command == "addmember" then
		if not g then
			g = { name = g_el.attr.groupname or "", members = { sender } };
			groups[id] = g;
		elseif not has(g.members, sender) then
			out(sender, "delmember", { sender });
			return true;
		end
		local before, added = g.members, {};
		for _, m in ipairs(listed) do
			if not has(before, m) and not has(added, m) then added[#added + 1] = m; end
		end
		g.members = {};
		for _, m in ipairs(before) do g.members[#g.members + 1] = m; end
		for _, m in ipairs(added) do g.members[#g.members + 1] = m; end
		for _, m in ipairs(before) do if m ~= sender then out(m, "addmember", added); end end
		for _, m in ipairs(added) do out(m, "addmember", g.members); end
	elseif not g or not has(g.members, sender) then
		-- unknown group, or the sender has left it: he is told he is no member
		out(sender, "delmember", { sender });
	elseif command == "delmember" then
		local before = g.members;
		g.members = without(before, listed);
		for _, m in ipairs(before) do if m ~= sender then out(m, "delmember", listed); end end
		if not has(listed, sender) then out(sender, "delmember", g.members, nil, nil, "group_delmember_ack"); end
		if #g.members == 0 then groups[id] = nil; end
	elseif command == "getmember" then
		out(sender, "getmember", g.members);
	elseif command == "setname" then
		g.name = g_el.attr.groupname or "";
		for _, m in ipairs(g.members) do if m ~= sender then out(m, "setname", g.members); end end
	elseif command == "" then
		local body = stanza:get_child_text("body");
		for _, m in ipairs(g.members) do if m ~= sender then out(m, "", g.members, body); end end
	end
	return true;
end);

-- Stand-in for the app's server-side update push (see stubs/android/org/jivesoftware/smack/packet/
-- UpdateMessage): an <update xmlns="urn:dalmevio:im:update"> that the push account (the API server
-- replacement, when e.g. the company's contacts change) sends to the domain itself is passed on,
-- from the domain, to every account of the domain; offline ones get it when they log in.
local st = require "util.stanza";
local jid_bare = require "util.jid".bare;
local usermanager = require "core.usermanager";

local NS = "urn:dalmevio:im:update";
local pusher = module:get_option_string("beaver_push_account");

module:hook("message/host", function (event)
	local stanza = event.stanza;
	local update = stanza:get_child("update", NS);
	if not update or stanza.attr.type == "error" or jid_bare(stanza.attr.from) ~= pusher then return; end
	for user in usermanager.users(module.host) do
		local to = user .. "@" .. module.host;
		if to ~= pusher then
			module:send(st.message({ from = module.host, to = to, type = "chat" }):add_child(st.clone(update)));
		end
	end
	return true;
end);

-- Stand-in for the app's chat server (EALLParameters.IM_HOST), run with Debian's prosody by
-- com.dalmevio.beaver.host.ChatServer: the app's domain with its users' accounts, a second domain
-- standing in for an outside portal's chat server, and the app's own group service and update push
-- (mod_beaver_group, mod_beaver_update beside this file). No TLS, plain log-in, 127.0.0.1 only;
-- ChatServer sets BEAVER_IM_PORT, BEAVER_IM_DATA (a temp dir with the accounts) and BEAVER_IM_PLUGINS.
run_as_root = true
data_path = ENV_BEAVER_IM_DATA
plugin_paths = { ENV_BEAVER_IM_PLUGINS }
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_BEAVER_IM_PORT) }
modules_enabled = { "roster", "saslauth", "disco", "ping" }
modules_disabled = { "s2s", "s2s_auth_certs" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
log = { warn = "*console" }
certificates = ENV_BEAVER_IM_DATA

VirtualHost "im.dalmevio.com"
	modules_enabled = { "beaver_update" }
	beaver_push_account = "beaver@im.dalmevio.com"

VirtualHost "im.home-portal.example"

Component "group.im.dalmevio.com" "beaver_group"
	beaver_user_host = "im.dalmevio.com"

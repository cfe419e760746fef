-- Example app: signs in with plugin.googleSignIn and prints each event that comes back.
local gsi = require "plugin.googleSignIn"

local function printer(title, after)
	return function(event)
		print(title)
		for key, value in pairs(event) do
			print("", key, type(value) == "table" and table.concat(value, " ") or tostring(value))
		end
		if after and not event.isError then
			after()
		end
	end
end

gsi.init()

-- Nobody is signed in yet: this one reports an error.
gsi.silentSignIn(nil, nil, nil, printer("silentSignIn before signIn:"))

gsi.signIn("example-web-client-id", "example.com", {"https://www.googleapis.com/auth/drive.file", "https://www.googleapis.com/auth/games"},
	printer("signIn:", function()
		gsi.silentSignIn(nil, nil, nil, printer("silentSignIn after signIn:", function()
			gsi.signOut(printer("signOut:"))
		end))
	end))

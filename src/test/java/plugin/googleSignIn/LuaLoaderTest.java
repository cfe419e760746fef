/*
 * Drives the plugin from Lua under Robolectric. Each test gets a fresh CoronaActivity and runtime
 * and loads SETUP. It then runs Lua snippets through run and plays the sign-in screen through
 * answer, which hands result extras to the Google Sign-In stubs. Events collect in the Lua table
 * events, and show flattens one into sorted text, so checks compare strings. Every step idles the
 * main looper, because the task dispatcher posts work there and events arrive only then.
 */
package plugin.googleSignIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.naef.jnlua.LuaState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs Lua through the stand-in Corona runtime, which loads the plugin as the real one does. */
@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	/**
	 * Statements are joined by spaces, which Lua accepts. show joins table values such as scopes
	 * with commas and sorts the pairs so their order is fixed. It leaves out the token fields and
	 * serverAuthCode, whose derived values tests check only for length.
	 */
	private static final String SETUP = "gsi = require 'plugin.googleSignIn' events = {} "
			+ "function listener(event) events[#events + 1] = event end "
			+ "function show(event) local fields = {} for key, value in pairs(event) do "
			+ "  if type(value) == 'table' then value = table.concat(value, ',') end "
			+ "  if not key:find('Token') and key ~= 'serverAuthCode' then fields[#fields + 1] = key .. '=' .. tostring(value) end "
			+ "end table.sort(fields) return table.concat(fields, ' ') end";

	private ActivityController<CoronaActivity> controller;
	private CoronaActivity activity;

	@Before
	public void start() {
		// setup runs onCreate, which makes a new Lua state and points CoronaEnvironment at this
		// activity; a restart test calls start again to replace both fields.
		controller = Robolectric.buildActivity(CoronaActivity.class).setup();
		activity = controller.get();
		run(SETUP);
	}

	/** Ending the runtime runs LuaLoader.onExiting, which must not fail. */
	@After
	public void stop() {
		// The signed-in account is a static in the GoogleSignIn stub, so without this sign-out it
		// would carry into the next test, where silentSignInAndSignOutWithNobodySignedIn expects
		// nobody.
		GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
		controller.destroy();
	}

	/** Runs the Lua code, then the events that it queued; returns what the code returns, as a string. */
	private String run(String code) {
		LuaState L = activity.getRuntime().getLuaState();
		L.load(code, "test");
		// One result is kept, nil when the code returns nothing; toString turns a number into
		// text, so select('#') gives "0". The pop leaves the stack empty between calls.
		L.call(0, 1);
		String result = L.toString(-1);
		L.pop(1);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	/** Plays the user on the sign-in screen: answers the started Intent with these extras. */
	private void answer(int resultCode, String... extras) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		// No extras gives null data; otherwise data copies the started Intent, so it keeps the
		// options extra that GoogleSignInResult reads for the hosted domain and web client id.
		Intent data = extras.length == 0 ? null : new Intent(started);
		for (int i = 1; i < extras.length; i += 2) {
			data.putExtra(extras[i - 1], extras[i]);
		}
		shadowOf(activity).receiveResult(started, resultCode, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void signIn(String arguments, String email) {
		run("gsi.signIn(" + arguments + ")");
		answer(Activity.RESULT_OK, "email", email, "id", "42", "displayName", "Ann Lee", "givenName", "Ann", "familyName", "Lee",
				"photoUrl", "https://example.com/ann.png");
	}

	@Test
	public void requireReturnsTheLibrary() {
		assertEquals("function function function function",
				run("return table.concat({type(gsi.init), type(gsi.signIn), type(gsi.silentSignIn), type(gsi.signOut)}, ' ')"));
	}

	@Test
	public void initReturnsNothing() {
		assertEquals("0", run("return select('#', gsi.init())"));
	}

	@Test
	public void signInSendsTheAccount() {
		// Expected scopes keep insertion order from the stub's LinkedHashSet: profile from
		// DEFAULT_SIGN_IN, then email and openid, then the requested ones.
		signIn("'web-id', 'example.com', {'https://www.googleapis.com/auth/drive', 'games'}, listener", "ann@example.com");
		assertEquals("1 displayName=Ann Lee email=ann@example.com familyName=Lee givenName=Ann isError=false name=googleSignIn "
						+ "photoUrl=https://example.com/ann.png scopes=profile,email,openid,https://www.googleapis.com/auth/drive,games userId=42",
				run("return #events .. ' ' .. show(events[1])"));
		assertEquals("true", run("local e = events[1] return tostring(#e.idToken > 0 and #e.serverAuthCode > 0 and #e.accessToken > 0)"));
	}

	@Test
	public void signInErrorPaths() {
		run("tableListener = {googleSignIn = function(self, event) listener(event) end}");
		signIn("nil, nil, nil, tableListener", "bo@example.org");
		run("gsi.signIn(nil, nil, nil, listener)");
		// statusCode is put as a string, so getIntExtra falls back to 12501, and the expected
		// error reads Status 12501: network error.
		answer(Activity.RESULT_CANCELED, "statusCode", "7", "statusMessage", "network error");
		run("gsi.signIn(nil, nil, nil, listener)");
		answer(Activity.RESULT_CANCELED, "nothing", "");
		run("gsi.signIn(nil, nil, nil, listener)");
		answer(Activity.RESULT_CANCELED);
		signIn("nil, 'example.com', nil, listener", "eve@example.org");
		// bo signs in with no web client id, so idToken is nil; eve's address is not in
		// example.com, so the fifth event has isError true.
		assertEquals("5 | bo@example.org false nil | Status 12501: network error | 0 | true",
				run("local e = events return #e .. ' | ' .. e[1].email .. ' ' .. tostring(e[1].isError) .. ' ' .. tostring(e[1].idToken)"
						+ " .. ' | ' .. e[2].error .. ' | ' .. e[3].error .. ' | ' .. tostring(e[5].isError)"));
	}

	@Test
	public void silentSignInSendsTheSignedInAccount() {
		signIn("nil, nil, nil, nil", "ann@example.com");
		// Expected scopes are the ones kept on the account from the earlier sign-in, not those
		// asked for here.
		run("gsi.silentSignIn('web-id', nil, {'drive', 'games'}, listener)");
		assertEquals("1 displayName=Ann Lee email=ann@example.com familyName=Lee givenName=Ann isError=false name=googleSignIn "
						+ "photoUrl=https://example.com/ann.png scopes=profile,email userId=42",
				run("return #events .. ' ' .. show(events[1])"));
		assertEquals("true", run("return tostring(#events[1].accessToken > 0)"));
	}

	@Test
	public void signOutForgetsTheAccountAfterARestart() {
		signIn("nil, nil, nil, nil", "ann@example.com");
		// A new activity and runtime follow, but the stub's static signed-in account survives the
		// restart.
		controller.destroy();
		start();
		run("gsi.signOut(listener)");
		run("gsi.silentSignIn(nil, nil, nil, listener)");
		assertEquals("isError=false name=googleSignIn | error=sign in required isError=true name=googleSignIn",
				run("return show(events[1]) .. ' | ' .. show(events[2])"));
	}

	@Test
	public void silentSignInAndSignOutWithNobodySignedIn() {
		assertEquals("1 error=could not connect isError=true name=googleSignIn",
				run("gsi.signOut(listener) return #events .. ' ' .. show(events[1])"));
		run("gsi.silentSignIn(nil, nil, nil, listener)");
		assertEquals("2 error=sign in required isError=true name=googleSignIn",
				run("return #events .. ' ' .. show(events[2])"));
	}
}

package plugin.googleSignIn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts example/main.lua in the stand-in Corona runtime under Robolectric, and plays the user on the
 * sign-in screen. Not part of the test run: README.md gives the command that starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
	@Test
	public void start() throws Exception {
		ActivityController<CoronaActivity> controller = Robolectric.buildActivity(CoronaActivity.class).setup();
		CoronaActivity activity = controller.get();
		LuaState L = activity.getRuntime().getLuaState();
		L.load(Files.readString(Path.of("example/main.lua")), "main.lua");
		L.call(0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		// The user chooses an account in the hosted domain.
		Intent signInScreen = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(signInScreen, Activity.RESULT_OK, new Intent(signInScreen)
				.putExtra("email", "ann@example.com").putExtra("id", "1001")
				.putExtra("displayName", "Ann Lee").putExtra("givenName", "Ann").putExtra("familyName", "Lee"));
		shadowOf(Looper.getMainLooper()).idle();
		controller.destroy();
	}
}

/*
 * Exposes Google sign-in to Corona Lua as a library with init, signIn, silentSignIn and signOut
 * functions, registered when require() calls invoke. signIn and silentSignIn build sign-in options
 * from their Lua arguments (web client id, hosted domain, scope array, listener) and replace the
 * shared client field that signOut later uses. signIn launches the sign-in activity, and MyHandler
 * receives its result through static fields that signIn fills. silentSignIn and signOut get their
 * outcomes from Play services task listeners. Outcomes reach Lua as googleSignIn event tables with
 * an isError flag, and asynchronous ones go through a CoronaRuntimeTaskDispatcher so they run
 * against the runtime's Lua state.
 */
package plugin.googleSignIn;

import android.accounts.Account;
import android.content.Intent;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.io.IOException;

// This corresponds to the name of the Lua library,
// e.g. [Lua] require "plugin.library"
@SuppressWarnings("WeakerAccess")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	/**
	 * Name of every event this plugin builds, and the method name a table listener must have to
	 * pass the isListener checks.
	 */
	private static final String EVENT_NAME = "googleSignIn";
	/**
	 * Instance field shared by the inner function classes: signIn and silentSignIn overwrite it on
	 * each call, and signOut reuses whatever client is stored.
	 */
	private GoogleSignInClient mGoogleSignInClient;
	/**
	 * Registry reference released in onExiting; -1 is the value meaning no reference is held.
	 */
	private int fListener = -1;
	/**
	 * Request code returned by registerActivityResultHandler in signIn and passed to
	 * startActivityForResult; reassigned on every signIn call.
	 */
	public static int RC_SIGN_IN;

	private static LuaState signInL;
	/**
	 * Listener reference from the latest signIn call, which MyHandler dispatches its event to; -1
	 * when that call had no listener.
	 */
	private static int signLis;
	private static CoronaRuntimeTaskDispatcher signInDispatch;
	/**
	 * Set by each signOut call and read later by that call's completion and failure callbacks.
	 */
	private static CoronaRuntimeTaskDispatcher signOutDispatch;
	private static CoronaRuntimeTaskDispatcher signQuietDispatch;

	/**
	 * Connection-failure callback whose handler ignores every result it receives.
	 */
	public class GooglePlus implements GoogleApiClient.OnConnectionFailedListener {
		@Override
		public void onConnectionFailed(ConnectionResult result) {

		}
	}

	/**
	 * Creates a new Lua interface to this plugin.
	 */
	@SuppressWarnings("unused")
	public LuaLoader() {
		// Set up this plugin to listen for Corona runtime events to be received by this plugin library.
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 *
	 * @param L Reference to the Lua state that the require() function was called from.
	 * @return Returns the number of values that the require() function will return.
	 * <p>
	 * Expected to return 1, the library that the require() function is loading.
	 */
	@Override
	public int invoke(LuaState L) {
		// Register this plugin into Lua with the following functions.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
				new init(),
				new signIn(),
				new silentSignIn(),
				new signOut()
		};
		// Index 1 holds the module name that require() passed, so the library is registered under
		// the name it was required by.
		String libName = L.toString(1);
		// Creates or fills the global table of that name with the four functions and leaves it on
		// the stack, which the return value of 1 hands back to require().
		L.register(libName, luaFunctions);

		// Returning 1 indicates that the Lua require() function will return the above Lua library.
		return 1;
	}

	/**
	 * Lua signature: signOut(listener). It signs out through the client created by the last signIn
	 * or silentSignIn call, or a default one when neither ran since the plugin was loaded.
	 */
	public class signOut implements NamedJavaFunction{

		/**
		 * Private, so instances come only from invoke when the library is registered.
		 */
		private signOut() {}

		@Override
		public String getName() {
			return "signOut";
		}

		@Override
		public int invoke(LuaState myL) {
			final int myListener;
			boolean good = false;
			// Argument 1 becomes a registry reference only when it is a function or a table
			// listener for googleSignIn; anything else leaves -1.
			if (CoronaLua.isListener(myL, 1, EVENT_NAME)) {
				myListener = CoronaLua.newRef(myL, 1);
			} else {
				myListener = -1;
			}

			// Reads the account cached from the last sign-in; null means no user is signed in, so
			// there is nothing to sign out.
			final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(CoronaEnvironment.getApplicationContext());
			signOutDispatch = new CoronaRuntimeTaskDispatcher(myL);
			if (account == null) {
				// This error event is built and dispatched right away on the calling Lua state,
				// with isError true and the fixed message, and no sign-out is started.
				CoronaLua.newEvent(myL, EVENT_NAME);
				myL.pushString("could not connect");
				myL.setField(-2,"error");
				myL.pushBoolean(true);
				myL.setField(-2, "isError");
				try {
					CoronaLua.dispatchEvent(myL, myListener, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 0;
			} else {
				good = true;
			}
			if (mGoogleSignInClient == null) {
				mGoogleSignInClient = GoogleSignIn.getClient(CoronaEnvironment.getApplicationContext(), GoogleSignInOptions.DEFAULT_SIGN_IN);
			}

			if(good) {
				mGoogleSignInClient.signOut()
						.addOnCompleteListener(new OnCompleteListener<Void>() {
							@Override
							public void onComplete(Task<Void> task) {
								// This runs whether the task succeeded or failed; the failure
								// listener reports a failed task.
								if (task.getException() != null) {
									return;
								}
								// Reached only when the task has no exception; the event carries
								// isError false and no other fields.
								signOutDispatch.send(new CoronaRuntimeTask() {
									@Override
									public void executeUsing(CoronaRuntime runtime) {
										LuaState L = runtime.getLuaState();
										CoronaLua.newEvent(L, EVENT_NAME);
										L.pushBoolean(false);
										L.setField(-2, "isError");
										try {

											CoronaLua.dispatchEvent(L, myListener, 1);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

							}
						})
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(final Exception e) {
								// The failure event carries the exception's localized message as
								// error and isError true.
								signOutDispatch.send(new CoronaRuntimeTask() {
									@Override
									public void executeUsing(CoronaRuntime runtime) {
										LuaState L = runtime.getLuaState();
										CoronaLua.newEvent(L, EVENT_NAME);
										L.pushString(e.getLocalizedMessage());
										L.setField(-2, "error");
										L.pushBoolean(true);
										L.setField(-2, "isError");
										try {
											CoronaLua.dispatchEvent(L, myListener, 1);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						});
				}
				return 0;
		}
	}

	public class silentSignIn implements NamedJavaFunction{

		private silentSignIn() {}

		@Override
		public String getName() {
			return "silentSignIn";
		}

		@Override
		public int invoke(LuaState L) {
			final int myListener;
			// Arguments are positional: 1 web client id, 2 hosted domain, 3 scope array, 4
			// listener; each is used only when it has the expected type.
			if (CoronaLua.isListener(L, 4, EVENT_NAME)) {
				myListener = CoronaLua.newRef(L, 4);
			} else {
				myListener = -1;
			}
			// Starts from the default options and always requests the email, which both the email
			// field and the access-token account depend on.
			GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
			gso.requestEmail();
			// A web client id string adds requests for the id token and server auth code bound to
			// that id.
			if (L.isString(1)) {
				String webClientId = L.toString(1);
				gso.requestId();
				gso.requestIdToken(webClientId);
				gso.requestServerAuthCode(webClientId);
			}
			if(L.isTable(3)) {
				L.checkType(3, LuaType.TABLE);

				// Request each scope listed in the table.
				int tableLength =  L.length(3);
				// For {"profile", "email"} the length is 2; each pass pushes element i, wraps it
				// in a Scope, and pops it so the stack returns to its starting height.
				for (int i = 1; i <= tableLength; i++) {
					L.rawGet(3, i);
					gso.requestScopes(new Scope(L.toString(-1)));
					L.pop(1);
				}
			}
			if(L.isString(2)) {
				// Limits sign-in to accounts of the given hosted domain.
				gso.setHostedDomain(L.toString(2));
			}
			// Replaces the shared client, so a later signOut goes through a client built with
			// these options.
			mGoogleSignInClient = GoogleSignIn.getClient(CoronaEnvironment.getApplicationContext(), gso.build());
			// A local dispatcher captured by the callbacks, so each silent sign-in reports through
			// its own dispatcher rather than a shared static one.
			final CoronaRuntimeTaskDispatcher myDis = new CoronaRuntimeTaskDispatcher(L);
				mGoogleSignInClient.silentSignIn()
						.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
							@Override
							public void onComplete(final Task<GoogleSignInAccount> task) {
								// OnCompleteListener also fires for failed tasks; the failure
								// listener below reports those.
								boolean isError = task.getException() != null;
								if (isError) {
									return;
								}
								myDis.send(isError
										? new CoronaRuntimeTask() {
									@Override
									public void executeUsing(CoronaRuntime runtime) {
										final LuaState L = runtime.getLuaState();
										CoronaLua.newEvent(L, EVENT_NAME);
										L.pushBoolean(true);
										L.setField(-2, "isError");
										L.pushString(task.getException().getLocalizedMessage());
										L.setField(-2, "error");

										try {
											CoronaLua.dispatchEvent(L, myListener, 1);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
										: new CoronaRuntimeTask() {
									@Override
									public void executeUsing(CoronaRuntime runtime) {
										final LuaState L = runtime.getLuaState();
										// Only reached when the task has no exception, so
										// getResult returns the signed-in account.
										final GoogleSignInAccount result = task.getResult();
										CoronaLua.newEvent(L, EVENT_NAME);
										L.pushBoolean(false);
										L.setField(-2, "isError");

											L.pushString(result.getEmail());
										L.setField(-2, "email");
										L.pushString(result.getId());
										L.setField(-2, "userId");
										L.pushString(result.getIdToken());
										L.setField(-2, "idToken");
										//getAccessToken
										Account account = new Account(result.getEmail(), "com.google");
										// Stays empty when getToken throws, so accessToken is then
										// an empty string rather than absent.
										String accountToken = "";
										try {
											// Fetches an OAuth access token for the account email
											// with the oauth2:profile scope string.
											accountToken = GoogleAuthUtil.getToken(CoronaEnvironment.getApplicationContext(),account, "oauth2:profile");
										} catch (IOException | GoogleAuthException e) {
											e.printStackTrace();
										}
										L.pushString(accountToken);
										L.setField(-2, "accessToken");


										// Optional profile fields are set only when present, so
										// Lua reads them as nil otherwise.
										if(result.getPhotoUrl() != null) {
											L.pushString(result.getPhotoUrl().toString());
											L.setField(-2, "photoUrl");
										}
										if(result.getDisplayName() != null) {
											L.pushString(result.getDisplayName());
											L.setField(-2, "displayName");
										}
										if(result.getGivenName() != null) {
											L.pushString(result.getGivenName());
											L.setField(-2, "givenName");
										}
										if(result.getFamilyName() != null) {
											L.pushString(result.getFamilyName());
											L.setField(-2, "familyName");
										}
										if(result.getServerAuthCode() != null) {
											L.pushString(result.getServerAuthCode());
											L.setField(-2, "serverAuthCode");
										}
											//pushes scopes
										L.newTable(result.getGrantedScopes().size(), 0);
										int index = L.getTop();

										// With two granted scopes the strings land at keys 1 and
										// 2; rawSet pops each string, leaving the scope table on
										// top.
										int i = 1;
										for (Scope scope : result.getGrantedScopes()) {
											L.pushString(scope.toString());
											L.rawSet(index, i++);
										}
										// Stores the array as scopes in the event table, which
										// sits at -2 just below it.
										L.setField(-2, "scopes");

										try {
											CoronaLua.dispatchEvent(L, myListener, 1);
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								});

							}
						})
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(final Exception e) {
								// Failed silent sign-ins, such as no previously signed-in account,
								// report the exception's localized message with isError true.
								myDis.send(new CoronaRuntimeTask() {
									@Override
									public void executeUsing(CoronaRuntime runtime) {
										final LuaState L = runtime.getLuaState();
										CoronaLua.newEvent(L, EVENT_NAME);
										L.pushBoolean(true);
										L.setField(-2, "isError");
										L.pushString(e.getLocalizedMessage());
										L.setField(-2, "error");
										try {
											CoronaLua.dispatchEvent(L, myListener, 1);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						});
			return 0;
		}
	}

	public class signIn implements NamedJavaFunction{

		private signIn() {}

		@Override
		public String getName() {
			return "signIn";
		}

		@Override
		public int invoke(final LuaState L) {
			final int myListener;
			// Same listener handling as silentSignIn: argument 4 becomes a registry reference or
			// -1.
			if (CoronaLua.isListener(L, 4, EVENT_NAME)) {
				myListener = CoronaLua.newRef(L, 4);
			} else {
				myListener = -1;
			}
			// These statics hand the dispatcher and listener to MyHandler, which runs later from
			// the activity result and has no other link to this call.
			signInDispatch = new CoronaRuntimeTaskDispatcher(L);
			signInL = L;
			signLis = myListener;
			GoogleSignInOptions.Builder gso =  new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
			gso.requestEmail();
			if (L.isString(1)) {
				String webClientId = L.toString(1);
				gso.requestId();
				gso.requestIdToken(webClientId);
				gso.requestServerAuthCode(webClientId);
			}
			if(L.isTable(3)) {
				L.checkType(3, LuaType.TABLE);

				// Request each scope listed in the table.
				int tableLength =  L.length(3);
				for (int i = 1; i <= tableLength; i++) {
					L.rawGet(3, i);
					gso.requestScopes(new Scope(L.toString(-1)));
					L.pop(1);
				}
			}
			if(L.isString(2)) {
				gso.setHostedDomain(L.toString(2));
			}
			// Replaces the shared client, so getSignInIntent and later signOut use these options.
			mGoogleSignInClient = GoogleSignIn.getClient(CoronaEnvironment.getApplicationContext(), gso.build());
			// Registers a new handler and keeps the request code it returns, so the result of this
			// launch is routed to that handler.
			RC_SIGN_IN = CoronaEnvironment.getCoronaActivity().registerActivityResultHandler(new MyHandler());
			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			// Returns to Lua at once; the outcome arrives later through MyHandler as an event.
			CoronaEnvironment.getCoronaActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
			return 0;
		}
	}

	/**
	 * Static, so it reaches per-call state only through the static fields that signIn set.
	 */
	public static class MyHandler implements CoronaActivity.OnActivityResultHandler{
		@Override
		public void onHandleActivityResult(CoronaActivity activity, int requestCode, final int resultCode, Intent data) {
			// Each signIn call registers a new handler, which its one result releases.
			activity.unregisterActivityResultHandler(this);
			// When the activity returns no data, there is no result, and the error event below
			// carries the result code.
			{
				// Null data gives a null result, which sends control to the final branch that
				// reports the result code.
				final GoogleSignInResult result = data != null ? Auth.GoogleSignInApi.getSignInResultFromIntent(data) : null;

				// On success the event carries isError false, the access token, email, user id, id
				// token, optional profile fields and the granted scopes array.
				if(result != null && result.isSuccess()) {
					signInDispatch.send(new CoronaRuntimeTask() {
						@Override
						public void executeUsing(CoronaRuntime runtime) {
							final LuaState L = runtime.getLuaState();
							CoronaLua.newEvent(L, EVENT_NAME);
							L.pushBoolean(false);
							L.setField(-2, "isError");

							//getAccessToken
							Account account = new Account(result.getSignInAccount().getEmail(), "com.google");
							String accountToken = "";
							try {
								accountToken = GoogleAuthUtil.getToken(CoronaEnvironment.getApplicationContext(),account, "oauth2:profile");
							} catch (IOException | GoogleAuthException e) {
								e.printStackTrace();
							}
							L.pushString(accountToken);
							L.setField(-2, "accessToken");
							L.pushString(result.getSignInAccount().getEmail());
							L.setField(-2, "email");
							L.pushString(result.getSignInAccount().getId());
							L.setField(-2, "userId");
							L.pushString(result.getSignInAccount().getIdToken());
							L.setField(-2, "idToken");
							if(result.getSignInAccount().getPhotoUrl() != null) {
								L.pushString(result.getSignInAccount().getPhotoUrl().toString());
								L.setField(-2, "photoUrl");
							}
							if(result.getSignInAccount().getDisplayName() != null) {
								L.pushString(result.getSignInAccount().getDisplayName());
								L.setField(-2, "displayName");
							}
							if(result.getSignInAccount().getGivenName() != null) {
								L.pushString(result.getSignInAccount().getGivenName());
								L.setField(-2, "givenName");
							}
							if(result.getSignInAccount().getFamilyName() != null) {
								L.pushString(result.getSignInAccount().getFamilyName());
								L.setField(-2, "familyName");
							}
							if(result.getSignInAccount().getServerAuthCode() != null) {
								L.pushString(result.getSignInAccount().getServerAuthCode());
								L.setField(-2, "serverAuthCode");
							}
							//pushes scopes
							L.newTable(result.getSignInAccount().getGrantedScopes().size(), 0);
							int index = L.getTop();

							int i = 1;
							for (Scope scope : result.getSignInAccount().getGrantedScopes()) {
								L.pushString(scope.toString());
								L.rawSet(index, i++);
							}
							L.setField(-2, "scopes");

							try {
								// Dispatches to the listener stored by the latest signIn call.
								CoronaLua.dispatchEvent(L, signLis, 1);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				}else {
					// A result with a status message reports the whole status string from
					// toString, not only the message.
					if(result != null && result.getStatus() != null && result.getStatus().getStatusMessage() != null) {
						signInDispatch.send(new CoronaRuntimeTask() {
							@Override
							public void executeUsing(CoronaRuntime runtime) {
								final LuaState L = runtime.getLuaState();
								CoronaLua.newEvent(L, EVENT_NAME);
								L.pushBoolean(true);
								L.setField(-2, "isError");
								L.pushString(result.getStatus().toString());
								L.setField(-2, "error");
								try {
									CoronaLua.dispatchEvent(L, signLis, 1);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						// Otherwise the error is the activity result code as text; for example, a
						// cancelled activity with resultCode 0 gives error "0".
						signInDispatch.send(new CoronaRuntimeTask() {
							@Override
							public void executeUsing(CoronaRuntime runtime) {
								final LuaState L = runtime.getLuaState();
								CoronaLua.newEvent(L, EVENT_NAME);
								L.pushBoolean(true);
								L.setField(-2, "isError");
								L.pushString(resultCode + "");
								L.setField(-2, "error");
								try {
									CoronaLua.dispatchEvent(L, signLis, 1);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			}


		}
	}

	public class init implements NamedJavaFunction {

		private init() {}

		@Override
		public String getName() {
			return "init";
		}

		/**
		 * Takes no arguments and returns no values to Lua.
		 */
		@Override
		public int invoke(LuaState L) {
			return 0;
		}
	}



	// -------------------------------------------------------
	// Plugin lifecycle events
	// -------------------------------------------------------

	/**
	 * Called after the Corona runtime has been created and just before executing the "main.lua" file.
	 *
	 * @param runtime Reference to the CoronaRuntime object that has just been loaded/initialized.
	 */
	@Override
	public void onLoaded(CoronaRuntime runtime) {
	}

	/**
	 * Called just after the Corona runtime has executed the "main.lua" file.
	 *
	 * @param runtime Reference to the CoronaRuntime object that has just been started.
	 */
	@Override
	public void onStarted(CoronaRuntime runtime) {
	}

	/**
	 * Called just after the Corona runtime has been suspended.
	 *
	 * @param runtime Reference to the CoronaRuntime object that has just been suspended.
	 */
	@Override
	public void onSuspended(CoronaRuntime runtime) {
	}

	/**
	 * Called just after the Corona runtime has been resumed after a suspend.
	 *
	 * @param runtime Reference to the CoronaRuntime object that has just been resumed.
	 */
	@Override
	public void onResumed(CoronaRuntime runtime) {
	}

	/**
	 * Called just before the Corona runtime terminates.
	 *
	 * @param runtime Reference to the CoronaRuntime object that is being terminated.
	 */
	@Override
	public void onExiting(CoronaRuntime runtime) {
		// Releases the registry reference held in fListener on the exiting runtime's Lua state,
		// then marks it as no longer held.
		CoronaLua.deleteRef( runtime.getLuaState(), fListener );
		fListener = -1;

	}
}

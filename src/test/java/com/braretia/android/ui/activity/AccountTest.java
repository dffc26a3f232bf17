package com.braretia.android.ui.activity;

import static com.braretia.android.ui.activity.ShowStartScreen.settle;
import static com.braretia.android.ui.activity.StartUpTest.click;
import static com.braretia.android.ui.activity.StartUpTest.idle;
import static com.braretia.android.ui.activity.StartUpTest.next;
import static com.braretia.android.ui.activity.StartUpTest.open;
import static com.braretia.android.ui.activity.StartUpTest.started;
import static com.braretia.android.ui.activity.StartUpTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.EditText;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.TestServer;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.stats.CategoryListActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private StandInServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		context = RuntimeEnvironment.getApplication();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Up to 500 rounds of 10 ms (about 5 s), idling between checks; a timeout does not fail here,
	 * so the caller's assertions decide.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		idle();
	}

	/** Opens the account screen (fields as stored, or as given) and presses Login. */
	private static MyAccountActivity login(String email, String password) throws Exception {
		MyAccountActivity activity = open(MyAccountActivity.class);
		if (email != null) {
			type(activity, R.id.emailtext, email);
			type(activity, R.id.passwordtext, password);
		}
		click(activity, R.id.login);
		// Waits for the login request and lets its result reach the screen.
		settle();
		return activity;
	}

	/** Gives this install and the pro package one signature, as a pro-signed build would have. */
	private void signWithPro() {
		// Any shared signature works: the same one is put on the installed pro package and on this
		// install's own package info.
		Signature signature = new Signature("0a0b0c");
		PackageInfo pro = new PackageInfo();
		pro.packageName = "com.braretia.android.ui.activity.pro";
		pro.signatures = new Signature[] { signature };
		shadowOf(context.getPackageManager()).installPackage(pro);
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[] { signature };
	}

	@Test
	public void unknownCredentialsAreRefused() throws Exception {
		MyAccountActivity activity = login("nobody@example.com", "password1");
		assertEquals(activity.getString(R.string.invalid_email_or_password), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(activity.findViewById(R.id.passwordtext)));
		assertFalse(activity.isFinishing());
		assertFalse(AppPrefs.hasProAccess(activity));
		// Without signWithPro the register button is gone, and the label offers payment instead.
		assertEquals(View.GONE, activity.findViewById(R.id.register).getVisibility());
		assertEquals(activity.getString(R.string.pay_by_paypal), text(activity.findViewById(R.id.registerlabel)));
	}

	@Test
	public void accountLogsInStaysLiteUntilUnlockedThenKeepsOnlyItsToken() throws Exception {
		server.createAccount("ann@example.com", "password1");
		MyAccountActivity activity = login("ann@example.com", "password1");
		// The credentials are accepted, but the account is not unlocked, so pro access stays off.
		assertEquals(activity.getString(R.string.account_is_valid_but_not_unlocked), ShadowToast.getTextOfLatestToast());
		assertFalse(AppPrefs.hasProAccess(activity));
		Map<String, String> last = server.getLogins().get(server.getLogins().size() - 1);
		assertEquals("ann@example.com", last.get("account"));
		// The login carries this install's id in the imei field.
		assertEquals(AppPrefs.getInstallId(activity), last.get("imei"));

		server.unlock("ann@example.com");
		// After the unlock, a login with the stored fields grants pro access and moves on to
		// StartUpActivity.
		activity = login(null, null);
		assertTrue(AppPrefs.hasProAccess(activity));
		Credentials stored = AppPrefs.loadCredentials(activity);
		assertTrue(stored.isLoggedIn());
		// Only a masked password is stored after a successful login.
		assertEquals("**********", stored.getPassword());
		assertEquals(StartUpActivity.class.getName(), next(activity));
		assertTrue(activity.isFinishing());

		// the masked password is not sent: the token is
		login(null, null);
		last = server.getLogins().get(server.getLogins().size() - 1);
		// The last login sends the stored token and no email field.
		assertEquals(stored.getToken(), last.get("tk"));
		assertNull(last.get("em"));
	}

	@Test
	public void signUpBehindTheProSignatureMakesAnAccountThatLogsIn() throws Exception {
		signWithPro();
		MyAccountActivity account = open(MyAccountActivity.class);
		// With the pro signature the register button opens the sign-up form and closes the account
		// screen.
		click(account, R.id.register);
		Intent form = started(account);
		assertEquals(SignUpActivity.class.getName(), form.getComponent().getClassName());
		assertTrue(account.isFinishing());

		// The sign-up screen is built from the Intent the account screen started.
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, form).setup().get();
		type(signUp, R.id.usernameText, "bertsmith");
		type(signUp, R.id.firstNameText, "Bert");
		type(signUp, R.id.lastNameText, "Smith");
		type(signUp, R.id.emailtext, "bert@example.com");
		type(signUp, R.id.passwordtext, "password1");
		click(signUp, R.id.login);
		settle();
		assertEquals(signUp.getString(R.string.sign_up_successful), ShadowToast.getTextOfLatestToast());
		assertEquals(StartUpActivity.class.getName(), next(signUp));
		// The account's email is stored as the username.
		assertEquals("bert@example.com", AppPrefs.loadCredentials(signUp).getUsername());

		MyAccountActivity activity = login(null, null);
		assertEquals("bert@example.com", server.getLogins().get(server.getLogins().size() - 1).get("account"));
		// A new account logs in but is not yet unlocked.
		assertEquals(activity.getString(R.string.account_is_valid_but_not_unlocked), ShadowToast.getTextOfLatestToast());

		// the same email again is refused with the server's reason
		click(signUp, R.id.login);
		settle();
		assertEquals(signUp.getString(R.string.sign_up_failed) + " - email already registered", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signUpFormListsEveryInvalidFieldAndAnAnswerWithoutResultIsAFailure() throws Exception {
		SignUpActivity signUp = open(SignUpActivity.class);
		type(signUp, R.id.usernameText, "bert");
		type(signUp, R.id.emailtext, "bert.example.com");
		type(signUp, R.id.passwordtext, "short");
		// No settle is called: the fields are checked on the click, and all invalid ones are
		// joined with ", " in form order.
		click(signUp, R.id.login);
		assertEquals(signUp.getString(R.string.invalid_first_name) + ", " + signUp.getString(R.string.invalid_last_name) + ", "
				+ signUp.getString(R.string.invalid_username) + ", " + signUp.getString(R.string.invalid_email) + ", "
				+ signUp.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());

		type(signUp, R.id.usernameText, "bert_smith");
		type(signUp, R.id.firstNameText, "Bert");
		type(signUp, R.id.lastNameText, "Smith");
		type(signUp, R.id.emailtext, "bert@example.com");
		type(signUp, R.id.passwordtext, "password1");
		click(signUp, R.id.login);
		// With every other field valid, bert_smith alone is refused as a username.
		assertEquals(signUp.getString(R.string.invalid_username), ShadowToast.getTextOfLatestToast());

		// a server answering without signup= (here one that only sends a token)
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		other.createContext("/", ex -> {
			byte[] body = "token=abc\n".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		other.start();
		String base = System.getProperty("tracker.server");
		System.setProperty("tracker.server", "http://127.0.0.1:" + other.getAddress().getPort() + "/live");
		try {
			// A valid username lets the request go out to the redirected server.
			type(signUp, R.id.usernameText, "bertsmith");
			click(signUp, R.id.login);
			settle();
		} finally {
			System.setProperty("tracker.server", base);
			other.stop(0);
		}
		// The answer lacks a sign-up result, so the form stays open and nothing is stored as
		// logged in.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(signUp.getString(R.string.sign_up_failed)));
		assertFalse(signUp.isFinishing());
		assertFalse(AppPrefs.loadCredentials(signUp).isLoggedIn());
	}

	@Test
	public void upgradeOffersTheProStoreUnlockAndSupport() throws Exception {
		UpgradeActivity upgrade = open(UpgradeActivity.class);
		click(upgrade, R.id.upgrade);
		// The upgrade button opens the store page of the pro package.
		assertEquals("market://details?id=com.braretia.android.ui.activity.pro", started(upgrade).getDataString());
		click(upgrade, R.id.unlockSubscription);
		assertEquals(MyAccountActivity.class.getName(), next(upgrade));
		click(upgrade, R.id.getSupport);
		assertEquals(ContactActivity.class.getName(), next(upgrade));
	}

	@Test
	public void contactFormRefusesAnEmptySubjectAndSendsACompleteMessage() throws Exception {
		ContactActivity contact = open(ContactActivity.class);
		// The contact count is taken first, so the new message is found at that index.
		int sent = server.getContacts().size();
		type(contact, R.id.nameText, "Cleo");
		type(contact, R.id.emailText, "cleo@example.com");
		type(contact, R.id.messageText, "The map stays blank.");
		click(contact, R.id.sendMessage);
		assertEquals(contact.getString(R.string.invalid_subject), ShadowToast.getTextOfLatestToast());
		// A form without a subject is refused before any message reaches the server.
		assertEquals(sent, server.getContacts().size());

		type(contact, R.id.subjectText, "Map");
		click(contact, R.id.sendMessage);
		// The screen closes once the send succeeds.
		waitFor(contact::isFinishing);
		Map<String, String> message = server.getContacts().get(sent);
		assertEquals("Cleo", message.get("name"));
		assertEquals("cleo@example.com", message.get("em"));
		assertEquals("Map", message.get("subject"));
		assertEquals("The map stays blank.", message.get("message"));
		// The app's name is sent along with the message.
		assertEquals(contact.getString(R.string.app_name), message.get("app"));
		assertEquals(contact.getString(R.string.sent_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutTheServerLoginContactAndListsReportTheNetworkError() throws Exception {
		// The account is valid and unlocked, so only the stopped server can make the login fail.
		server.createAccount("dora@example.com", "password1");
		server.unlock("dora@example.com");
		TestServer.stop();
		try {
			MyAccountActivity activity = login("dora@example.com", "password1");
			assertEquals(activity.getString(R.string.request_failed_try_again), ShadowToast.getTextOfLatestToast());
			assertFalse(AppPrefs.hasProAccess(activity));

			ContactActivity contact = open(ContactActivity.class);
			// The contact form is prefilled with the email used at login.
			assertEquals("dora@example.com", text(contact.findViewById(R.id.emailText)));
			type(contact, R.id.nameText, "Dora");
			type(contact, R.id.subjectText, "Login");
			type(contact, R.id.messageText, "It does not work.");
			click(contact, R.id.sendMessage);
			// Counting toasts first lets the wait end on this send's toast and confirms that
			// exactly one appears.
			int toasts = ShadowToast.shownToastCount();
			waitFor(() -> !contact.progressDialog.isShowing() && ShadowToast.shownToastCount() > toasts);
			assertFalse(contact.isFinishing());
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals(contact.getString(R.string.request_failed_try_again), ShadowToast.getTextOfLatestToast());

			CategoryListActivity list = open(CategoryListActivity.class);
			// Waits until the progress dialog has been replaced by the error dialog.
			waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Network Error", shadowOf(error).getMessage().toString());
			// The server is restarted before the positive button is pressed, so the retry can load
			// the list.
			TestServer.restart();
			error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> list.getListAdapter() != null);
			assertTrue(list.getListAdapter().getCount() >= 1);
			assertFalse(error.isShowing());

			TestServer.stop();
			// With the server down again, a new list screen shows a new error dialog; its negative
			// button closes the screen.
			CategoryListActivity other = open(CategoryListActivity.class);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != error
					&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
			assertTrue(other.isFinishing());
		} finally {
			// Stopping and then restarting leaves a running server for later tests, whatever state
			// this test ended in.
			TestServer.stop();
			TestServer.restart();
		}
	}
}

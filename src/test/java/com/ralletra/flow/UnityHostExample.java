package com.ralletra.flow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android launches FlowTapActivity, then this plays the Unity game's part and makes the
 * calls that its scripts make, printing what Android was asked to show after each. Surefire skips
 * it; run it with `mvn -q test -Dtest=UnityHostExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	private FlowTapActivity activity;

	@Test
	public void playTheGamesCalls() throws Exception {
		// The game-ad service's delivery, as it would have left it on the device.
		GameAdTest.deliver(null);
		activity = FlowTapActivityTest.launch();
		System.out.println("launch: " + activity.getLocalClassName() + " under "
				+ activity.getApplication().getClass().getSimpleName());
		call("StartAd(1)", () -> activity.StartAd(1));
		call("StartAd(2)", () -> activity.StartAd(2));
		call("EndAd()", () -> activity.EndAd());
		// Repeats until a call starts an activity. With the delivery above, the eighth call does.
		// Without a poster the loop would not stop.
		for (int i = 1; !call("StartGameAd() #" + i, () -> activity.StartGameAd()); i++) {
		}
		call("adsplashActivty()", () -> activity.adsplashActivty());
		call("gaShowMoreGame()", () -> activity.gaShowMoreGame());
		call("ShareApp()", () -> activity.ShareApp());
		// StartRateDlg runs while the name is built, before call. The empty runnable only flushes
		// the handler and picks up the started intent.
		call("StartRateDlg(0) = " + activity.StartRateDlg(0), () -> {});
	}

	/** Makes one call, lets the handler carry it out and prints what shows; true if an activity was started. */
	private boolean call(String name, Runnable gameCall) {
		gameCall.run();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Prints the started activity, or else the banner's state.
		System.out.println(name + ": " + (intent != null ? describe(intent) : banner()));
		return intent != null;
	}

	private static String describe(Intent intent) {
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			// Shows the send intent inside a share chooser instead of the chooser itself.
			intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		// Explicit intents name a class. Implicit ones, such as a market link, give their action
		// instead.
		String what = intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
		return "start " + what + (intent.getData() != null ? " " + intent.getData() : "")
				+ (intent.getExtras() != null ? " " + intent.getExtras() : "");
	}

	private String banner() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Child 1 exists only after the first StartAd, and EndAd leaves it empty.
		ViewGroup relout = content.getChildCount() > 1 ? (ViewGroup) content.getChildAt(1) : null;
		if (relout == null || relout.getChildCount() == 0) {
			return "no banner";
		}
		ViewGroup layout = (ViewGroup) relout.getChildAt(0);
		AdView adView = (AdView) layout.getChildAt(0);
		// getRule gives 0 for a rule that is not set, so any other value means the banner is at
		// the top.
		boolean top = ((RelativeLayout.LayoutParams) layout.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP) != 0;
		return "banner " + adView.getText() + " at the " + (top ? "top" : "bottom") + (adView.isShown() ? ", shown" : ", hidden");
	}
}

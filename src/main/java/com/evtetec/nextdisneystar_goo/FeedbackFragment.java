/*
 * Shows a full-screen feedback overlay with one of three pages (progress, success or failure) over
 * an optional background bitmap. The host switches pages with gotoProgress, gotoSuccess,
 * gotoFailure or gotoNone, and each first resets visibility through the hide/show helpers. Those
 * calls all use the inflated root view, so they only work after onCreateView. Taps on the success
 * and failure buttons go back to the host activity as event ids through FeedbackResponder.
 */
package com.evtetec.nextdisneystar_goo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class FeedbackFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "FeedbackFragment";

	/**
	 * Must be implemented by the host activity; callbackActivityWithID casts the activity to this
	 * type.
	 */
	public interface FeedbackResponder {
		public void handleEventWithID(int eventID);
	};

	/**
	 * Event ids sent to handleEventWithID: 2 from the success button, 8 from the failure button.
	 */
	public static final int RESULT_CODE_SUCCESS_OPTION_ONLY = 2;
	public static final int RESULT_CODE_FAILURE_OPTION_ONLY = 8;

	public static final String EXTRA_TYPE = "FeedbackFragment.EXTRA_TYPE";
	public static final int EXTRA_TYPE_PROGRESS = 1;
	public static final int EXTRA_TYPE_SUCCESS = 2;
	public static final int EXTRA_TYPE_FAILURE = 3;

	/**
	 * Arguments key for the background bitmap, read with Code.bundleGetExtraBitmap in
	 * onCreateView.
	 */
	public static final String EXTRA_BACKGROUND_BITMAP = "FeedbackFragment.EXTRA_BACKGROUND_BITMAP";

	/**
	 * Root of the inflated layout; null until onCreateView, and every page helper dereferences it.
	 */
	private View mainView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "FeedbackFragment - onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewContainer;

		Log.d(TAG, "FeedbackFragment - onCreateView");

		viewContainer = inflater.inflate(R.layout.fragment_feedback_container, container, false);

		mainView = viewContainer;

		addListeners();
		// gotoNone hides the root and clears the background, so the argument bitmap has to be
		// applied after it or it would be wiped at once.
		gotoNone();

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			Bitmap extraBitmap = Code.bundleGetExtraBitmap(bundle, EXTRA_BACKGROUND_BITMAP);
			styleSetBackgroundBitmap(extraBitmap);
		}

		return viewContainer;
	}

	@Override
	public void onDestroy() {
		removeListeners();
		super.onDestroy();
	}

	/**
	 * Does nothing before the view exists; passing null clears the image.
	 */
	public void styleSetBackgroundBitmap(Bitmap setBackgroundBitmap) {
		if (mainView != null) {
			ImageView bg = (ImageView) mainView.findViewById(R.id.backgroundImage);
			bg.setImageBitmap(setBackgroundBitmap);
		}
	}

	public void gotoNone() {
		hideAllPages();
		hideRoot();
		styleSetBackgroundBitmap(null);
	}

	/**
	 * Null texts show as empty. Each call adds a loading fragment into the progress container, and
	 * the container is then made transparent.
	 */
	public void gotoProgress(String progTop, String progBot, Object progIcon) {
		showRoot();
		hideAllPages();
		showPageProgress();

		TextView textTop = (TextView) mainView.findViewById(R.id.textTopProgress);
		TextView textBot = (TextView) mainView.findViewById(R.id.textBottomProgress);

		if (progTop != null) {
			textTop.setText(progTop);
		} else {
			textTop.setText("");
		}

		if (progBot != null) {
			textBot.setText(progBot);
		} else {
			textBot.setText("");
		}

		View progressContainer = mainView.findViewById(R.id.containerFeedbackProgress);
		NDSLoadingFragment.addToFragment(this, R.id.containerFeedbackProgress, "TAG...");
		progressContainer.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Null strings become empty text; the page is a white square sized by getDefaultAlertSize.
	 */
	public void gotoSuccess(String title, String body, String btnCaption) {
		showRoot();
		hideAllPages();
		showPageSuccess();

		TextView textTitle = (TextView) mainView.findViewById(R.id.textTitleSuccess);
		TextView textBody = (TextView) mainView.findViewById(R.id.textBodySuccess);
		Button btn = (Button) mainView.findViewById(R.id.buttonSuccess);

		if (title != null) {
			textTitle.setText(title);
		} else {
			textTitle.setText("");
		}

		if (body != null) {
			textBody.setText(body);
		} else {
			textBody.setText("");
		}

		if (btnCaption != null) {
			btn.setText(btnCaption);
		} else {
			btn.setText("");
		}
		// The failure page does not set its button text colour.
		btn.setTextColor(Color.WHITE);

		View feedbackContainer = mainView.findViewById(R.id.containerFeedbackSuccess);
		ViewGroup.LayoutParams feedbackContainerLayoutParams = feedbackContainer.getLayoutParams();
		ImageView featureImage = (ImageView) mainView.findViewById(R.id.featureImage);

		featureImage.setImageBitmap(null);

		feedbackContainerLayoutParams.width = getDefaultAlertSize();
		feedbackContainerLayoutParams.height = feedbackContainerLayoutParams.width;

		feedbackContainer.setBackgroundColor(Color.WHITE);

		feedbackContainer.setLayoutParams(feedbackContainerLayoutParams);
	}

	public void gotoFailure(String title, String body, String btnCaption) {
		showRoot();
		hideAllPages();
		showPageFailure();

		getDefaultAlertSize();

		TextView textTitle = (TextView) mainView.findViewById(R.id.textTitleFailure);
		TextView textBody = (TextView) mainView.findViewById(R.id.textBodyFailure);
		Button btn = (Button) mainView.findViewById(R.id.buttonFailure);

		if (title != null) {
			textTitle.setText(title);
		} else {
			textTitle.setText("");
		}

		if (body != null) {
			textBody.setText(body);
		} else {
			textBody.setText("");
		}

		if (btnCaption != null) {
			btn.setText(btnCaption);
		} else {
			btn.setText("");
		}

		View feedbackContainer = mainView.findViewById(R.id.containerFeedbackFailure);
		ViewGroup.LayoutParams feedbackContainerLayoutParams = feedbackContainer.getLayoutParams();
		feedbackContainerLayoutParams.width = getDefaultAlertSize();
		feedbackContainerLayoutParams.height = feedbackContainerLayoutParams.width;
		// The failure page uses the same square sizing as success but on a light gray
		// (238,238,238) background.
		feedbackContainer.setBackgroundColor(Color.rgb(238, 238, 238));
		feedbackContainer.setLayoutParams(feedbackContainerLayoutParams);
	}

	/**
	 * Builds a two-state background: the normal state shades from shadow at the bottom up to
	 * highlight at the top, and the pressed state reverses it. Both use 4px corners and a 1px
	 * shadow stroke. A null title keeps the existing button text.
	 */
	public void styleButtonUGCAction(Button btn, int baseColor, String title) {
		int highlight = Code.getLighterColorARGB(baseColor, 0.9f);
		int shadow = Code.getDarkerColorARGB(baseColor, 0.9f);
		int cornerRadius = 4;

		StateListDrawable states = new StateListDrawable();
		GradientDrawable normal = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { shadow, baseColor, highlight });
		normal.setCornerRadius(cornerRadius);
		normal.setStroke(1, shadow);
		// A negative attribute matches when the view is not pressed.
		states.addState(new int[] { -android.R.attr.state_pressed }, normal);
		GradientDrawable pressed = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { highlight, baseColor, shadow });
		pressed.setCornerRadius(cornerRadius);
		pressed.setStroke(1, shadow);
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		btn.setBackgroundDrawable(states);

		if (title != null) {
			btn.setText(title);
		}

		btn.setTextColor(Color.WHITE);
	}

	/**
	 * Returns 75% of the shorter screen side, e.g. 1080x1920 gives 1080*0.75 = 810. It returns 0
	 * when the activity, window manager or display is missing, which would collapse the page to
	 * zero size.
	 */
	private int getDefaultAlertSize() {
		int resultSize = 0;
		DisplayMetrics displayMetrics = new DisplayMetrics();

		Activity activity = this.getActivity();

		if (activity == null) {
			Log.d(TAG, "activity is null");
		} else {
			WindowManager windowManager = activity.getWindowManager();
			if (windowManager == null) {
				Log.d(TAG, "windowManager is null");
			} else {
				Display display = windowManager.getDefaultDisplay();
				if (display == null) {
					Log.d(TAG, "display is null");
				} else {
					display.getMetrics(displayMetrics);
					resultSize = (int) (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * 0.75);
				}
			}
		}

		return resultSize;
	}

	private void hideAllPages() {
		hidePageSuccess();
		hidePageFailure();
		hidePageProgress();
	}

	private void hideRoot() {
		mainView.setVisibility(View.GONE);
	}

	private void showRoot() {
		mainView.setVisibility(View.VISIBLE);
	}

	private void hidePageSuccess() {
		mainView.findViewById(R.id.containerFeedbackSuccess).setVisibility(View.GONE);
	}

	private void showPageSuccess() {
		mainView.findViewById(R.id.containerFeedbackSuccess).setVisibility(View.VISIBLE);
	}

	private void hidePageFailure() {
		mainView.findViewById(R.id.containerFeedbackFailure).setVisibility(View.GONE);
	}

	private void showPageFailure() {
		mainView.findViewById(R.id.containerFeedbackFailure).setVisibility(View.VISIBLE);
	}

	private void hidePageProgress() {
		mainView.findViewById(R.id.containerFeedbackProgress).setVisibility(View.GONE);
	}

	private void showPageProgress() {
		mainView.findViewById(R.id.containerFeedbackProgress).setVisibility(View.VISIBLE);
	}

	private void addListeners() {
		// The container is given a listener too; clicks on it reach onClick but match no case, so
		// they send nothing to the host.
		mainView.findViewById(R.id.containerFeedback).setOnClickListener(this);
		mainView.findViewById(R.id.buttonSuccess).setOnClickListener(this);
		mainView.findViewById(R.id.buttonFailure).setOnClickListener(this);
	}

	private void removeListeners() {
		mainView.findViewById(R.id.containerFeedback).setOnClickListener(null);
		mainView.findViewById(R.id.buttonSuccess).setOnClickListener(null);
		mainView.findViewById(R.id.buttonFailure).setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonSuccess:
				callbackActivityWithID(RESULT_CODE_SUCCESS_OPTION_ONLY);
				break;
			case R.id.buttonFailure:
				callbackActivityWithID(RESULT_CODE_FAILURE_OPTION_ONLY);
				break;
		}
	}

	/**
	 * Skipped when detached; otherwise the activity must implement FeedbackResponder or the cast
	 * throws.
	 */
	private void callbackActivityWithID(int eventID) {
		Activity activity = getActivity();
		if (activity != null) {
			((FeedbackResponder) activity).handleEventWithID(eventID);
		}
	}

}

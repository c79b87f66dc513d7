/*
 * Builds the app's modal dialogs on top of AlertDialog: it shows an empty dialog, replaces its
 * window content with a custom layout, and wires each button to report an int status to a callback
 * before cancelling the dialog. showCustomDialog also stores its confirm and cancel buttons in
 * static fields. Because of that, setConfirmText, setCancelText and focusConfirmButton act on the
 * most recently shown custom dialog and must be called after it. Confirm reports -1, cancel
 * reports 0 or -2 depending on the dialog, and the select dialog reports 1 or 2. Every dialog here
 * ignores touches outside it.
 */
package com.cybelor.auto11.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.profile.activity.SettingModifyInfoActivity;

public class DialogHelper {

	/**
	 * 对话框回调接口
	 */
	public interface SelectCallback {
		/**
		 * Receives the status a button reports: -1 for confirm, 0 for cancel in type 2 of
		 * showCustomDialog, -2 for cancel in showConfirmDialog, and 1 or 2 from showSelectDialog.
		 */
		void onResult(int status);

	}

	private static int pendingCode = 0;
	/**
	 * Confirm button of the latest showCustomDialog. It is cleared together with cancelButton when
	 * that button detaches from its window, so it is null once that dialog is gone.
	 */
	private static Button confirmButton;
	private static Button cancelButton;

	/**
	 * Relabels the current custom dialog's confirm button. It does nothing when no custom dialog
	 * is attached.
	 */
	public static void setConfirmText(String text) {
		if (confirmButton != null) {
			confirmButton.setText(text);
		}
	}

	public static void setCancelText(String text) {
		if (cancelButton != null) {
			cancelButton.setText(text);
		}
	}

	/**
	 * 让确定按钮获取到焦点
	 */
	public static void focusConfirmButton() {
		// Call only while a dialog from showCustomDialog is showing, since confirmButton is
		// dereferenced directly. The button is made focusable in touch mode first because
		// requestFocusFromTouch only moves focus to views that are.
		confirmButton.setFocusable(true);
		confirmButton.setFocusableInTouchMode(true);
		confirmButton.requestFocus();
		confirmButton.requestFocusFromTouch();
	}

	/**
	 * Consumes Back on its first down and up events (repeat count 0), so the default Dialog
	 * handling that cancels on Back never runs and the user has to pick a button.
	 */
	public static void disableBackKey(Dialog dialog) {
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK &&
						event.getRepeatCount() == 0) {
					return true; // Don't call default.
				}
				return false;
			}
		});
	}

	/**
	 * 显示自定义对话框
	 */
	@SuppressLint("NewApi")
	public static Dialog showCustomDialog(final Activity activity, int type, String titleStr, String contentStr, final SelectCallback callback) {
		// A missing or finishing activity gets null back, with no dialog shown and no callback
		// ever run.
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		final Dialog dialog = ad.create();
		dialog.setCanceledOnTouchOutside(false);
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown. Setting the window content afterwards replaces that layout with
		// custom_dialog.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.custom_dialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		// A null or empty title hides the title view instead of leaving a blank line.
		if (titleStr != null && titleStr.length() != 0) {
			title.setText(titleStr);
		} else {
			title.setVisibility(View.GONE);
		}

		final TextView content = (TextView) window.findViewById(R.id.custom_dlg_msg);
		cancelButton = (Button) window.findViewById(R.id.custom_dlg_btn_cancel);
		confirmButton = (Button) window.findViewById(R.id.custom_dlg_btn_ok);
		// Clearing the statics on detach keeps later setConfirmText calls away from a dismissed
		// dialog. The identity check stops an older dialog's detach from wiping the buttons of a
		// newer dialog that has already replaced the fields.
		confirmButton.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if (confirmButton == v) {
					confirmButton = null;
					cancelButton = null;
				}
			}
		});

		content.setText(contentStr);

		// Type 1 gives a confirm button that closes with no callback. Type 2 gives confirm (-1)
		// and cancel (0). Type 3 gives confirm reporting -1. Any other type attaches no click
		// listeners at all.
		switch (type) {
			case 1: // 仅确定按钮，不回调
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				break;
			case 2: // 确定和取消按钮
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The callback runs before cancel(), so it sees the dialog still showing.
						// A null callback just closes it.
						if (callback != null) {
							callback.onResult(-1);
						}
						dialog.cancel();
					}
				});

				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (callback != null) {
							callback.onResult(0);
						}
						dialog.cancel();
					}
				});
				break;
			case 3: // 仅确定按钮，带回调
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (callback != null) {
							callback.onResult(-1);
						}
						dialog.cancel();
					}
				});
				break;
		}
		return dialog;
	}

	public interface InputCallback {
		void onResult(int status, String text);

	}

	/**
	 * 显示自定义输入框对话框
	 */
	public static void showInputDialog(final Activity activity, String titleStr, String contentStr, final InputCallback callback) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		// One Back tap reports (0, "") once, on release. Returning false leaves default Back
		// handling in place.
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK &&
						event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP
						&& callback != null) {
					callback.onResult(0,"");
				}
				return false;
			}
		});
		// Unlike showCustomDialog, this dialog keeps its buttons in local variables, so
		// setConfirmText and the other static helpers do not reach it.
		final Dialog dialog = ad.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.custom_input_dialog);
		// AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text editor. Clearing
		// it after setContentView lets the soft keyboard open for the EditText in this layout.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView content = (TextView) window.findViewById(R.id.custom_dlg_msg);
		TextView reset = (TextView) window.findViewById(R.id.custom_dlg_reset_pass);
		final EditText editContent = (EditText) window.findViewById(R.id.custom_dlg_edit);
		Button cancelButton = (Button) window.findViewById(R.id.custom_dlg_btn_cancel);
		Button confirmButton = (Button) window.findViewById(R.id.custom_dlg_btn_ok);

		content.setText(contentStr);
		// The reset link opens SettingModifyInfoActivity with key-step-type 2 and leaves this
		// dialog open beneath it.
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SettingModifyInfoActivity.class);
				intent.putExtra("key-step-type", 2);
				activity.startActivity(intent);
			}
		});

		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					// The text is trimmed before reporting, so "  1234 " is passed as "1234" and a
					// field holding only spaces gives an empty string.
					String valueStr = editContent.getText().toString().trim();
					callback.onResult(-1, valueStr);
				}
				dialog.cancel();
			}
		});

		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					String valueStr = editContent.getText().toString().trim();
					// Cancel also reports the trimmed text, using -2, which lets the callback tell
					// it apart from the Back key's 0.
					callback.onResult(-2, valueStr);
				}
				dialog.cancel();
			}
		});

	}

	/**
	 * 显示两项选择对话框
	 */
	public static void showSelectDialog(Activity activity, String title, String button1Title, String button2Title,
	                                    final SelectCallback callback) {

		if (activity == null || activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		final Dialog dialog = ad.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.custom_select_dialog);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// The title bar layout is made visible only for a non-empty title. Otherwise it keeps the
		// visibility set in the layout.
		if (title != null && !title.equals("")) {
			((TextView) window.findViewById(R.id.custom_select_dlg_title)).setText(title);
			window.findViewById(R.id.custom_select_dlg_title_layout).setVisibility(View.VISIBLE);
		}

		ImageButton closeButton = (ImageButton) window.findViewById(R.id.custom_select_dlg_close_btn);
		Button button1 = (Button) window.findViewById(R.id.custom_select_dlg_btn1);
		Button button2 = (Button) window.findViewById(R.id.custom_select_dlg_btn2);
		// The close button cancels without calling the callback, so the caller hears nothing when
		// the user leaves this way.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		button1.setText(button1Title);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onResult(1);
				}
				dialog.cancel();
			}
		});

		button2.setText(button2Title);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onResult(2);
				}
				dialog.cancel();
			}
		});
	}

	public static void showConfirmDialog(Activity activity, String content, String cancel, String submit,
	                                     final SelectCallback callback) {

		if (activity == null || activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		final Dialog dialog = ad.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.custom_dialog_confirm);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView textView = (TextView) window.findViewById(R.id.custom_dlg_msg);
		textView.setText(content);
		Button cancelBtn = (Button) window.findViewById(R.id.custom_dlg_btn_cancel);
		Button submitBtn = (Button) window.findViewById(R.id.custom_dlg_btn_ok);
		// A null or empty label leaves the button text defined in custom_dialog_confirm.
		if (cancel != null && !cancel.equals("")) {
			cancelBtn.setText(cancel);
		}

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onResult(-2);
				}
				dialog.cancel();
			}
		});

		if (submit != null && !submit.equals("")) {
			submitBtn.setText(submit);
		}
		// Submit reports -1 and cancel -2, and both then cancel the dialog.
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onResult(-1);
				}
				dialog.cancel();
			}
		});
	}
}

/*
 * Builds the two rewarded-flow AlertDialogs and sends every user action to
 * RichMediaDialog.onUserResponse.
 */
package com.zalvebex.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

public class DialogFactory {
	/**
	 * Back and cancel are disabled. Positive reports true and negative reports false. On API 17
	 * and above the dismiss listener also reports true, and it fires after a button press because
	 * AlertDialog buttons dismiss the dialog, so the receiver must act only on the first response,
	 * as Preroll and Postroll do.
	 */
	public AlertDialog showRewardedOfferDialog(Activity parent, String message, String positive, String negative,
                                               final RichMediaDialog dialog) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parent)
				.setCancelable(false)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						dialog.onUserResponse(false);
					}
				})
				.setMessage(message)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						dialog.onUserResponse(true);
					}
				})
				.setNegativeButton(negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						dialog.onUserResponse(false);
					}
				});

		// Builder.setOnDismissListener exists only from API 17, hence this version check.
		if (Build.VERSION.SDK_INT >= 17) {
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					dialog.onUserResponse(true);
				}
			});
		}

		AlertDialog dialogObj = builder.create();
		// Touching outside the dialog does not close it, so the user must press a button.
		dialogObj.setCanceledOnTouchOutside(false);
		dialogObj.show();
		return dialogObj;
	}

	/**
	 * Every path here, whether the button, back/cancel or dismiss, reports true, because the
	 * dialog only confirms.
	 */
	public AlertDialog showRewardedConfirmationDialog(Activity parent, String neutral, String message,
                                                      final RichMediaDialog dialog) {
		AlertDialog.Builder builder =
				new AlertDialog.Builder(parent)
						.setCancelable(true)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialogInterface) {
								dialog.onUserResponse(true);
							}
						})
						.setMessage(message)
						.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								dialog.onUserResponse(true);
							}
						});

		if (Build.VERSION.SDK_INT >= 17) {
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					dialog.onUserResponse(true);
				}
			});
		}


		AlertDialog dialogObj = builder.create();
		dialogObj.setCanceledOnTouchOutside(false);
		dialogObj.show();
		return dialogObj;
	}
}

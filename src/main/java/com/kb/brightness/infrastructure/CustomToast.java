/*
 * Shows a toast whose view is inflated from the custom_toast layout, with the text set in a font
 * loaded from the app's assets. The two shorter overloads resolve a string resource and default to
 * Toast.LENGTH_SHORT, then delegate to the three-argument version.
 */
package com.kb.brightness.infrastructure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kb.brightness.R;

public class CustomToast {

	public static void showToast(final Context context, int textResourceId) {
		CustomToast.showToast(context, context.getResources().getString(textResourceId));
	}

	public static void showToast(final Context context, String text) {
		CustomToast.showToast(context, text, Toast.LENGTH_SHORT);
	}

	@SuppressLint("InflateParams")
	public static void showToast(final Context context, String text, int duration) {
		// Any failure, such as a missing asset font or layout view, is logged and no toast
		// appears.
		try {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.custom_toast, null);

			TextView txtToastMessage1 = (TextView) layout
					.findViewById(R.id.toast_text_1);

			// makeText supplies the duration; the toast's default view is then replaced by the
			// inflated layout before show.
			Toast toast = Toast.makeText(context, text, duration);
			txtToastMessage1.setText(text);

			Typeface font = Typeface.createFromAsset(context.getAssets(),
					"helvetica-neue-ultra-light.ttf");
			txtToastMessage1.setTypeface(font);

			toast.setView(layout);
			toast.show();
		} catch (Exception ex) {
			Log.e("CustomToast", "Faild displaying custom toast message", ex);
		}
	}
}

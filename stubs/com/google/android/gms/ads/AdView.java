/*
 * Stand-in for the ad service's banner view. There is no ad server here: a load reports
 * "loaded" to the listener at once, and no ad is drawn.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private a_2 listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(a_2 listener) {
		this.listener = listener;
	}

	/** Loads an ad for the request. */
	public void a(b_2 request) {
		if (listener != null)
			listener.a();
	}

	/** Pause. */
	public void b() {
	}

	/** Resume. */
	public void c() {
	}
}

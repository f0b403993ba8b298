/*
 * Replacement for the support library's notification builder, under the short name that
 * NightModeService calls. It is not the support library: each call hands on to
 * android.app.Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

@SuppressWarnings("deprecation")
public class z {
	private final Notification.Builder builder;

	public z(Context context) {
		this.builder = new Notification.Builder(context);
	}

	/** Title. */
	public z a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	/** Small icon. */
	public z a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	/** Custom content view. */
	public z a(RemoteViews view) {
		builder.setContent(view);
		return this;
	}

	/** Intent sent when the notification is clicked. */
	public z a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	/** Priority. */
	public z b(int priority) {
		builder.setPriority(priority);
		return this;
	}

	/** Ongoing. */
	public z a(boolean ongoing) {
		builder.setOngoing(ongoing);
		return this;
	}

	/** Builds the notification. */
	public Notification a() {
		return builder.build();
	}
}

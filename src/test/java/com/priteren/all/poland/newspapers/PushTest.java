/*
 * A push message is delivered by starting the app's GCMIntentService with the receive action,
 * which GCMBaseIntentService.onHandleIntent passes to onMessage. The test checks the one
 * notification posted and that tapping it opens NewsListActivity showing the message. It also
 * checks that the dialog's btndolater button opens NewsWebViewActivity at the pushed url.
 */
package com.priteren.all.poland.newspapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Test;

/** A push message posts a notification whose tap shows the message on the list. */
public class PushTest extends AppHarness {

	@Test
	public void messageNotificationOpensTheListWithTheMessage() throws Exception {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.setClassName(app, GCMIntentService.class.getName());
		message.putExtra("message", "New papers added");
		message.putExtra("url", "www.rp.pl/news");
		message.putExtra("msg_id", "42");
		app.startService(message);
		runStartedServices();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("New papers added", posted.get(0).tickerText.toString());

		Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(NewsListActivity.class.getName(), tap.getComponent().getClassName());
		open(NewsListActivity.class, tap);
		assertEquals("New papers added", message());
		// The message dialog shows btndolater, the button that opens the pushed link.
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.btndolater).getVisibility());

		click(dialog(), R.id.btndolater);
		Intent reader = nextStarted();
		assertEquals(NewsWebViewActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("http://www.rp.pl/news", reader.getStringExtra("news_url"));
	}
}

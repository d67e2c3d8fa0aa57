/*
 * Robolectric tests of NewsWebViewActivity, opened the way a user does by tapping Rzeczpospolita
 * in the list. They drive the reader's WebViewClient by hand with link loads, page errors, SSL
 * errors and page-finished events. Back is checked against the shadow WebView's recorded history.
 * The other tests check that the bookmark button saves the loaded page to NewsDatabase, and that
 * share sends the app link from the list and the page link from the reader.
 */
package com.priteren.all.poland.newspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priteren.all.poland.newspapers.bookmarks.NewsDatabase;
import com.priteren.all.poland.newspapers.model.Newspaper;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The reader: reading a paper, bookmarking the page and sharing links. */
public class ReaderTest extends AppHarness {

	/** Opens Rzeczpospolita from the list with a tap, as a user would. */
	private NewsWebViewActivity openFromList() throws Exception {
		// Row 11 is Rzeczpospolita in the built-in A-to-Z list, and the activity the tap starts is
		// taken as the reader.
		NewsListActivity list = open(NewsListActivity.class);
		row((ListView) list.findViewById(R.id.news_lisview), 11).performClick();
		return (NewsWebViewActivity) follow();
	}

	private static WebView web(NewsWebViewActivity reader) {
		return reader.findViewById(R.id.webview);
	}

	@Test
	public void tapOpensThePaperBackGoesBackThenClosesAndErrorsShowDialogs() throws Exception {
		NewsWebViewActivity reader = openFromList();
		assertEquals("Rzeczpospolita", ((TextView) reader.findViewById(R.id.tvappname)).getText().toString());
		WebView web = web(reader);
		assertEquals("http://www.rp.pl", shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// A link inside the paper loads in the same WebView.
		client.shouldOverrideUrlLoading(web, "http://www.rp.pl/kraj");
		assertEquals("http://www.rp.pl/kraj", shadowOf(web).getLastLoadedUrl());
		// The page history is the web engine's; here it records the two pages by hand.
		shadowOf(web).pushEntryToHistory("http://www.rp.pl");
		shadowOf(web).pushEntryToHistory("http://www.rp.pl/kraj");
		// With two pages recorded, Back goes back one page and keeps the reader open.
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(reader.isFinishing());

		// A page error shows its description in the app's message dialog.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://www.rp.pl");
		assertEquals("net::ERR_NAME_NOT_RESOLVED", message());
		// Only an expired certificate may be proceeded past; an untrusted one is refused outright.
		final StringBuilder choices = new StringBuilder();
		// Records each call in order, so the string shows which choice each SSL error got.
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void proceed() {
				choices.append("proceed ");
			}

			@Override
			public void cancel() {
				choices.append("cancel ");
			}
		};
		// The certificate has no dates, so only the error's kind decides the outcome here.
		SslCertificate certificate = new SslCertificate("www.rp.pl", "Example CA", (Date) null, (Date) null);
		// An untrusted certificate is cancelled at once, with no dialog shown.
		client.onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, "https://www.rp.pl"));
		assertEquals("cancel ", choices.toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		client.onReceivedSslError(web, handler, new SslError(SslError.SSL_EXPIRED, certificate, "https://www.rp.pl"));
		AlertDialog ssl = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Seems SSL certificate is expired. Do you want to proceed?",
				shadowOf(ssl).getMessage().toString());
		// The positive button proceeds past the expired certificate, after the earlier cancel.
		ssl.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("cancel proceed ", choices.toString());

		// The goBack above used up the recorded history, so Back now closes the reader.
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(reader.isFinishing());
	}

	@Test
	public void bookmarkButtonSavesTheLoadedPage() throws Exception {
		NewsWebViewActivity reader = openFromList();
		WebView web = web(reader);
		// The finished page's URL is what the bookmark dialog fills in as its location.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.rp.pl/");
		click(reader, R.id.ivbookmark);
		assertEquals("http://www.rp.pl/", ((EditText) dialog().findViewById(R.id.etlocation)).getText().toString());
		((EditText) dialog().findViewById(R.id.etalias)).setText("Rzeczpospolita front page");
		click(dialog(), R.id.btnok);
		assertEquals("Bookmark detail has been added successfully.", message());

		// Bookmarks are read apart from the MyList papers, and the page address is kept in the
		// logo URL field.
		List<Newspaper> bookmarks = new NewsDatabase(app).getBookmarks();
		assertEquals(1, bookmarks.size());
		assertEquals("Rzeczpospolita front page", bookmarks.get(0).getName());
		assertEquals("http://www.rp.pl/", bookmarks.get(0).getLogoUrl());
	}

	@Test
	public void shareButtonsSendTheAppLinkFromTheListAndThePageLinkFromTheReader() throws Exception {
		NewsListActivity list = open(NewsListActivity.class);
		// From the list, share sends plain text holding the app's link.
		click(list, R.id.btnshare);
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://goo.gl/jC7zrS"));

		row((ListView) list.findViewById(R.id.news_lisview), 11).performClick();
		NewsWebViewActivity reader = (NewsWebViewActivity) follow();
		// From the reader, the shared text names the paper and its address.
		click(reader, R.id.btnshare);
		share = nextStarted();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Rzeczpospolita - http://www.rp.pl"));
	}
}

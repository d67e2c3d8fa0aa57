/*
 * Empty Activity subclass that BookmarkListActivity extends; it adds no behaviour of its own.
 */
package com.priteren.all.poland.newspapers;

import android.app.Activity;

public class BaseNewsActivity extends Activity {
}

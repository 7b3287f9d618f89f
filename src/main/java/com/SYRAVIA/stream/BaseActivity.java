package com.SYRAVIA.stream;

import android.app.Activity;

/**
 * Base of the app's own activities: a platform Activity, so its screens use the platform
 * fragments through getFragmentManager().
 */
public class BaseActivity extends Activity {
}

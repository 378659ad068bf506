package com.telvovan.view.activity.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that hold support fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}

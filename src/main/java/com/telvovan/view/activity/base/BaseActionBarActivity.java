package com.telvovan.view.activity.base;

import android.app.ActionBar;

/**
 * Base of the screens whose pager is tied to the action bar.
 */
public class BaseActionBarActivity extends BaseFragmentActivity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}

package com.ralsatec.global;

import android.app.Activity;

/**
 * Base of the SDK's own activities. DialogManager and LayoutLauncher finish such an activity when
 * its last dialog or layout closes; an activity of the game is never finished by them.
 */
public class BaseActivity extends Activity {
}

/*
 * An empty support fragment that adds no view or behaviour of its own.
 */
package com.melrimex.android.login;

import android.support.v4.app.Fragment;

public class EmailRegisterFragment2 extends Fragment {
}

package com.melrimex.android.login.forgetpwd;

import android.support.v4.app.Fragment;

public class EmailBackFragment2 extends Fragment {
}

package com.obvario.andrey.kollaj.Utils;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailValidator {

    // True for a well-formed address such as name@example.com
    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

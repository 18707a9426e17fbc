package com.obvario.andrey.kollaj.Dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.obvario.andrey.kollaj.R;

/**
 * Tells that a mail was sent to the address. Its button closes the dialog and the activity that
 * showed it.
 */
@SuppressLint("ValidFragment")
public class ConfirmEmailDialog extends DialogFragment implements View.OnClickListener {
    private Activity activity;

    public ConfirmEmailDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_confirm_email, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        v.findViewById(R.id.buttonConfirmEmail).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        activity.finish();
    }
}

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
 * shows it, also when the system has re-created both, e.g. after a rotation.
 */
@SuppressLint("ValidFragment")
public class ConfirmEmailDialog extends DialogFragment implements View.OnClickListener {

    public ConfirmEmailDialog() {
    }

    // The dialog closes the activity that it is shown in, so the one given here is not kept.
    public ConfirmEmailDialog(Activity activity) {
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
        requireActivity().finish();
    }
}

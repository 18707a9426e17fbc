/*
 * Asks the user to confirm clearing one image slot of a list row. On confirm, it resets the row's
 * views to their empty state, deletes the slot's JPEG from the app's external Files folder, and
 * blanks the slot's saved text and angle. The other button only closes the dialog. The holder,
 * preferences, type and position all arrive through the four-argument constructor.
 */
package com.obvario.andrey.kollaj.Dialogs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.obvario.andrey.kollaj.Adapters.DataArrayAdapter;
import com.obvario.andrey.kollaj.R;

import java.io.File;

/**
 * Suppresses the lint check that flags the non-default constructor, which the system cannot call
 * when it re-creates a fragment.
 */
@SuppressLint("ValidFragment")
public class RemoveDialog extends DialogFragment implements View.OnClickListener {
    private SharedPreferences sPref;
    private DataArrayAdapter.ViewHolder viewHolder;
    private int position;
    private String type;

    /**
     * The system re-creates a shown dialog with this constructor, e.g. after a rotation. Such a
     * dialog has no slot to act on, so it closes.
     */
    public RemoveDialog() {
    }

    /**
     * pos is zero-based; the file name and the preference keys both use pos + 1.
     */
    public RemoveDialog(DataArrayAdapter.ViewHolder holder, SharedPreferences spf, String typeFile, int pos) {
        this.viewHolder = holder;
        this.sPref = spf;
        this.type = typeFile;
        this.position = pos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (viewHolder == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_remove, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }


        v.findViewById(R.id.buttonRemoveDialog).setOnClickListener(this);
        v.findViewById(R.id.buttonRemoveLater).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonRemoveDialog:
                // The image is hidden and the placeholder text shown, so the row looks empty
                // before the file is deleted.
                viewHolder.ivData.setVisibility(View.GONE);
                viewHolder.tvImageData.setVisibility(View.VISIBLE);
                String path = Environment.getExternalStorageDirectory() + "/Android/data/"
                        + getContext().getPackageName() + "/Files";
                String appendFile = String.valueOf(position + 1);
                String imageFileName;
                // Numbers are padded to two digits. Position 2 gives "kol_" + type + "_03.jpg",
                // and position 9 gives "_10".
                if (position < 9) {
                    imageFileName = "kol_" + type + "_0" + appendFile + ".jpg";
                } else {
                    imageFileName = "kol_" + type + "_" + appendFile + ".jpg";
                }
                File imageFile = new File(path + File.separator + imageFileName);
                viewHolder.tvData.setText(getContext().getString(R.string.str_add_text));
                viewHolder.tvData.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryLight));
                viewHolder.btnRotateData.setBackground(getContext().getResources().getDrawable(R.drawable.button_inactive));
                viewHolder.btnDeleteData.setVisibility(View.GONE);
                // Takes the same one-based number as the file name. Position 2 clears
                // "saved_text_" + type + "3" and "saved_text_" + type + "_angle3".
                clearData(type, position + 1);
                imageFile.delete();

                dismiss();
                break;
            case R.id.buttonRemoveLater:
                dismiss();
                break;
        }
    }

    /**
     * Writes an empty string and angle 0 instead of removing the keys, so later reads find the
     * slot's default values.
     */
    private void clearData(String type, int pos) {
        SharedPreferences.Editor editor = sPref.edit();

        editor.putString("saved_text_" + type + pos, "");
        editor.putInt("saved_text_" + type + "_angle" + pos, 0);

        editor.apply();
    }
}

/*
 * Fills list rows that each pair an image with a description for one group of entries named by
 * type. getView binds a Data item to a cached ViewHolder. The row shows either the image with its
 * saved rotation, the text and the rotate/delete controls, or a placeholder that opens the image
 * picker. Clicks go out to other screens: text edits to EditTextActivity, image picks to
 * DataActivity through startActivityForResult with the row index as the request code, and removal
 * to RemoveDialog. Rotation is kept both in the shared preferences, under a key built from type
 * and a 1-based position, and in the matching Data object, so the row redraws with the new angle.
 */
package com.obvario.andrey.kollaj.Adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.obvario.andrey.kollaj.Activity.DataActivity;
import com.obvario.andrey.kollaj.Activity.EditTextActivity;
import com.obvario.andrey.kollaj.Dialogs.RemoveDialog;
import com.obvario.andrey.kollaj.Model.Data;
import com.obvario.andrey.kollaj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/* Array adapter for filling rows of ListView for data (images, text(description)) */
public class DataArrayAdapter extends ArrayAdapter<Data> {
    private static final String TAG = "DataArrayAdapter";
    /**
     * SAVED_TEXT, type, ANGLE and a 1-based position join into the preference key, so type "a" at
     * list index 2 gives "saved_text_a_angle3".
     */
    private static final String SAVED_TEXT = "saved_text_";
    private static final String ANGLE = "_angle";

    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the same list instance given to the ArrayAdapter superclass, so positions here and
     * in the adapter agree.
     */
    private ArrayList<Data> datas;
    private String type;
    private SharedPreferences sPref;
    private int layout;
    private Activity activity;
    private FragmentManager fragmentManager;

    public DataArrayAdapter(Activity activity, Context context, ArrayList<Data> datas, String type, SharedPreferences sPref, FragmentManager fragmentManager) {
        super(context, R.layout.data_item, datas);
        this.context = context;
        this.activity = activity;
        this.datas = datas;
        this.type = type;
        this.sPref = sPref;
        this.fragmentManager = fragmentManager;
        this.inflater = LayoutInflater.from(context);
        this.layout = R.layout.data_item;
    }

    @Override
    public @NonNull View getView(final int pos, View view, @NonNull ViewGroup parent) {
        // The file is held in a one-element array so that the click lambdas, which need
        // effectively final locals, can still replace it.
        File[] imagePath = {new File(Environment.getExternalStorageDirectory() + "/" + "Android/data/"
                + context.getApplicationContext().getPackageName() +  "/Files/" + datas.get(pos).getImageFileName())};

        final ViewHolder dataViewHolder;

        // If there is no view to reuse, inflate a new one
        if (view == null) {
            view = inflater.inflate(layout, parent, false);
            dataViewHolder = new ViewHolder(view);
            view.setTag(dataViewHolder);
        } else {
            // A reused row carries the holder set as its tag when it was inflated, so the child
            // views are not looked up again.
            dataViewHolder = (ViewHolder) view.getTag();
        }

        // Set text button for data (EMPTY if no data has been set)
        if (!Objects.equals(datas.get(pos).getDescription(), "")) {
            dataViewHolder.tvData.setText(datas.get(pos).getDescription());
            dataViewHolder.tvData.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            dataViewHolder.tvData.setText(context.getString(R.string.str_add_text));
            dataViewHolder.tvData.setTextColor(context.getResources().getColor(R.color.colorPrimaryLight));
        }

        // Set image button for data (EMPTY if no data has been set)
        if (imagePath[0].exists()) {
            // The text and delete controls show only when the image file exists; without the file,
            // only the placeholder and a greyed rotate button remain.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath[0].getAbsolutePath());
            dataViewHolder.ivData.setImageBitmap(bitmap);
            // Applies the angle kept on the Data item, which rotate() updates together with the
            // preference.
            dataViewHolder.ivData.setRotation(datas.get(pos).getAngle());
            dataViewHolder.ivData.setVisibility(View.VISIBLE);
            dataViewHolder.tvImageData.setVisibility(View.GONE);
            dataViewHolder.btnRotateData.setBackground(context.getResources().getDrawable(R.drawable.button_active));
            dataViewHolder.btnDeleteData.setVisibility(View.VISIBLE);
            dataViewHolder.tvData.setVisibility(View.VISIBLE);
        } else {
            dataViewHolder.ivData.setVisibility(View.GONE);
            dataViewHolder.tvImageData.setVisibility(View.VISIBLE);
            dataViewHolder.btnRotateData.setBackground(context.getResources().getDrawable(R.drawable.button_inactive));
            dataViewHolder.btnDeleteData.setVisibility(View.GONE);
            dataViewHolder.tvData.setVisibility(View.GONE);
        }

        // Listener for click on text button - adding/editing text
        dataViewHolder.tvData.setOnClickListener(v -> {
            Log.d(TAG, "Click on button ADD (Text), parameter type = " + type + ", position = " + pos);
            Intent gotoTextAdd = new Intent();
            gotoTextAdd.setClass(getContext(), EditTextActivity.class);
            // Data position +1 (in order to adapt with tables fields)
            gotoTextAdd.putExtra("pos", pos + 1);
            gotoTextAdd.putExtra("type", type);
            gotoTextAdd.putExtra("description", datas.get(pos).getDescription());
            activity.startActivity(gotoTextAdd);
        });

        // Listener for click on image button - adding/editing image
        dataViewHolder.ivData.setOnClickListener(v -> {
            // The request code is the 0-based row index, so DataActivity can tell which row the
            // picked image belongs to.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            // The picked image comes back to DataActivity through onActivityResult()
            ((DataActivity) context).startActivityForResult(photoPickerIntent, pos);
        });

        dataViewHolder.tvImageData.setOnClickListener(v -> {
            // If we don't have permission yet, ask for it:
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                // The picked image comes back to DataActivity through onActivityResult()
                ((DataActivity) context).startActivityForResult(photoPickerIntent, pos);
                imagePath[0] = new File(context.getExternalCacheDir() + context.getApplicationContext().getPackageName() + "/Files/" + datas.get(pos).getImageFileName());
            } else {
                // Without the permission the picker is not opened on this click; the request uses
                // code 1, and the user has to tap again after granting it.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        });

        // Listener for click on rotate button
        dataViewHolder.btnRotateData.setOnClickListener(v -> {
            Log.d(TAG, "Click on button ROTATE, parameter type = " + type + ", position = " + pos);
            // Rotation is ignored while only the placeholder shows, since there is no image to
            // turn; rotate gets the 1-based position used in the preference keys.
            if (dataViewHolder.ivData.getVisibility() == View.VISIBLE) {
                rotate(type, pos + 1);
                dataViewHolder.ivData.setRotation(datas.get(pos).getAngle());
            }
        });

        // Listener for click on remove button
        dataViewHolder.btnDeleteData.setOnClickListener(v -> {
            Log.d(TAG, "Click on button REMOVE, parameter type = " + type + ", position = " + pos);
            // The dialog receives the 0-based position and the holder, unlike rotate, which gets
            // the 1-based position.
            RemoveDialog removeDialog = new RemoveDialog(dataViewHolder, sPref, type, pos);
            removeDialog.show(fragmentManager, "Remove");
        });

        return view;
    }

    /**
     * Steps the stored angle by 90 degrees and wraps at 360, so 270 + 90 becomes 0 and the cycle
     * is 0, 90, 180, 270. Because pos is 1-based, the Data item is at index pos - 1. The caller
     * reads the angle back from that Data item right away.
     */
    private void rotate(String type, int pos) {
        SharedPreferences.Editor ed = sPref.edit();
        int tmpAngle = sPref.getInt(SAVED_TEXT + type + ANGLE + pos, 0);
        tmpAngle = tmpAngle + 90;
        if (tmpAngle >= 360) {
            tmpAngle = 0;
        }
        ed.putInt(SAVED_TEXT + type + ANGLE + pos, tmpAngle);
        ed.apply();
        datas.get(pos - 1).setAngle(tmpAngle);
    }

    // Holder for the views of a ListView row
    public class ViewHolder {
        public final ImageView ivData;
        public final TextView tvImageData;
        public final TextView tvData;
        public final TextView btnRotateData;
        public final TextView btnDeleteData;

        /**
         * Looks up each child view once per inflated row; getView reuses these references through
         * the view tag.
         */
        ViewHolder(View view){
            ivData = view.findViewById(R.id.ivData);
            tvImageData = view.findViewById(R.id.tvImageData);
            tvData = view.findViewById(R.id.tvData);
            btnRotateData = view.findViewById(R.id.btnRotateData);
            btnDeleteData = view.findViewById(R.id.btnDeleteData);
        }

    }
}

/*
 * Shows a list of apps, each row with a title, a description and an image, and opens the app's
 * store page on tap. getView inflates a row for each position and fills it from the AppInfoData at
 * that index. The image comes from a bundled resource when no image URL is set; otherwise Picasso
 * loads it asynchronously into the row.
 */
package com.obvario.andrey.kollaj.Adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvario.andrey.kollaj.Activity.OurAppsActivity;
import com.obvario.andrey.kollaj.Model.AppInfoData;
import com.obvario.andrey.kollaj.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/*
  Array adapter for filling rows of ListView for our other apps from Play Market
 */

public class OurAppsListAdapter extends ArrayAdapter<AppInfoData> {

    private List<AppInfoData> apps;
    private OurAppsActivity activity;

    public OurAppsListAdapter(OurAppsActivity activity, int resource, List<AppInfoData> apps) {
        super(activity, resource, apps);
        this.activity = activity;
        this.apps = apps;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final AppInfoData appData = apps.get(position);
        // The view passed in is not reused; each call inflates a fresh row with no parent.
        @SuppressLint({"ViewHolder", "InflateParams"}) View listViewItem = inflater.inflate(R.layout.app_single_item, null, true);
        final ImageView appImage =  listViewItem.findViewById(R.id.appImage);
        TextView appTitle = listViewItem.findViewById(R.id.appTitle);
        TextView appDescription = listViewItem.findViewById(R.id.appDescription);

        appTitle.setText(appData.getTitle());
        appDescription.setText(appData.getDescription());

        // When we click the item - go to app page in Play Market
        listViewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appData.getDownloadUrl()));
                activity.startActivity(intent);
            }
        });

        // Use local picture if there is no image URL, otherwise load it from web
        if (appData.getImageUrl() == null) {
            // Only a null URL selects the local resource; an empty string still goes to Picasso.
            appImage.setImageResource(appData.getPictureResource());
        } else {
            // Load image from web using Picasso library and draw it in ImageView
            Picasso.get()
                    .load(appData.getImageUrl())
                    .into(appImage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            // On failure the error is only printed, and no fallback picture is
                            // set.
                            System.out.println(e);
                        }
                    });
        }

        return listViewItem;
    }
}

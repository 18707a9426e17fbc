/*
 * Shows one page of a tabbed list. The page index from the section argument picks one of nine
 * category words. The code looks for up to five saved jpg files named by that word in the app's
 * external files folder, and reads each found file's caption and rotation angle from shared
 * preferences. With zero or one image it shows the single container0. With two to four images it
 * shows containers 1 to 4, fills as many slots as images were found and marks the rest with empty
 * placeholders. onCreate must run before onCreateView, because it sets pageNumber, which
 * onCreateView uses as an index.
 */
package com.obvario.andrey.kollaj.ui.visualList;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.obvario.andrey.kollaj.R;

import java.io.File;

public class PlaceholderFragment extends Fragment {

    /**
     * Bundle key carrying the 1-based section number from newInstance to onCreate.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private PageViewModel pageViewModel;
    /**
     * Zero-based page index; onCreateView uses it to index sTypes, so it must lie in 0..8, which
     * means section numbers 1..9.
     */
    private int pageNumber;
    /**
     * Preferences store named "DataActivity", read for the caption and angle of each image.
     */
    private SharedPreferences sPrefData;

    /**
     * Passes the index as a fragment argument rather than a constructor parameter, so it is still
     * there when the framework re-creates the fragment.
     */
    static PlaceholderFragment newInstance(int index) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModel scoped to this fragment; it supplies the section label text observed in
        // onCreateView.
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        pageNumber = 0;
        if (getArguments() != null) {
            // Converts the 1-based section number to a page index: section 3 gives page 2, which
            // is "love" in sTypes. Without arguments the page stays 0.
            pageNumber = getArguments().getInt(ARG_SECTION_NUMBER) - 1;
        }
        pageViewModel.setIndex(pageNumber);
    }

    @Override public void onResume() {
        super.onResume();
        Log.d("VISUAL", "pageNumber: "+pageNumber);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Passes false because the container attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_visual_list_page, container, false);
        final TextView textView = root.findViewById(R.id.section_label);
        // The label follows the LiveData only while the view lifecycle is active, so no updates
        // reach a destroyed view.
        pageViewModel.getText().observe(getViewLifecycleOwner(), textView::setText);

        sPrefData = requireActivity().getSharedPreferences("DataActivity", Context.MODE_PRIVATE);
        ImageView ivContainer0 = root.findViewById(R.id.imageViewContainer0);
        ImageView ivContainer1 = root.findViewById(R.id.imageViewContainer1);
        ImageView ivContainer2 = root.findViewById(R.id.imageViewContainer2);
        ImageView ivContainer3 = root.findViewById(R.id.imageViewContainer3);
        ImageView ivContainer4 = root.findViewById(R.id.imageViewContainer4);
        ImageView ivEmpty0 = root.findViewById(R.id.ivEmpty0);
        ImageView ivEmpty3 = root.findViewById(R.id.ivEmpty3);
        ImageView ivEmpty4 = root.findViewById(R.id.ivEmpty4);
        TextView tvEmpty0 = root.findViewById(R.id.textViewContainer0);
        TextView tvEmpty3 = root.findViewById(R.id.textViewContainer3);
        TextView tvEmpty4 = root.findViewById(R.id.textViewContainer4);
        TextView twContainer0 = root.findViewById(R.id.textViewWishContainer0);
        TextView twContainer1 = root.findViewById(R.id.textViewWishContainer1);
        TextView twContainer2 = root.findViewById(R.id.textViewWishContainer2);
        TextView twContainer3 = root.findViewById(R.id.textViewWishContainer3);
        TextView twContainer4 = root.findViewById(R.id.textViewWishContainer4);
        FrameLayout tlContainer0 = root.findViewById(R.id.container0);
        FrameLayout tlContainer1 = root.findViewById(R.id.container1);
        FrameLayout tlContainer2 = root.findViewById(R.id.container2);
        FrameLayout tlContainer3 = root.findViewById(R.id.container3);
        FrameLayout tlContainer4 = root.findViewById(R.id.container4);
        // folder with the saved collage images
        final String storePath = Environment.getExternalStorageDirectory() + "/Android/data/" +
                requireActivity().getApplicationContext().getPackageName() + "/" + "Files" + "/";
        // Nine category words, one per page, in the same order as TAB_COLOR in VisualListFragment;
        // a pageNumber of 9 or more throws ArrayIndexOutOfBoundsException.
        final String[] sTypes = {"money","fame","love","family","health","art","know","work","travel"};
        // Holder for per-slot file names, angles and captions plus a file count; it is the app's
        // own class, written out in full because the androidx Fragment is imported under the short
        // name.
        com.obvario.andrey.kollaj.Fragments.Fragment fragment = new com.obvario.andrey.kollaj.Fragments.Fragment();
        fragment.setType(sTypes[pageNumber]);
        // Rotation used when no angle was saved for a file.
        final int ANGLE_DEF = 0;
        String photoName;
        String fileNumber;
        // Next free slot; it also counts the files kept so far.
        int found = 0;
        File imgFile;
        // Tries file numbers 1 to 5 and packs the files found into consecutive slots 0..found-1.
        // If kol_love_02.jpg is missing, slot 1 holds file 3.
        for (int i=0;i<5;i++) {
            fileNumber = String.valueOf(i+1);
            // Pads the number to two digits, so file 1 of "love" becomes "kol_love_01.jpg".
            if ((i+1) < 10)  photoName = "kol_" + sTypes[pageNumber] + "_0" + fileNumber + ".jpg";
            else photoName = "kol_" + sTypes[pageNumber] + "_" + fileNumber + ".jpg";
            imgFile = new File(storePath + photoName);
            // A missing file takes no slot, and once four files are kept any later one is skipped
            // because only four grid slots exist.
            if (found>3 || !imgFile.exists()) continue;
            // Caption keys use the file number, not the slot: file 3 reads "saved_text_love3" even
            // when it lands in slot 1. A missing caption becomes an empty string.
            String caption = sPrefData.getString("saved_text_" + sTypes[pageNumber] + fileNumber, "");
            fragment.setFileName(storePath + photoName, found);
            fragment.incQuantFiles();
            // Angle key built the same way, for example "saved_text_love_angle3", falling back to
            // 0.
            fragment.setAngleImage(sPrefData.getInt("saved_text_" + sTypes[pageNumber] + "_angle" + fileNumber, ANGLE_DEF), found);
            fragment.setDescription(caption, found);
            found++;
        }
        // Two or more images use the grid of containers 1 to 4 and hide the single container0.
        if (fragment.getQuantFiles()>=2) {
            tlContainer0.setVisibility(View.GONE);
            tlContainer1.setVisibility(View.VISIBLE);
            tlContainer2.setVisibility(View.VISIBLE);
            tlContainer3.setVisibility(View.VISIBLE);
            tlContainer4.setVisibility(View.VISIBLE);
        }
        else {
            // Zero or one image uses container0 alone.
            tlContainer0.setVisibility(View.VISIBLE);
            tlContainer1.setVisibility(View.GONE);
            tlContainer2.setVisibility(View.GONE);
            tlContainer3.setVisibility(View.GONE);
            tlContainer4.setVisibility(View.GONE);

            // Empty state for zero images; the branch for exactly one image overrides these
            // settings below.
            ivEmpty0.setVisibility(View.VISIBLE);
            ivContainer0.setVisibility(View.GONE);
            tvEmpty0.setVisibility(View.VISIBLE);
        }
        if (fragment.getQuantFiles()==1) {
            // A single image goes into container0 with its caption, and the grid's empty markers
            // are hidden.
            ivContainer0.setVisibility(View.VISIBLE);
            ivContainer1.setVisibility(View.GONE);
            ivContainer2.setVisibility(View.GONE);
            ivContainer3.setVisibility(View.GONE);
            ivContainer4.setVisibility(View.GONE);
            twContainer0.setVisibility(View.VISIBLE);
            twContainer0.setText(fragment.getDescription(0));
            twContainer1.setVisibility(View.GONE);
            twContainer2.setVisibility(View.GONE);
            twContainer3.setVisibility(View.GONE);
            twContainer4.setVisibility(View.GONE);
            ivEmpty0.setVisibility(View.GONE);
            ivEmpty3.setVisibility(View.GONE);
            ivEmpty4.setVisibility(View.GONE);
            tvEmpty0.setVisibility(View.GONE);
            tvEmpty3.setVisibility(View.VISIBLE);
            tvEmpty4.setVisibility(View.VISIBLE);
            imgFile = new File(fragment.getFileName(0));
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and the
            // ImageView then shows nothing.
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ivContainer0.setImageBitmap(myBitmap);
            // Rotates the view, not the bitmap, by the saved angle.
            ivContainer0.setRotation(fragment.getAngleImage(0));
        }
        else if (fragment.getQuantFiles()==2) {
            // Two images fill slots 1 and 2; slots 3 and 4 show empty placeholders.
            ivEmpty0.setVisibility(View.GONE);
            ivEmpty3.setVisibility(View.VISIBLE);
            ivEmpty4.setVisibility(View.VISIBLE);
            ivContainer1.setVisibility(View.VISIBLE);
            ivContainer2.setVisibility(View.VISIBLE);
            ivContainer3.setVisibility(View.GONE);
            ivContainer4.setVisibility(View.GONE);
            twContainer1.setVisibility(View.VISIBLE);
            twContainer2.setVisibility(View.VISIBLE);
            twContainer1.setText(fragment.getDescription(0));
            twContainer2.setText(fragment.getDescription(1));
            twContainer3.setVisibility(View.GONE);
            twContainer4.setVisibility(View.GONE);
            tvEmpty3.setVisibility(View.VISIBLE);
            tvEmpty4.setVisibility(View.VISIBLE);
            imgFile = new File(fragment.getFileName(0));
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ivContainer1.setImageBitmap(myBitmap);
            ivContainer1.setRotation(fragment.getAngleImage(0));
            imgFile = new File(fragment.getFileName(1));
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ivContainer2.setImageBitmap(myBitmap);
            ivContainer2.setRotation(fragment.getAngleImage(1));
        }
        else if (fragment.getQuantFiles()==3) {
            // Three images fill slots 1 to 3; only slot 4 shows a placeholder.
            ivEmpty0.setVisibility(View.GONE);
            ivEmpty3.setVisibility(View.GONE);
            ivEmpty4.setVisibility(View.VISIBLE);
            ivContainer1.setVisibility(View.VISIBLE);
            ivContainer2.setVisibility(View.VISIBLE);
            ivContainer3.setVisibility(View.VISIBLE);
            ivContainer4.setVisibility(View.GONE);
            twContainer1.setVisibility(View.VISIBLE);
            twContainer2.setVisibility(View.VISIBLE);
            twContainer3.setVisibility(View.VISIBLE);
            twContainer1.setText(fragment.getDescription(0));
            twContainer2.setText(fragment.getDescription(1));
            twContainer3.setText(fragment.getDescription(2));
            twContainer4.setVisibility(View.GONE);
            tvEmpty3.setVisibility(View.GONE);
            tvEmpty4.setVisibility(View.VISIBLE);
            imgFile = new File(fragment.getFileName(0));
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ivContainer1.setImageBitmap(myBitmap);
            ivContainer1.setRotation(fragment.getAngleImage(0));
            imgFile = new File(fragment.getFileName(1));
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ivContainer2.setImageBitmap(myBitmap);
            ivContainer2.setRotation(fragment.getAngleImage(1));
            imgFile = new File(fragment.getFileName(2));
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ivContainer3.setImageBitmap(myBitmap);
            ivContainer3.setRotation(fragment.getAngleImage(2));
        }
        else if (fragment.getQuantFiles()==4) {
            // Four images fill every slot, so all placeholders are hidden.
            ivEmpty0.setVisibility(View.GONE);
            ivEmpty3.setVisibility(View.GONE);
            ivEmpty4.setVisibility(View.GONE);
            ivContainer1.setVisibility(View.VISIBLE);
            ivContainer2.setVisibility(View.VISIBLE);
            ivContainer3.setVisibility(View.VISIBLE);
            ivContainer4.setVisibility(View.VISIBLE);
            twContainer1.setVisibility(View.VISIBLE);
            twContainer2.setVisibility(View.VISIBLE);
            twContainer3.setVisibility(View.VISIBLE);
            twContainer4.setVisibility(View.VISIBLE);
            twContainer1.setText(fragment.getDescription(0));
            twContainer2.setText(fragment.getDescription(1));
            twContainer3.setText(fragment.getDescription(2));
            twContainer4.setText(fragment.getDescription(3));
            tvEmpty3.setVisibility(View.GONE);
            tvEmpty4.setVisibility(View.GONE);
            imgFile = new File(fragment.getFileName(0));
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ivContainer1.setImageBitmap(myBitmap);
            ivContainer1.setRotation(fragment.getAngleImage(0));
            imgFile = new File(fragment.getFileName(1));
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ivContainer2.setImageBitmap(myBitmap);
            ivContainer2.setRotation(fragment.getAngleImage(1));
            imgFile = new File(fragment.getFileName(2));
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ivContainer3.setImageBitmap(myBitmap);
            ivContainer3.setRotation(fragment.getAngleImage(2));
            imgFile = new File(fragment.getFileName(3));
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ivContainer4.setImageBitmap(myBitmap);
            ivContainer4.setRotation(fragment.getAngleImage(3));
        }
        // With zero images none of the branches above matches, so the empty state set earlier
        // stays on screen.
        return root;
    }
}

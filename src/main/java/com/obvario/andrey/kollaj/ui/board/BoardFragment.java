/*
 * Shows a board of nine life areas, each either as a plain button or as a framed collage of up to
 * four photos found on external storage. On every resume, readImage scans the app's Files folder
 * for numbered JPEGs per area and pairs each found file with a rotation angle read from the
 * DataActivity preferences. It collects them into one com.obvario.andrey.kollaj.Fragments.Fragment
 * model per area. A second pass inflates a fresh collage layout into each area's frame and picks
 * which image views to fill from the model's file count, falling back to the button when the area
 * has no photos. The preferences field is the only state kept between calls.
 */
package com.obvario.andrey.kollaj.ui.board;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvario.andrey.kollaj.R;

import java.io.File;
import java.util.ArrayList;

public class BoardFragment extends Fragment {
    /**
     * Preferences holding the saved rotation angle of each image; reassigned in onResume before
     * every board rebuild.
     */
    private SharedPreferences sPrefData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_board, container, false);
        sPrefData = requireActivity().getSharedPreferences("DataActivity",
                Context.MODE_PRIVATE);
        return root;
    }
    @Override
    public void onResume(){
        super.onResume();
        //reRead shared pref in case they were changed

        sPrefData = requireActivity().getSharedPreferences("DataActivity",
                Context.MODE_PRIVATE);
        // The board is rebuilt from disk and preferences on every resume, so added or removed
        // photos and changed angles show up without recreating the view.
        readImage(requireView());
    }
    /**
     * Reads the images and angles for all nine areas and redraws each area's frame or button; root
     * must be the view inflated from fragment_board, since every lookup below uses its ids.
     */
    private void readImage(View root){
        TextView[] buttons = new TextView[9];
        FrameLayout[] frameLayouts = new FrameLayout[9];
        Bitmap bitmap;
        // These arrays, types, buttons and frameLayouts are all indexed the same way, from wealth
        // (0) to travel (8). Reordering one without the others mixes up areas.
        int[] background = {R.drawable.btn_wealth, R.drawable.btn_glory, R.drawable.btn_love,
                R.drawable.btn_family, R.drawable.btn_health, R.drawable.btn_creativity,
                R.drawable.btn_knowledge, R.drawable.btn_career, R.drawable.btn_travel};
        int[] frameBack = {R.drawable.rectangle_wealth, R.drawable.rectangle_glory, R.drawable.rectangle_love,
                R.drawable.rectangle_family, R.drawable.rectangle_health, R.drawable.rectangle_creativity,
                R.drawable.rectangle_know, R.drawable.rectangle_career, R.drawable.rectangle_travel};
        int[] title = {R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3,
                R.string.tab_text_4, R.string.tab_text_5, R.string.tab_text_6, R.string.tab_text_7,
                R.string.tab_text_8, R.string.tab_text_9};
        int angle;
        String image;
        String[] types = {"money", "fame", "love", "family", "health", "art", "know", "work", "travel"};


        buttons[0] = root.findViewById(R.id.buttonWealth);
        buttons[1] = root.findViewById(R.id.buttonGlory);
        buttons[2] = root.findViewById(R.id.buttonLove);
        buttons[3] = root.findViewById(R.id.buttonFamily);
        buttons[4] = root.findViewById(R.id.buttonHealth);
        buttons[5] = root.findViewById(R.id.buttonCreativity);
        buttons[6] = root.findViewById(R.id.buttonKnow);
        buttons[7] = root.findViewById(R.id.buttonCareer);
        buttons[8] = root.findViewById(R.id.buttonTravel);

        frameLayouts[0] = root.findViewById(R.id.frameWealth);
        frameLayouts[1] = root.findViewById(R.id.frameGlory);
        frameLayouts[2] = root.findViewById(R.id.frameLove);
        frameLayouts[3] = root.findViewById(R.id.frameFamily);
        frameLayouts[4] = root.findViewById(R.id.frameHealth);
        frameLayouts[5] = root.findViewById(R.id.frameCreativity);
        frameLayouts[6] = root.findViewById(R.id.frameKnow);
        frameLayouts[7] = root.findViewById(R.id.frameCareer);
        frameLayouts[8] = root.findViewById(R.id.frameTravel);

        // Folder scanned for images: the external storage root plus Android/data/<package
        // name>/Files/; the trailing slash matters because file names are appended to it directly.
        String path = Environment.getExternalStorageDirectory() + "/Android/data/"+requireActivity().getApplicationContext().getPackageName()+"/Files/";
        //create array of class fragment - data one fragment
        ArrayList<com.obvario.andrey.kollaj.Fragments.Fragment> arrayFragments = new ArrayList<>();
        // First pass builds one model per area in the same 0 to 8 order, so arrayFragments.get(i)
        // matches buttons[i] and frameLayouts[i] in the second pass.
        for(int i = 0; i < 9; i++){
            String fileNumber;
            com.obvario.andrey.kollaj.Fragments.Fragment fragment = new com.obvario.andrey.kollaj.Fragments.Fragment();
            fragment.setType(types[i]);
            // k is both the next free slot in the model and the count found so far; slots are
            // filled in ascending file number with gaps skipped, so if only kol_money_02.jpg and
            // kol_money_05.jpg exist they land in slots 0 and 1.
            int k = 0;
            for(int j = 0; j < 10; j++){
                fileNumber = String.valueOf(j + 1);
                // Numbers 1 to 9 get a leading zero so names always have two digits: j = 0 gives
                // kol_money_01.jpg, j = 9 gives kol_money_10.jpg.
                if(j + 1 < 10){
                    image = "kol_" + types[i] + "_0" + fileNumber+".jpg";
                } else {
                    image = "kol_" + types[i] + "_" + fileNumber+".jpg";
                }
                File file = new File(path + image);
                // at most 4 images per fragment
                if(k > 3){
                    break;
                }

                if(file.exists()){
                    fragment.setFileName((path + image), k);
                    fragment.incQuantFiles();
                    // The angle key uses the unpadded number, e.g. saved_text_money_angle2 for
                    // kol_money_02.jpg; an image with no saved angle gets 0.
                    angle = sPrefData.getInt("saved_text_" + types[i] + "_angle" + fileNumber, 0);
                    fragment.setAngleImage(angle, k);
                    k++;
                }
            }
            arrayFragments.add(fragment);
        }

        LayoutInflater ltInflater = getLayoutInflater();

        for(int i = 0; i < 9; i++){
            // With a parent given, inflate attaches the layout to the frame and returns the frame
            // itself, so the lookups below search inside it. The copy from the last resume is
            // removed first.
            frameLayouts[i].removeAllViews();
            View item = ltInflater.inflate(R.layout.fragment_kollaj_4, frameLayouts[i]);
            ImageView imageViews0 = item.findViewById(R.id.imageView0);
            ImageView imageViews1 = item.findViewById(R.id.imageView1);
            ImageView imageViews2 = item.findViewById(R.id.imageView2);
            ImageView imageViews3 = item.findViewById(R.id.imageView3);
            ImageView imageViews4 = item.findViewById(R.id.imageView4);
            TextView fragmentTitle = item.findViewById(R.id.fragmentTitle);

            // Any area with at least one image hides its button and shows its frame, with the area
            // title on that area's coloured strip; INVISIBLE keeps the button's space in the
            // layout.
            if(arrayFragments.get(i).getQuantFiles() >= 1) {
                buttons[i].setVisibility(View.INVISIBLE);
                frameLayouts[i].setVisibility(View.VISIBLE);
                fragmentTitle.setText(title[i]);
                fragmentTitle.setBackground(getResources().getDrawable(frameBack[i]));
                // Index 5 is creativity, whose title uses a dedicated colour instead of white.
                if(i == 5){
                    fragmentTitle.setTextColor(getResources().getColor(R.color.colorTabCreativityBack));
                } else {
                    fragmentTitle.setTextColor(getResources().getColor(R.color.white));
                }
            }

            // A single image goes into imageView0 alone; two to four images fill imageView1 onward
            // in slot order, and every view not used for that count is set INVISIBLE.
            if(arrayFragments.get(i).getQuantFiles() == 1) {
                image = arrayFragments.get(i).getFileName(0);
                File imgFile = new  File(image);
                // decodeFile returns null when the file cannot be decoded, which leaves the view
                // empty rather than throwing.
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageViews0.setImageBitmap(bitmap);
                imageViews0.setRotation(arrayFragments.get(i).getAngleImage(0));
                imageViews0.setVisibility(View.VISIBLE);
                imageViews1.setVisibility(View.INVISIBLE);
                imageViews2.setVisibility(View.INVISIBLE);
                imageViews3.setVisibility(View.INVISIBLE);
                imageViews4.setVisibility(View.INVISIBLE);
            } else if(arrayFragments.get(i).getQuantFiles() == 2){
                image = arrayFragments.get(i).getFileName(0);
                File imgFile = new  File(image);
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageViews1.setImageBitmap(bitmap);
                imageViews1.setRotation(arrayFragments.get(i).getAngleImage(0));
                image = arrayFragments.get(i).getFileName(1);
                imgFile = new  File(image);
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageViews2.setImageBitmap(bitmap);
                imageViews2.setRotation(arrayFragments.get(i).getAngleImage(1));
                imageViews0.setVisibility(View.INVISIBLE);
                imageViews1.setVisibility(View.VISIBLE);
                imageViews2.setVisibility(View.VISIBLE);
                imageViews3.setVisibility(View.INVISIBLE);
                imageViews4.setVisibility(View.INVISIBLE);
            } else if(arrayFragments.get(i).getQuantFiles() == 3){
                image = arrayFragments.get(i).getFileName(0);
                File imgFile = new  File(image);
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageViews1.setImageBitmap(bitmap);
                imageViews1.setRotation(arrayFragments.get(i).getAngleImage(0));
                image = arrayFragments.get(i).getFileName(1);
                imgFile = new  File(image);
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageViews2.setImageBitmap(bitmap);
                imageViews2.setRotation(arrayFragments.get(i).getAngleImage(1));
                image = arrayFragments.get(i).getFileName(2);
                imgFile = new  File(image);
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageViews3.setImageBitmap(bitmap);
                imageViews3.setRotation(arrayFragments.get(i).getAngleImage(2));

                imageViews0.setVisibility(View.INVISIBLE);
                imageViews1.setVisibility(View.VISIBLE);
                imageViews2.setVisibility(View.VISIBLE);
                imageViews3.setVisibility(View.VISIBLE);
                imageViews4.setVisibility(View.INVISIBLE);
            } else if(arrayFragments.get(i).getQuantFiles() == 4){
                image = arrayFragments.get(i).getFileName(0);
                File imgFile = new  File(image);
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageViews1.setImageBitmap(bitmap);
                imageViews1.setRotation(arrayFragments.get(i).getAngleImage(0));
                image = arrayFragments.get(i).getFileName(1);
                imgFile = new  File(image);
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageViews2.setImageBitmap(bitmap);
                imageViews2.setRotation(arrayFragments.get(i).getAngleImage(1));
                image = arrayFragments.get(i).getFileName(2);
                imgFile = new  File(image);
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageViews3.setImageBitmap(bitmap);
                imageViews3.setRotation(arrayFragments.get(i).getAngleImage(2));
                image = arrayFragments.get(i).getFileName(3);
                imgFile = new  File(image);
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageViews4.setImageBitmap(bitmap);
                imageViews4.setRotation(arrayFragments.get(i).getAngleImage(3));

                imageViews0.setVisibility(View.INVISIBLE);
                imageViews1.setVisibility(View.VISIBLE);
                imageViews2.setVisibility(View.VISIBLE);
                imageViews3.setVisibility(View.VISIBLE);
                imageViews4.setVisibility(View.VISIBLE);
            } else {
                buttons[i].setVisibility(View.VISIBLE);
                buttons[i].setBackground(getResources().getDrawable(background[i]));
                frameLayouts[i].setVisibility(View.GONE);
            }
        }
    }

}

/*
 * Shows one of nine categories (money, fame, love, family, health, art, know, work, travel) with a
 * styled header, a row of nine category buttons and a grid of five entries. The category index
 * pos, the colour resource colorId and the key string type always change together. loadDescription
 * styles the screen from pos and colorId. loadText rebuilds the five entries from
 * SharedPreferences and from file names built from type, and it runs again after a button click or
 * onResume. A picked image arrives in onActivityResult, is decoded at reduced size and written by
 * storeImage to the file name that loadText gives that entry, and then the grid is rebuilt.
 */
package com.obvario.andrey.kollaj.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.obvario.andrey.kollaj.Adapters.DataArrayAdapter;
import com.obvario.andrey.kollaj.Model.Data;
import com.obvario.andrey.kollaj.R;
import com.obvario.andrey.kollaj.Service.AdMobService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DataActivity extends AppCompatActivity {
    /**
     * Rebuilt from scratch on every loadText call and holds one entry for each of slots 1 to 5.
     */
    public ArrayList<Data> datas;
    public String type;
    /**
     * Index 0..8 into allButtons and into the per-category tables in loadDescription; a value
     * outside that range makes loadDescription throw ArrayIndexOutOfBoundsException.
     */
    public int pos;
    /**
     * A colour resource id, not a packed colour value; loadDescription resolves it through
     * getResources().getColor.
     */
    public int colorId;
    ConstraintLayout dataHeader;
    TextView tvHeader, tvHeaderGradientLeft, tvHeaderGradientRight;
    ImageView tvHeaderUnderline;
    TextView tvDescription, tvExample;
    ImageView buttonDescription;
    GridView gridView;
    SharedPreferences sPref;
    DataArrayAdapter gridAdapter;
    FragmentManager fragmentManager;
    /**
     * Preferences file name shared with EditTextActivity, which writes the texts that loadText
     * reads here.
     */
    public static final String DATA_PREFS = "DataActivity";
    public static final String TAG = "DataActivity";
    /**
     * Key prefix: the text of entry i in category type is stored under SAVED_TEXT + type + i, e.g.
     * "saved_text_money1", and its angle under SAVED_TEXT + type + ANGLE + i, e.g.
     * "saved_text_money_angle1".
     */
    public static final String SAVED_TEXT = "saved_text_";
    public static final String ANGLE = "_angle";
    /**
     * Whether description and example are shown; reset to false in onCreate and flipped only by
     * the btnDescription branch of onMyButtonDataClick.
     */
    public boolean descriptionShow;
    /**
     * Filled in onCreate in the same order as the pos values, 0 wealth through 8 travel;
     * loadDescription indexes it with that same order.
     */
    TextView[] allButtons = new TextView[9];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        descriptionShow = false;
        // Defaults to 0, the wealth slot, when the caller passes no position; getStringExtra below
        // returns null if no type was passed.
        pos = getIntent().getIntExtra("pos", 0); // номер кнопки
        type = getIntent().getStringExtra("type");
        colorId = getIntent().getIntExtra("color", 0);

        dataHeader = findViewById(R.id.dataHeader);
        tvHeader = findViewById(R.id.tvHeader); // title внизу
        tvHeaderGradientLeft = findViewById(R.id.gradientLeft);
        tvHeaderGradientRight = findViewById(R.id.gradientRight);
        tvHeaderUnderline = findViewById(R.id.tvHeaderUnderline); // линия под тайтлом
        tvDescription = findViewById(R.id.tvDescription); // описание
        tvExample = findViewById(R.id.tvExample); // пример
        buttonDescription = findViewById(R.id.btnDescription); // кнопка для спрятать/показать шапку
        gridView = findViewById(R.id.gridView);
        fragmentManager = getSupportFragmentManager();

        allButtons[0] = findViewById(R.id.btnWealth);
        allButtons[1] = findViewById(R.id.btnGlory);
        allButtons[2] = findViewById(R.id.btnLove);
        allButtons[3] = findViewById(R.id.btnFamily);
        allButtons[4] = findViewById(R.id.btnHealth);
        allButtons[5] = findViewById(R.id.btnCreativity);
        allButtons[6] = findViewById(R.id.btnKnow);
        allButtons[7] = findViewById(R.id.btnCareer);
        allButtons[8] = findViewById(R.id.btnTravel);

        // Both calls use the views found above, so they must run after the findViewById calls.
        loadDescription(pos, colorId); // заполняет шапку и кнопки
        loadText(type); // заполняет данные и передает в адаптер

        // показать рекламу
        new AdMobService(DataActivity.this).initAdMob();
    }

    // ****************************************************
    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate and again on each return to this screen, so texts edited in
        // EditTextActivity appear in the rebuilt grid.
        loadDescription(pos, colorId); // заполняет шапку и кнопки
        loadText(type);
    }
    // ****************************************************

    public void loadText(String type) {
        int angle;
        String text;
        String imageFileName;
        sPref = getSharedPreferences(DATA_PREFS, MODE_PRIVATE);
        datas = new ArrayList<>();

        // Slots 1 to 5 only; for type "money", i = 1 reads key "saved_text_money1" and file
        // "kol_money_01.jpg".
        for (int i = 1; i < 6; i++) {
            // разные типы и angle-uri
            Data data = new Data();
            String curName = String.valueOf(i); // текущее имя изображения
            // A missing text falls back to an empty string and a missing angle to 0, so an
            // untouched category shows five blank entries.
            text = sPref.getString(SAVED_TEXT + type + curName, "");
            angle = sPref.getInt(SAVED_TEXT + type + ANGLE + curName, 0); // получить угол
            // For i in 1..5 this branch always applies, giving padded numbers 01..05, the same
            // names getOutputMediaFile builds for slots 0..4.
            if (i < 10)
                imageFileName = "kol_" + type + "_" + "0" + curName + ".jpg"; // название файла с изображением
            else
                imageFileName = "kol_" + type + "_" + curName + ".jpg";
            data.setType(type);
            data.setDescription(text);
            data.setImageFileName(imageFileName);
            data.setAngle(angle);
            datas.add(data);
        }
        // A new adapter is made on each call, so the grid always shows the list just built.
        gridAdapter = new DataArrayAdapter(this, DataActivity.this, datas, type, sPref, fragmentManager);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Handles the header toggle and the nine category buttons; each category branch sets pos,
     * colorId and type together, so the header styling and the grid data stay on the same
     * category.
     */
    public void onMyButtonDataClick(View v) {
        switch (v.getId()) {
            // Changes only the visibility of description and example and the arrow icon; the grid
            // is not reloaded.
            case R.id.btnDescription:
                if (descriptionShow == false) {
                    descriptionShow = true;
                    buttonDescription.setImageResource(R.drawable.ic_arrow_hide);
                    tvDescription.setVisibility(View.VISIBLE);
                    tvExample.setVisibility(View.VISIBLE);
                } else {
                    descriptionShow = false;
                    buttonDescription.setImageResource(R.drawable.ic_arrow_show);
                    tvDescription.setVisibility(View.GONE);
                    tvExample.setVisibility(View.GONE);
                }
                break;
            case R.id.btnWealth:
                // loadDescription uses only pos and colorId, while loadText needs the new type, so
                // type must be assigned before loadText runs.
                pos = 0;
                colorId = R.color.colorTabWealth;
                loadDescription(pos, colorId);
                type = "money";
                loadText(type);
                break;
            case R.id.btnGlory:
                pos = 1;
                colorId = R.color.colorTabGlory;
                loadDescription(pos, colorId);
                type = "fame";
                loadText(type);
                break;
            case R.id.btnLove:
                pos = 2;
                colorId = R.color.colorTabLove;
                loadDescription(pos, colorId);
                type = "love";
                loadText(type);
                break;
            case R.id.btnFamily:
                pos = 3;
                colorId = R.color.colorTabFamily;
                loadDescription(pos, colorId);
                type = "family";
                loadText(type);
                break;
            case R.id.btnHealth:
                pos = 4;
                colorId = R.color.colorTabHealth;
                loadDescription(pos, colorId);
                type = "health";
                loadText(type);
                break;
            case R.id.btnCreativity:
                pos = 5;
                colorId = R.color.colorTabCreativity;
                loadDescription(pos, colorId);
                type = "art";
                loadText(type);
                break;
            case R.id.btnKnow:
                pos = 6;
                colorId = R.color.colorTabKnowledge;
                loadDescription(pos, colorId);
                type = "know";
                loadText(type);
                break;
            case R.id.btnCareer:
                pos = 7;
                colorId = R.color.colorTabCareer;
                loadDescription(pos, colorId);
                type = "work";
                loadText(type);
                break;
            case R.id.btnTravel:
                pos = 8;
                colorId = R.color.colorTabTravel;
                loadDescription(pos, colorId);
                type = "travel";
                loadText(type);
                break;
        }
    }

    /**
     * Builds nine-entry lookup tables indexed by position (0 wealth to 8 travel, the same order as
     * allButtons), applies the entries for position to the header, then restyles all nine buttons.
     */
    private void loadDescription(int position, int mColorId) {
        String tabTexts[] = new String[9];
        tabTexts[0] = getResources().getString(R.string.tab_text_1);
        tabTexts[1] = getResources().getString(R.string.tab_text_2);
        tabTexts[2] = getResources().getString(R.string.tab_text_3);
        tabTexts[3] = getResources().getString(R.string.tab_text_4);
        tabTexts[4] = getResources().getString(R.string.tab_text_5);
        tabTexts[5] = getResources().getString(R.string.tab_text_6);
        tabTexts[6] = getResources().getString(R.string.tab_text_7);
        tabTexts[7] = getResources().getString(R.string.tab_text_8);
        tabTexts[8] = getResources().getString(R.string.tab_text_9);

        // Resolved colours, used as the text colour of buttons that are not selected.
        int colors[] = {getResources().getColor(R.color.colorTabWealth),
                getResources().getColor(R.color.colorTabGlory),
                getResources().getColor(R.color.colorTabLove),
                getResources().getColor(R.color.colorTabFamily),
                getResources().getColor(R.color.colorTabHealth),
                getResources().getColor(R.color.colorTabCreativity),
                getResources().getColor(R.color.colorTabKnowledge),
                getResources().getColor(R.color.colorTabCareer),
                getResources().getColor(R.color.colorTabTravel)};

        int buttonsSelected[] = {R.drawable.button_wealth_selected, R.drawable.button_glory_selected,
                R.drawable.button_love_selected, R.drawable.button_family_selected,
                R.drawable.button_health_selected, R.drawable.button_creativity,
                R.drawable.button_know_selected, R.drawable.button_career_selected,
                R.drawable.button_travel_selected};
        int buttons[] = {R.drawable.button_wealth, R.drawable.button_glory,
                R.drawable.button_love, R.drawable.button_family,
                R.drawable.button_health, R.drawable.button_creativity,
                R.drawable.button_know, R.drawable.button_career,
                R.drawable.button_travel};

        String descriptions[] = new String[9];
        descriptions[0] = getResources().getString(R.string.str_descript_wealth);
        descriptions[1] = getResources().getString(R.string.str_descript_glory);
        descriptions[2] = getResources().getString(R.string.str_descript_love);
        descriptions[3] = getResources().getString(R.string.str_descript_family);
        descriptions[4] = getResources().getString(R.string.str_descript_health);
        descriptions[5] = getResources().getString(R.string.str_descript_creativity);
        descriptions[6] = getResources().getString(R.string.str_descript_know);
        descriptions[7] = getResources().getString(R.string.str_descript_career);
        descriptions[8] = getResources().getString(R.string.str_descript_travel);

        String examples[] = new String[9];
        examples[0] = getResources().getString(R.string.str_example_wealth);
        examples[1] = getResources().getString(R.string.str_example_glory);
        examples[2] = getResources().getString(R.string.str_example_love);
        examples[3] = getResources().getString(R.string.str_example_family);
        examples[4] = getResources().getString(R.string.str_example_health);
        examples[5] = getResources().getString(R.string.str_example_creativity);
        examples[6] = getResources().getString(R.string.str_example_know);
        examples[7] = getResources().getString(R.string.str_example_career);
        examples[8] = getResources().getString(R.string.str_example_travel);

        // A position outside 0..8 throws here.
        tvHeader.setText(tabTexts[position]); // текст header-a
        tvDescription.setText(descriptions[position]); // текст description-a
        tvExample.setText(examples[position]); // текст приведения примера

        // Creativity (5) gets its own header background, inverse text colour and gradients; every
        // other category sets these views back, which is needed because the same views are reused
        // when switching away from 5.
        if (position == 5) { // art
            dataHeader.setBackgroundColor(getResources().getColor(R.color.colorTabCreativityBack));
            tvDescription.setTextColor(getResources().getColor(R.color.colorPrimaryInverse));
            tvExample.setTextColor(getResources().getColor(R.color.colorPrimaryInverse));
            tvHeaderGradientLeft.setBackground(getResources().getDrawable(R.drawable.ic_gradient_creativity_left));
            tvHeaderGradientRight.setBackground(getResources().getDrawable(R.drawable.ic_gradient_creativity_right));
        } else {
            tvDescription.setTextColor(getResources().getColor(R.color.colorAccent));
            tvExample.setTextColor(getResources().getColor(R.color.colorAccent));
            dataHeader.setBackgroundColor(getResources().getColor(R.color.colorPrimaryInverse));
            tvHeaderGradientLeft.setBackground(getResources().getDrawable(R.drawable.ic_gradient_left));
            tvHeaderGradientRight.setBackground(getResources().getDrawable(R.drawable.ic_gradient_right));
        }
        // Selected button other than 5 gets its selected drawable and white text; button 5 always
        // gets buttonsSelected[5] and accent text, selected or not; the rest get their plain
        // drawable and own category colour. E.g. position 2: button 2 turns white on its selected
        // drawable, 5 keeps its fixed look, others stay plain.
        for (int i = 0; i < 9; i++) {
            if ((position == i) && (position != 5)) {
                allButtons[i].setBackground(getResources().getDrawable(buttonsSelected[i])); // поменять цвет выбранной кнопки
                allButtons[i].setTextColor(getResources().getColor(R.color.white));
            } else if (i == 5) {
                allButtons[i].setBackground(getResources().getDrawable(buttonsSelected[i]));
                allButtons[i].setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                allButtons[i].setBackground(getResources().getDrawable(buttons[i]));
                allButtons[i].setTextColor(colors[i]);
            }
        }
        // Title and underline take the passed colour resource, not colors[position], so they
        // follow whatever colorId the caller supplied.
        tvHeader.setTextColor(getResources().getColor(mColorId)); // поставить цвет заголовка
        tvHeaderUnderline.setBackgroundColor(getResources().getColor(mColorId));
    }

    //подключаем фотку
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled pick, leaves the files and the grid untouched.
        if (resultCode == RESULT_OK) {
            try {
                Uri uri = data.getData();

                InputStream imageStream = null;
                Bitmap selectedImage;
                if (uri != null) {
                    imageStream = getContentResolver().openInputStream(uri);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First pass fills only outWidth and outHeight; no pixels are allocated.
                options.inJustDecodeBounds = true; // true если нужно просто посчитать sampleSize

                BitmapFactory.decodeStream(imageStream, null, options);
                if (imageStream != null) {
                    // The bounds pass consumes the stream, so it is closed here and a new one is
                    // opened before the real decode.
                    imageStream.close();
                }
                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;
                // The sample size comes from the shorter side divided by 500: a 4000x3000 picture
                // gives round(3000/500) = 6, which BitmapFactory rounds down to the power of two
                // 4, decoding to 1000x750. Sides under 250 px round to 0, which is treated as 1.
                int sampleSize = Math.round((float) imageWidth / 500);
                if (imageWidth > imageHeight)
                    sampleSize = Math.round((float) imageHeight / 500);

                // A fresh Options is needed because the old one still has inJustDecodeBounds set,
                // which would make the decode return no bitmap.
                options = new BitmapFactory.Options(); // инициализация переменной для BitmapFactory
                options.inSampleSize = sampleSize;  // указываем сначала меньшую выборку (в разы по 2), для прогрузки используем потом - RGB_565
                // RGB_565 takes 2 bytes per pixel instead of 4, halving memory, and has no alpha
                // channel.
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                imageStream = (uri != null) ? getContentResolver().openInputStream(uri) : imageStream;
                selectedImage = BitmapFactory.decodeStream(imageStream, null, options);
                if (imageStream != null) {
                    imageStream.close();
                }
                // Null when the item is not a picture or the result has no uri; nothing is stored.
                if (selectedImage != null) {
                    // requestCode is used as the 0-based slot; getOutputMediaFile turns it into
                    // file number requestCode + 1.
                    storeImage(selectedImage, requestCode);
                }

                // Rebuilds the grid so the adapter picks up the newly written file.
                loadText(type);
            } catch (IOException e) {
                // A read or close failure skips both storing and the grid reload.
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes image for a 0-based slot to the file from getOutputMediaFile. Without storage
     * permission it only requests that permission with request code 1, and this bitmap is dropped,
     * so the user has to pick the image again.
     */
    private void storeImage(Bitmap image, int slot) { // для SDcard
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File pictureFile = getOutputMediaFile(slot);
            if (pictureFile == null) {
                Log.d(TAG, "Error creating media file, check storage permissions: ");
                return; // каталог не удалось создать
            }
            try {
                // сжатие и запись в файл
                FileOutputStream fos = new FileOutputStream(pictureFile); // выходной поток для записи в файл изображения
                // PNG is lossless, so the quality value 90 has no effect on the output.
                image.compress(Bitmap.CompressFormat.PNG, 90, fos); // записываем данные в поток из изображения
                Log.d(TAG, "File was added :" + slot);
                fos.close(); // закрываем поток
            } catch (FileNotFoundException e) {
                Log.d(TAG, "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d(TAG, "Error accessing file: " + e.getMessage());
            }
        } else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Builds the target file for a 0-based slot in <external
     * storage>/Android/data/<package>/Files, creating that directory first, and returns null only
     * if the directory cannot be made. It reads the current type field, so the category that asked
     * for the image must still be selected.
     */
    private File getOutputMediaFile(int position) {
        // формирование пути

        // Извлеч каталог, в котором сохранение:
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() +
                "/Android/data/" + getPackageName()
                + "/Files");

        Log.d(TAG, "Image mediaStorageDir: " + mediaStorageDir);
        // Создание каталога - если такой каталог еще не существует
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // выполнять сохранения файла
        String imageFileName;
        // Shifts the slot to the 1-based number that loadText uses: slot 0 with type "love" gives
        // kol_love_01.jpg.
        position++;
        if (position < 10)
            imageFileName = "kol_" + type + "_" + 0 + position + ".jpg"; // 0 добавить
        else
            imageFileName = "kol_" + type + "_" + position + ".jpg";

        return new File(mediaStorageDir.getPath() + File.separator + imageFileName);
    }
}

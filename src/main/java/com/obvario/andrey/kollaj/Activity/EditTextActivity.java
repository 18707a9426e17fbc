/*
 * Edits the text of one grid entry and saves it to DataActivity's preferences under
 * DataActivity.SAVED_TEXT + type + pos when the keyboard's Done action or the back key is used;
 * either way the screen then closes and DataActivity.onResume reloads the grid.
 */
package com.obvario.andrey.kollaj.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.obvario.andrey.kollaj.R;

public class EditTextActivity extends AppCompatActivity {
    private String type, description;
    private int pos;
    private EditText editTextDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);

        // E.g. type "love" with pos 3 gives the key "saved_text_love3", which
        // DataActivity.loadText reads for its slot 3.
        pos = getIntent().getIntExtra("pos", 0);
        type = getIntent().getStringExtra("type");
        description = getIntent().getStringExtra("description");

        editTextDescription = findViewById(R.id.editTextDescription);
        editTextDescription.setText(description);
        editTextDescription.requestFocus();

        // The keyboard opens at once, with focus already in the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // обработка и нажатие done
        editTextDescription.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                description = editTextDescription.getText().toString();
                saveText(description);
                finish();
            }
            // Returns true for every action, so other IME actions are consumed without saving.
            return true;
        });
    }

    // обработка кнопки 'назад' у телефона (не экранной)
    @Override
    public void onBackPressed() {
        description = editTextDescription.getText().toString();
        // Saving before super.onBackPressed means leaving with the back key still keeps the edit.
        saveText(description);
        super.onBackPressed();
    }

    private void saveText(String text) {
        SharedPreferences sPref = getSharedPreferences(DataActivity.DATA_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(DataActivity.SAVED_TEXT + type + pos, text);
        ed.apply();
    }
}

/*
 * Lets the user add categories and shows the ones already stored in the database as a list.
 * onCreate opens RecordDatabase, binds the views in setupViews and then fills categoryAdapter in
 * loadCategories; onDestroy closes the same database. A click on the add button reads the input,
 * inserts it, reads the new row back into a Category and appends it to the adapter. The click then
 * sets RESULT_OK so the calling screen reloads its category menu. When the query yields no rows,
 * message 2000 goes to categoryHandler instead of the views being switched here.
 */
package com.drarinia.record;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarinia.record.app.BaseActivity;
import com.drarinia.record.database.RecordDatabase;
import com.drarinia.record.model.Category;

import java.util.ArrayList;
import java.util.List;

public class EditCategory extends BaseActivity implements View.OnClickListener {

    private ListView categoryList;
    private EditText inputEdit;

    private ImageView addButton;

    private LinearLayout emptyLayout;

    private InputMethodManager inputMethodManager;

    CategoryAdapter categoryAdapter;

    RecordDatabase database;

    CategoryHandler categoryHandler;

    @Override
    public String getAppTitle() {
        return getString(R.string.category_edit);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.category_add:
            addCategory();
            // Set on every click of the add button, even when blank input added nothing, so
            // RecordActivity (request code 2) reloads its menu whenever the user tried to add.
            setResult(RESULT_OK);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_category);
        super.initViews();

        categoryHandler = new CategoryHandler(this);
        database = new RecordDatabase(this);
        // Stays open for the activity's whole life; loadCategories and addCategory both need it
        // open, and onDestroy closes it.
        database.open();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // setupViews must run first, because loadCategories writes into categoryAdapter, which is
        // created there.
        setupViews();
        loadCategories();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
    }

    // View.VISIBLE shows the list, anything else shows the empty layout
    void updateListVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            categoryList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            categoryList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideKeyboard(IBinder binder) {
        inputMethodManager.hideSoftInputFromWindow(binder, 0);
    }

    private void setupViews() {
        categoryList = (ListView) findViewById(R.id.category_list);
        categoryAdapter = new CategoryAdapter(this, this);
        categoryList.setAdapter(categoryAdapter);
        emptyLayout = (LinearLayout) findViewById(R.id.category_empty_layout);
        addButton = (ImageView) findViewById(R.id.category_add);
        addButton.setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.category_input_edittext);
    }

    private void loadCategories() {
        Cursor cursor = database.queryCategories();
        // A null cursor or one with no rows (moveToFirst false) takes the else branch.
        if (cursor != null && cursor.moveToFirst()) {
            List<Category> data = new ArrayList<Category>();
            do {
                Category meta = new Category();
                meta.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                meta.setName(cursor.getString(cursor.getColumnIndex("name")));
                meta.setTimestamp(cursor.getLong(cursor.getColumnIndex("create_time")));
                data.add(meta);
            } while (cursor.moveToNext());

            categoryAdapter.setItems(data);
        } else {
            // With no categories, message 2000 is posted to categoryHandler rather than changing
            // visibility directly.
            categoryHandler.sendEmptyMessage(2000);
        }
        // Closed whether or not any rows were read, so an empty result does not leak the cursor.
        if (cursor != null) {
            cursor.close();
        }
    }

    private void addCategory() {
        String categoryName = inputEdit.getText().toString();
        // Only the trimmed copy is tested; the untrimmed string is stored, so "  Work " is
        // inserted with its spaces, while "   " is ignored.
        if (!TextUtils.isEmpty(categoryName.trim())) {
            long categoryId = database.insertCategory(categoryName);
            // Reads the inserted row back so the item carries the database-assigned _id and
            // create_time rather than local guesses.
            Cursor cursor = database.getCategory(categoryId);
            Category meta = new Category();
            meta.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            meta.setName(cursor.getString(cursor.getColumnIndex("name")));
            meta.setTimestamp(cursor.getLong(cursor.getColumnIndex("create_time")));
            cursor.close();

            categoryAdapter.addItem(meta);
            // The list may have been hidden by the empty state, so it is shown again once one item
            // exists.
            updateListVisibility(View.VISIBLE);
            clearInput();
        }
    }

    private void clearInput() {
        inputEdit.setText("");
        hideKeyboard(inputEdit.getWindowToken());
    }
}

/*
 * Shows the items of one record in a grid and lets the user add a new item made of a camera or
 * gallery photo, a title and a description; the same screen also lists search results, a single
 * search suggestion or all favourite items. onCreate opens RecordDatabase, creates the handler,
 * builds the views and adapter, reads the intent to pick a mode, restores capture state and starts
 * LoadCursorTask. queryRecords picks the cursor for the current mode and loadRecords turns its
 * rows into PhotoItems for the adapter. Camera and gallery results come back through
 * onActivityResult into a preview, and saveRecord inserts the item, updates the parent record and
 * sets the activity result.
 */
package com.drarinia.record;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarinia.record.adapter.RecordGridAdapter;
import com.drarinia.record.app.RecordApplication;
import com.drarinia.record.database.RecordDatabase;
import com.drarinia.record.model.PhotoItem;
import com.drarinia.record.provider.TitleProvider;
import com.drarinia.record.util.AppUtils;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * include:
 * <ul>
 * <li>view a record</li>
 * <li>search records</li>
 * <li>note favourite records</li>
 * </ul>
 * */
public class RecordDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Id of the record whose items are shown; only the default intent branch of readIntent sets
     * it, so it stays null for search and suggestion launches, and saveRecord and
     * updateRecordImage parse it as a number.
     */
    private String recordId;
    private int pendingState = 0;

    AdView adView;
    RecordDatabase recordDatabase;
    /**
     * Starts as the record's image path from the intent and is replaced by the path of each photo
     * saved with a new item.
     */
    public String imagePath;
    private String searchQuery;
    private String action;
    /**
     * True while the add form with a photo preview is open; onBackPressed then closes the form
     * instead of leaving the screen.
     */
    private boolean editing = false;
    private DetailHandler handler;
    /**
     * Item count of the parent record: read from the intent, overridden by saved state, and raised
     * by one for each saved item before it is written to the database and to the result intent.
     */
    public int recordCounts;
    InputMethodManager inputMethodManager;
    /**
     * The value "favourite_type" switches queryRecords, setListVisible and readIntent into
     * favourites mode; it is read only when the intent action is neither search nor view.
     */
    private String startType;
    RecordGridAdapter recordAdapter;

    private boolean firstLoad = true;
    /**
     * Screen density, used to turn the arrow animation offsets from dp into pixels.
     */
    private float density;
    private ObjectAnimator shakeAnimator;

    private LoadCursorTask loadTask;

    private ImageView backButton;
    private TextView titleView;
    private GridView recordsGrid;
    private RelativeLayout emptyView;
    private LinearLayout addRecordLayout;
    private ImageButton cancelButton;
    private ImageButton addRecordButton;
    private ImageView recordPhotoView;
    EditText titleEdit;
    private EditText descriptionEdit;
    private ImageView addPhotoButton;
    private ImageView pickPhotoButton;

    private File photoFile;
    private Uri photoUri;

    /**
     * Posted two seconds after the views are set up and removed again in onDestroy.
     */
    private Runnable adLoader = new AdLoader(this);

    /**
     * cursor is from
     * a search suggestion, a search query, the favourites or the items of one record
     */
    final Cursor queryRecords() {
        Cursor cursor;
        Intent intent = getIntent();
        // The intent action is tested before startType, so a search or suggestion launch never
        // reaches the database branches; those last two depend on startType and recordId, which
        // readIntent must have set first.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // from searchable dialog
            cursor = managedQuery(intent.getData(), new String[]{"_id",
                            "suggest_text_1",
                            "suggest_text_2",
                            "image_path",
                            "image_loved",
                            "parent_id",
                            "create_time",
                            "modify_time"
                    },
                    null, null, null);
        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // The search text goes in as the only selection argument with a null selection; how it
            // matches is up to TitleProvider.
            cursor = managedQuery(TitleProvider.CONTENT_URI,
                    new String[]{"_id",
                            "suggest_text_1",
                            "suggest_text_2",
                            "image_path",
                            "image_loved",
                            "parent_id",
                            "create_time",
                            "modify_time"
                    }, null, new String[]{searchQuery}, null);
        } else if (startType != null && startType.equals("favourite_type")) {
            cursor = recordDatabase.queryLovedRecordItems();
        } else {
            cursor = recordDatabase.queryRecordItemsByParent(recordId);
        }
        return cursor;
    }

    /**
     * View.VISIBLE shows the grid; any other value shows the empty view, with a message that
     * depends on how the screen was opened.
     */
    void setListVisible(int state) {
        if (state == View.VISIBLE) {
            recordsGrid.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            View arrowView = emptyView.findViewById(R.id.arrow);
            recordsGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // action holds the intent action that readIntent saved.
            if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEARCH.equals(action)) {
                arrowView.setVisibility(View.GONE);
                ((TextView) emptyView.findViewById(R.id.record_detail_empty_desc)).setText(R.string.no_search_result);
            } else if (startType != null && startType.equals("favourite_type")) {
                arrowView.setVisibility(View.GONE);
                ((TextView) emptyView.findViewById(R.id.record_detail_empty_desc)).setText(R.string.no_favourite);
            } else {
                // The arrow bounces from its top plus 5 dp down to plus 15 dp and back; with
                // density 2.0 and a top of 100 px it moves through y = 110, 130, 110.
                shakeAnimator = ObjectAnimator.ofFloat(arrowView, "y",
                        new float[]{arrowView.getTop() + 5 * density, arrowView.getTop() + 15 * density, arrowView.getTop() + 5 * density});
                shakeAnimator.setDuration(1000);
                // A repeat count of 3 plays the one-second bounce four times in all.
                shakeAnimator.setRepeatCount(3);
                shakeAnimator.start();
            }
        }
    }

    /**
     * Each cursor row becomes one PhotoItem; the cursor must carry every column read here,
     * which all four query branches supply through the same column names.
     */
    void loadRecords(Cursor cursor) {
        Intent intent = getIntent();
        // A null or empty cursor skips the loop and goes to the else branch.
        if (cursor != null && cursor.moveToFirst()) {
            List<PhotoItem> records = new ArrayList<PhotoItem>();
            // For a suggestion launch the heading is built from the first row's title, and the add
            // buttons are hidden.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                addPhotoButton.setVisibility(View.GONE);
                pickPhotoButton.setVisibility(View.GONE);
                titleView.setText(String.format(getString(R.string.search_result_of),
                        cursor.getString(cursor.getColumnIndex("suggest_text_1"))));
            }
            PhotoItem photoItem;
            do {
                photoItem = new PhotoItem();
                photoItem.id = cursor.getString(cursor.getColumnIndex("_id"));
                photoItem.parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
                photoItem.imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
                photoItem.loved = cursor.getInt(cursor.getColumnIndex("image_loved"));
                photoItem.title = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
                photoItem.description = cursor.getString(cursor.getColumnIndex("suggest_text_2"));
                photoItem.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
                records.add(photoItem);
            } while (cursor.moveToNext());
            // All rows are handed to the adapter in one call, after the loop.
            recordAdapter.addAll(records);
            handler.sendEmptyMessage(1000);
        } else {
            // While a capture is pending, for example when the screen is rebuilt during the
            // camera, no message is sent for the empty result.
            if (!takingPhoto) {
                handler.sendEmptyMessage(1002);
            }
        }
    }

    private void updateRecordImage(String recordId, String imagePath) {
        // Points the parent record's image at the new photo; here the id is parsed as a long,
        // while saveRecord parses it as an int.
        recordDatabase.updateRecord(Long.parseLong(recordId), null, imagePath, 0);
    }

    /**
     * The hidden ".Record" folder under the public Pictures directory is created first; the file
     * itself comes from AppUtils.getTimestampedRecordFile.
     */
    private File createImageFile(String imagePrefix, String suffix) {

        File albumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder is built from the public Pictures directory plus "/.Record/" and created with
        // any missing parents.
        File tempDir = new File(albumDir.getAbsolutePath() + "/.Record/");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return AppUtils.getTimestampedRecordFile(imagePrefix, suffix);
    }

    private void initViews() {
        addPhotoButton = (ImageView) findViewById(R.id.record_detail_add_photo);
        addPhotoButton.setOnClickListener(this);
        pickPhotoButton = (ImageView) findViewById(R.id.record_detail_add_text);
        pickPhotoButton.setOnClickListener(this);
        addRecordButton = (ImageButton) findViewById(R.id.record_detail_add_record);
        addRecordButton.setOnClickListener(this);
        cancelButton = (ImageButton) findViewById(R.id.record_detail_cancel);
        cancelButton.setOnClickListener(this);
        titleEdit = (EditText) findViewById(R.id.record_detail_record_item_title);
        descriptionEdit = (EditText) findViewById(R.id.record_detail_record_item_description);
        titleView = (TextView) findViewById(R.id.record_detail_title);
        recordPhotoView = (ImageView) findViewById(R.id.record_detail_record_photo);
        recordsGrid = (GridView) findViewById(R.id.record_detail_records);
        //initialize records
        recordAdapter = new RecordGridAdapter(this, RecordApplication.getInstance().getThumbnailCache(), recordDatabase, handler);
        recordsGrid.setAdapter(recordAdapter);
        recordsGrid.setOnItemClickListener(this);
        addRecordLayout = (LinearLayout) findViewById(R.id.record_detail_add_record_layout);
        emptyView = (RelativeLayout) findViewById(R.id.record_detail_empty_view);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The preview is three quarters as tall as the screen is wide: a 1080 px wide screen gives
        // an 810 px high photo.
        int width = (int) (displayMetrics.widthPixels * 0.75);
        recordPhotoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width));
        // Delayed by 2000 ms; onDestroy removes this callback.
        handler.postDelayed(adLoader, 2000);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // The query extra is read in every mode but used only for the search heading and
        // queryRecords.
        searchQuery = intent.getStringExtra(SearchManager.QUERY);
        action = intent.getAction();
        // Search and suggestion modes turn off swiping and hide both photo buttons, so no item can
        // be added from them.
        if (Intent.ACTION_SEARCH.equals(action)) {
            recordAdapter.setSwipeEnabled(false);
            addPhotoButton.setVisibility(View.GONE);
            pickPhotoButton.setVisibility(View.GONE);
            titleView.setText(String.format(getString(R.string.search_result_of), searchQuery));
        } else if (Intent.ACTION_VIEW.equals(action)) {
            recordAdapter.setSwipeEnabled(false);
            addPhotoButton.setVisibility(View.GONE);
            pickPhotoButton.setVisibility(View.GONE);
        } else {
            // Only this branch sets the record extras; recordCounts defaults to 0 when the extra
            // is missing.
            startType = intent.getStringExtra("start_type");
            recordId = intent.getStringExtra("record_id");
            imagePath = intent.getStringExtra("record_image_path");
            recordCounts = intent.getIntExtra("record_counts", 0);
            String recordTitle = intent.getStringExtra("record_title");
            //favourites will not be editted or added any more
            if (startType != null && startType.equals("favourite_type")) {
                recordAdapter.setSwipeEnabled(false);
                titleView.setText(getString(R.string.navigation_favourite));
                addPhotoButton.setVisibility(View.GONE);
                pickPhotoButton.setVisibility(View.GONE);
            } else {
                titleView.setText(recordTitle);
            }
        }
    }

    private void cancelEdit() {
        editing = false;
        takingPhoto = false;
        addRecordLayout.setVisibility(View.GONE);
        // Clears the preview state and the form fields as well as telling the handler.
        handler.sendEmptyMessage(1006);
        resetInputs();
    }

    private void resetInputs() {
        titleEdit.setText("");
        descriptionEdit.setText("");
        recordPhotoView.setVisibility(View.GONE);
        // HIDE_NOT_ALWAYS closes the keyboard only if the user did not open it explicitly.
        inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Delete local temporary file
     */
    final void deleteTempPhoto() {
        // Deletes only when the path contains ".record" in that exact case; any other file is kept
        // and photoFile keeps pointing at it.
        if (photoFile != null && photoFile.getAbsolutePath().contains(".record")) {
            photoFile.delete();
            photoFile = null;
        }
    }

    private void saveRecord() {
        Intent intent = new Intent();
        String title = titleEdit.getText().toString();
        String description = descriptionEdit.getText().toString();
        // Stays an empty string when no photo was attached, and that empty path is stored with the
        // item.
        String path = "";
        if (photoFile != null) {
            path = photoFile.getAbsolutePath();
            imagePath = path;
            // The newest photo also becomes the parent record's image.
            updateRecordImage(recordId, path);
            intent.putExtra("new_path", path);
            photoFile = null;
        }
        //insert text
        recordDatabase.insertRecordItem(Integer.parseInt(recordId), title, description, path, 0);
        // The new row is read back by its title to fill a PhotoItem with the id and create time
        // assigned by the database.
        Cursor cursor = recordDatabase.queryRecordItemByText(title);
        PhotoItem photoItem = new PhotoItem();
        photoItem.id = cursor.getString(cursor.getColumnIndex("_id"));
        photoItem.parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
        photoItem.imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
        photoItem.loved = cursor.getInt(cursor.getColumnIndex("image_loved"));
        photoItem.title = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
        photoItem.description = cursor.getString(cursor.getColumnIndex("suggest_text_2"));
        photoItem.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        cursor.close();
        recordDatabase.updateRecordModifyTime(Integer.parseInt(recordId));
        // The count is raised before it is stored, so a record with 4 items is written and
        // returned as 5.
        recordDatabase.updateRecordCounts(Integer.parseInt(recordId), ++recordCounts);
        recordAdapter.addRecord(photoItem);
        handler.sendEmptyMessage(1004);
        editing = false;
        takingPhoto = false;
        addRecordLayout.setVisibility(View.GONE);
        setListVisible(View.VISIBLE);
        resetInputs();
        intent.putExtra("record_counts", recordCounts);
        // Key spelled "record_modiy_time", carrying the time of this save.
        intent.putExtra("record_modiy_time", System.currentTimeMillis());

        // Each save replaces the result, so the caller gets the intent of the last save.
        setResult(RESULT_OK, intent);
    }

    /**
     * Set before launching the camera, cleared when the item is saved or cancelled, and saved
     * across recreation, so that a process restart during capture can rebuild photoFile from the
     * saved URI.
     */
    private boolean takingPhoto = false;

    private void takePhoto() {
        pendingState = 1;
        takingPhoto = true;
        //execute a request to take a photo with camera
        if (photoFile != null) {
            // Any earlier capture file is deleted first, so only one pending capture file exists;
            // a picture picked from the gallery is left in place.
            deleteTempPhoto();
        }
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Create a file to save the image
            try {
                // The capture target is a timestamped file named with the "record-" prefix and
                // ".jpg" suffix; an exception here is only printed and the camera is still started
                // with the current photoUri.
                photoFile = createImageFile("record-", ".jpg");
                photoUri = Uri.fromFile(photoFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The camera writes the full image to photoUri instead of returning a thumbnail.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Request code RESULT_FIRST_USER, which is 1, is the one onActivityResult matches for
            // the camera.
            startActivityForResult(takePictureIntent, Activity.RESULT_FIRST_USER);
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(this, "Whoops - your device doesn't support capturing images!");
        }
    }

    private void pickPhoto() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 marks a gallery pick in onActivityResult.
        startActivityForResult(pickPhoto, 2);
    }

    private void showPhotoPreview() {
        // The photo is decoded with AppUtils.decodeFileRotated, so photoFile must be set before
        // this call.
        Bitmap bitmap = AppUtils.decodeFileRotated(photoFile, 6);
        recordPhotoView.setImageBitmap(bitmap);
        // Opening the form also forces the grid visible, hiding the empty view while an item is
        // being added.
        editing = true;
        addRecordLayout.setVisibility(View.VISIBLE);
        recordPhotoView.setVisibility(View.VISIBLE);
        setListVisible(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result changes nothing, so photoFile and takingPhoto keep their
        // values.
        if (resultCode == RESULT_OK) {
            if (requestCode == Activity.RESULT_FIRST_USER) {
                // Notifies observers of the capture URI that its content changed before the
                // preview is shown.
                getContentResolver().notifyChange(photoUri, null);
                showPhotoPreview();
            } else if (requestCode == 2) {
                // The picked image's file path is read from the MediaStore DATA column of the
                // returned content URI.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                String picturePath = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                // A picture without a file path is not previewed.
                if (picturePath != null) {
                    photoFile = new File(picturePath);
                    showPhotoPreview();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open add form first; a second back leaves the screen.
        if (editing) {
            cancelEdit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.record_detail_add_photo:
                takePhoto();
                break;
            case R.id.record_detail_add_text:
                pickPhoto();
                break;
            case R.id.record_detail_cancel:
                cancelEdit();
                break;
            case R.id.record_detail_add_record:
                saveRecord();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;

        recordDatabase = new RecordDatabase(this);
        recordDatabase.open();
        handler = new DetailHandler(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        AppUtils.applyStatusBarFlag(getWindow());
        setContentView(R.layout.record_detail);
        // Views must exist before readIntent, which changes their visibility and texts.
        initViews();

        readIntent();
        // State is restored after readIntent so that a saved count overrides the one from the
        // intent.
        if (savedInstanceState != null) {
            takingPhoto = savedInstanceState.getBoolean("taking_photo");
            if (takingPhoto) {
                photoUri = savedInstanceState.getParcelable("uri");
                // Rebuilds the capture file from the saved URI, so a camera result arriving after
                // recreation can still be previewed.
                photoFile = new File(photoUri.getPath());
            }
            recordCounts = savedInstanceState.getInt("record_counts");
        }
        // The load task is kept so that onDestroy can cancel it.
        loadTask = new LoadCursorTask(this);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling before closing the database stops the task from finishing against a closed
        // database.
        loadTask.cancel(true);
        recordDatabase.close();
        handler.removeCallbacks(adLoader);
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final PhotoItem photoItem = recordAdapter.getRecord(position);
        // Items without an image path do not open the viewer.
        if (!TextUtils.isEmpty(photoItem.imagePath)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(this, RecordPhotoViewer.class);
            // The viewer gets the image paths from the adapter together with the clicked grid
            // position.
            intent.putStringArrayListExtra("photo_urls", recordAdapter.getImagePaths());
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can rebuild photoFile if the process is killed while the camera is
        // open.
        outState.putParcelable("uri", photoUri);
        outState.putBoolean("taking_photo", takingPhoto);
        outState.putInt("record_counts", recordCounts);
    }
}

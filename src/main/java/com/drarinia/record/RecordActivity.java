/*
 * Main screen: lists records from RecordDatabase, adds new ones from an input in the toolbar, and
 * hosts a navigation drawer plus an OperationView whose four leaves get listeners for a category
 * popup, favourites, sorting and search. onCreate opens the database and builds views, then
 * loadCategoryMenu fills categories and categoryNames, the same objects the RecordAdapter was
 * built with, before loadRecords fills the adapter. currentCategory holds the active filter (0 for
 * all), and filterByCategory requeries and replaces the adapter contents. Results from the detail
 * screen (request 1) patch the clicked record in place; results from EditCategory (request 2)
 * rebuild the category menu.
 */
package com.drarinia.record;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarinia.record.adapter.RecordAdapter;
import com.drarinia.record.app.BaseActivity;
import com.drarinia.record.app.RecordApplication;
import com.drarinia.record.database.RecordDatabase;
import com.drarinia.record.dialog.RecordDialog;
import com.drarinia.record.model.RecordItem;
import com.drarinia.record.model.Category;
import com.drarinia.record.util.AppUtils;
import com.drarinia.record.view.OperationView;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView recordList;
    private EditText inputEdit;

    private LinearLayout emptyLayout;

    private ImageView addButton;

    private InputMethodManager inputMethodManager;

    RecordAdapter adapter;

    RecordDatabase database;

    PopupWindow categoryPopup;

    private RecordHandler handler;

    private OperationView operationView;

    private View popupContent;

    /**
     * Maps category id to display name; after each loadCategoryMenu key 0 holds the "all" label.
     * The adapter holds this same instance, so it is cleared and refilled, never replaced.
     */
    private SparseArray categoryNames;

    /**
     * Raw list of categories. It is also handed to the adapter, so loadCategoryMenu
     * clearing and refilling it changes what the adapter holds.
     */
    private List categories;

    private LinearLayout popupLayout;

    private TextView allCategoryView;

    private RelativeLayout listLayout;

    /**
     * Count of the record opened in onItemClick; onActivityResult compares the returned count
     * against it to decide whether the row needs updating.
     */
    private int clickedCounts;

    /**
     * Adapter position of the record opened for detail; onActivityResult writes results back to
     * whatever record sits at this position.
     */
    private int clickedPosition;

    /**
     * Starts at 0 to match loadRecords, which loads all records unfiltered.
     */
    private int currentCategory = 0;

    private DrawerLayout drawerLayout;

    private TextView favouriteNav;

    private TextView addCategoryView;

    private TextView settingsView;

    private TextView tipsView;

    private TextView aboutView;

    private Toolbar toolbar;

    private ActionBarDrawerToggle drawerToggle;

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it leave the
        // activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.record_add:
            addRecord();
            break;
        case R.id.navi_favourite:
            openFavourites();
            break;
        case R.id.add_category:
            openCategoryEditor();
            break;
        case R.id.tips:
            openTips();
            break;
        case R.id.settings:
            openSettings();
            break;
        case R.id.about:
            openAbout();
            break;
        // The "all" entry of the category popup routes here; the per-category entries built in
        // loadCategoryMenu use RecordMenuItemListener instead.
        case R.id.category_all:
            selectAllCategories();
            break;
        default:
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String appLocale = AppUtils.getAppLocale(getApplicationContext());
        // The restart happens only when the system default locale string equals the app's stored
        // locale, ignoring case, e.g. "en_US" and "en_us"; otherwise only the drawer toggle is
        // updated.
        if (Locale.getDefault().toString().equalsIgnoreCase(appLocale)) {
            setLocale(Locale.getDefault());

            Intent intent = new Intent();
            intent.setClass(this, RecordActivity.class);
            // CLEAR_TOP brings the existing RecordActivity to the top instead of stacking a second
            // copy, so the screen is rebuilt with the new locale.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("refresh_app", "not_show_cover");
            startActivity(intent);
        }
        // Runs in both branches so the drawer indicator follows the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        database = new RecordDatabase(RecordActivity.this);
        database.open();

        // Created before setupViews because the RecordAdapter constructor receives it.
        handler = new RecordHandler(this);
        // Both collections must exist before setupViews hands them to the adapter;
        // loadCategoryMenu later refills these instances.
        categories = new ArrayList();
        categoryNames = new SparseArray();
        setupViews();
        // Needs popupLayout from setupViews; it also leaves popupContent measured for
        // showCategoryPopup.
        loadCategoryMenu();
        loadRecords();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // Only id 1000 builds a dialog; any other id returns null.
        case 1000:
            dialog = new RecordDialog(this, getString(R.string.dialog_create_record)).getDialog();
            break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
        AppUtils.cancelToast();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Position and count are saved before leaving, since onActivityResult has only the
        // returned extras to compare against.
        clickedPosition = position;
        clickedCounts = adapter.getRecord(position).count;

        Intent intent = new Intent();
        intent.putExtra("record_id", adapter.getRecord(position).id);
        intent.putExtra("record_title", adapter.getRecord(position).title);
        intent.putExtra("record_image_path", adapter.getRecord(position).imagePath);
        intent.putExtra("record_counts", clickedCounts);
        intent.setClass(this, RecordDetailActivity.class);
        // Request code 1 is matched in onActivityResult to apply changes made on the detail
        // screen.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("state", true);
    }

    // category 0 stands for all categories
    void filterByCategory(int categoryId) {
        // Choosing the active filter again returns early, so no requery happens and the list is
        // not refreshed.
        if (currentCategory == categoryId) {
            return;
        }
        currentCategory = categoryId;
        // Cleared before querying so an empty result leaves an empty list; the else branch then
        // only redraws it and does not switch to the empty layout.
        adapter.clear();

        Cursor cursor = null;
        // Id 0 queries every record; any other id queries that category, both in the order from
        // AppUtils.getSortOrder.
        if (categoryId == 0) {
            cursor = database.queryRecords(AppUtils.getSortOrder(this));

        } else {
            cursor = database.queryRecordsByCategory(categoryId, AppUtils.getSortOrder(this));
        }

        if (cursor != null && cursor.moveToFirst()) {
            List<RecordItem> data = new ArrayList<RecordItem>();
            do {
                RecordItem item = RecordItem.fromCursor(cursor);
                data.add(item);
            } while (cursor.moveToNext());

            adapter.addAll(data);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private void hideKeyboard(IBinder binder) {
        inputMethodManager.hideSoftInputFromWindow(binder, 0);
    }

    void showCategoryPopup(View parent) {
        // showAsDropDown places the popup under the anchor, so the y offset lifts it by the
        // anchor's height plus its own, putting the popup's bottom at the anchor's top. Example:
        // anchor 100 px, popup 300 px gives y = -400. The popup height comes from the measure call
        // at the end of loadCategoryMenu; unmeasured it would be 0.
        categoryPopup.showAsDropDown(parent, 0, -(parent.getHeight() + popupContent.getMeasuredHeight()));
    }

    private void openActivity(Class activity) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        startActivity(intent);
    }

    private void setLocale(Locale locale) {
        Configuration config = getResources().getConfiguration();
        // Changes the current resource configuration in place; updateConfiguration with null
        // display metrics keeps the existing metrics.
        config.locale = locale;
        getResources().updateConfiguration(config, null);
    }

    /**
     * Maps a sort radio button to a column name, "create_time", "modify_time" or "title", and
     * stores it through setSortOrder. An unknown id stores "".
     */
    void sortRecords(int id) {
        String sortOrder = "";
        switch (id) {
        case R.id.sort_by_create_time:
            sortOrder = "create_time";
            break;
        case R.id.sort_by_modify_time:
            sortOrder = "modify_time";
            break;
        case R.id.sort_by_name:
            sortOrder = "title";
            break;
        }

        RecordApplication application = RecordApplication.getInstance();
        // Stored on the application singleton; showSortDialog reads it back from there to
        // preselect a button.
        application.setSortOrder(sortOrder);
    }

    /**
     * Takes View.VISIBLE for the list, any other value for the empty layout.
     */
    final void toggleEmptyState(int visibility) {
        if (visibility == View.VISIBLE) {
            listLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LayoutInflater inflater = LayoutInflater.from(this);
        // input_layout is attached inside the toolbar, so record_add and record_input_edittext can
        // only be found after this inflation.
        inflater.inflate(R.layout.input_layout, toolbar, true);
        recordList = (ListView) findViewById(R.id.record_list);
        recordList.setOnItemClickListener(this);
        // categoryNames, categories and handler go in as the live instances the activity fills
        // later, which is why onCreate creates them before this call.
        adapter = new RecordAdapter(this, categoryNames, categories, handler, RecordApplication.getInstance().getBitmapCache());
        // The swipe library's Single mode keeps at most one row swiped open at a time.
        adapter.setMode(Attributes.Mode.Single);
        recordList.setAdapter(adapter);

        addButton = (ImageView) findViewById(R.id.record_add);
        addButton.setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.record_input_edittext);

        emptyLayout = (LinearLayout) findViewById(R.id.record_empty_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        favouriteNav = (TextView) findViewById(R.id.navi_favourite);
        favouriteNav.setOnClickListener(this);

        addCategoryView = (TextView) findViewById(R.id.add_category);
        addCategoryView.setOnClickListener(this);
        settingsView = (TextView) findViewById(R.id.settings);
        settingsView.setOnClickListener(this);
        aboutView = (TextView) findViewById(R.id.about);
        aboutView.setOnClickListener(this);
        tipsView = (TextView) findViewById(R.id.tips);
        tipsView.setOnClickListener(this);

        listLayout = (RelativeLayout) findViewById(R.id.record_list_layout);
        operationView = (OperationView) findViewById(R.id.operation_view);
        operationView.setBlueImageResource(R.drawable.ic_category_leaf);
        // Each leaf listener receives this activity.
        operationView.setOnBlueClickListener(new CategoryPopupClickListener(this));
        operationView.setRedImageResource(R.drawable.ic_love_leaf);
        operationView.setOnRedClickListener(new FavouritesClickListener(this));
        operationView.setGreenImageResource(R.drawable.ic_sort_leaf);
        operationView.setOnGreenClickListener(new SortClickListener(this));
        operationView.setYellowImageResource(R.drawable.ic_search_leaf);
        operationView.setOnYellowClickListener(new SearchClickListener(this));

        // Inflated with no parent because it becomes the PopupWindow's own content.
        popupContent = LayoutInflater.from(this).inflate(R.layout.category_popupwindow_layout, null);
        popupLayout = (LinearLayout) popupContent.findViewById(R.id.popup_window_category);
        allCategoryView = (TextView) popupLayout.findViewById(R.id.category_all);
        allCategoryView.setOnClickListener(this);
        categoryPopup = new PopupWindow(popupContent);
        categoryPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        categoryPopup.setOutsideTouchable(true);
        categoryPopup.setFocusable(true);
        // PopupWindow needs a background drawable for touches outside it and the back key to
        // dismiss it, alongside the outside-touchable and focusable flags above.
        categoryPopup.setBackgroundDrawable(new BitmapDrawable());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // Ties the drawer to the toolbar's navigation icon; syncState in onPostCreate and the
        // forwarding in onConfigurationChanged keep that icon in step with the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    private void loadCategoryMenu() {
        // keep the first child, the "all" entry
        popupLayout.removeViews(1, popupLayout.getChildCount() - 1);
        // Cleared in place rather than reassigned because the adapter shares these objects; key 0
        // is then restored for "all".
        categories.clear();
        categoryNames.clear();
        categoryNames.put(0, getString(R.string.category_all));

        Cursor cursor = database.queryCategories();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Category meta = new Category();
                meta.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                meta.setName(cursor.getString(cursor.getColumnIndex("name")));
                meta.setTimestamp(cursor.getLong(cursor.getColumnIndex("create_time")));

                categories.add(meta);
                categoryNames.put(meta.getId(), meta.getName());
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        for (Object o : categories) {
            Category categoryMeta = (Category) o;
            TextView textView = new TextView(this);
            // The category id doubles as the view id of its menu entry.
            textView.setId(categoryMeta.getId());
            textView.setText(categoryMeta.getName());
            textView.setTextSize(20.0F);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.small_button_selector);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            RecordMenuItemListener menuItemListener = new RecordMenuItemListener(this, textView);
            textView.setOnClickListener(menuItemListener);
            popupLayout.addView(textView);
        }

        // Measuring with 0 specs (UNSPECIFIED) gives the full height of all entries, which
        // showCategoryPopup needs for its offset before the popup has been shown.
        popupContent.measure(0, 0);
    }

    final void refreshRecords() {
        // Re-sorts what the adapter already holds and redraws; the database is not queried again.
        adapter.sort();
        adapter.notifyDataSetChanged();
    }

    private void loadRecords() {
        Cursor cursor = database.queryRecords(AppUtils.getSortOrder(this));
        if (cursor != null && cursor.moveToFirst()) {
            List<RecordItem> data = new ArrayList<RecordItem>();
            do {
                RecordItem item = RecordItem.fromCursor(cursor);
                data.add(item);
            } while (cursor.moveToNext());

            adapter.addAll(data);
        } else {
            // With no records, message 5 goes to handler instead of switching to the empty layout
            // here.
            handler.sendEmptyMessage(5);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    final void openSearch() {
        // Starts the Activity's search UI.
        onSearchRequested();
    }

    private void openSettings() {
        Intent intent = new Intent();
        intent.setClass(this, RecordSettings.class);
        startActivity(intent);
    }

    private void openTips() {
        openActivity(RecordTipsActivity.class);
    }

    private void openAbout() {
        openActivity(RecordAboutActivity.class);
    }

    private void selectAllCategories() {
        // Id 0 means all categories; the filter is a no-op if all are already shown, but the popup
        // is dismissed either way.
        filterByCategory(0);
        categoryPopup.dismiss();
    }

    private void openCategoryEditor() {
        Intent intent = new Intent();
        intent.setClass(this, EditCategory.class);
        // Request code 2 makes onActivityResult rebuild the category menu after editing.
        startActivityForResult(intent, 2);
    }

    final void showSortDialog() {
        RecordDialog sortDialog = new RecordDialog(this, getString(R.string.dialog_title_select_sorting));
        View mainView = LayoutInflater.from(this).inflate(R.layout.sort_dialog, null);
        RadioGroup sortGroup = (RadioGroup) mainView.findViewById(R.id.sort_group);
        sortGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sortGroup.setGravity(Gravity.LEFT);

        sortDialog.addContent(mainView);

        RadioButton nameButton = (RadioButton) mainView.findViewById(R.id.sort_by_name);
        RadioButton createButton = (RadioButton) mainView.findViewById(R.id.sort_by_create_time);
        RadioButton modifyButton = (RadioButton) mainView.findViewById(R.id.sort_by_modify_time);
        RecordApplication application = RecordApplication.getInstance();
        String currentSetting = application.getSortOrder();
        // "title" checks name and "create_time" checks creation time; any other stored value,
        // including "", checks modify time.
        if (currentSetting.equals("title")) {
            nameButton.setChecked(true);
        } else if (currentSetting.equals("create_time")) {
            createButton.setChecked(true);
        } else {
            modifyButton.setChecked(true);
        }
        sortDialog.show();
        // The listener is attached after the dialog is shown and receives this activity and the
        // radio group.
        sortDialog.setPositiveListener(new SortConfirmListener(this, sortGroup));
    }

    final void openFavourites() {
        Intent intent = new Intent();
        intent.setClass(this, RecordDetailActivity.class);
        // Same detail activity as onItemClick, but started with a start_type extra instead of
        // record fields and not for a result, so onActivityResult is never reached from here.
        intent.putExtra("start_type", "favourite_type");
        startActivity(intent);
    }

    private void addRecord() {
        String title = inputEdit.getText().toString();
        if (!TextUtils.isEmpty(title.trim())) {
            // The untrimmed title is stored, then the row is read back so the item carries its
            // database id and timestamps before being appended.
            long id = database.insertRecord(title);
            Cursor cursor = database.getRecord(id);

            RecordItem item = RecordItem.fromCursor(cursor);
            adapter.add(item);
            cursor.close();

            toggleEmptyState(View.VISIBLE);
            clearInput();
        } else {
            // Blank or whitespace-only input inserts nothing and only shows a toast.
            AppUtils.showToast(this, getString(R.string.toast_please_input_title));
        }
    }

    private void clearInput() {
        inputEdit.setText("");
        hideKeyboard(inputEdit.getWindowToken());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                boolean needUpdate = false;

                // A new image path also updates the modify time, falling back to the current time
                // when that extra is missing.
                if (data.getStringExtra("new_path") != null) {
                    adapter.getRecord(clickedPosition).imagePath = data.getStringExtra("new_path");
                    adapter.getRecord(clickedPosition).modifyTime = data.getLongExtra("record_modiy_time", System.currentTimeMillis());
                    needUpdate = true;
                }

                // -1 marks a missing extra. Example: opened with 3, returned 5 sets the count to
                // 5; returned 3 or -1 changes nothing.
                int counts = data.getIntExtra("record_counts", -1);
                if (counts > -1 && clickedCounts != counts) {
                    adapter.getRecord(clickedPosition).count = counts;
                    needUpdate = true;
                }

                // One redraw covers both the image and the count change.
                if (needUpdate) {
                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == 2) {
                // Only the popup menu and name map are rebuilt; the record list is not requeried.
                loadCategoryMenu();
            }
        }
    }

}

/*
 * Shows records as swipeable list rows and handles the row actions. generateView inflates a row
 * and tags it with a ViewHolder; fillValues fills in the text, colors and image for a position and
 * attaches fresh listeners. Those listeners open the dialogs built here, and the confirm listeners
 * change the shared item list and post messages to the handler passed in. Thumbnails come from the
 * shared LruCache or are decoded by a BitmapWorkerTask.
 */
package com.drarinia.record.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarinia.record.R;
import com.drarinia.record.dialog.RecordDialog;
import com.drarinia.record.task.AsyncDrawable;
import com.drarinia.record.task.BitmapWorkerTask;
import com.drarinia.record.model.RecordItem;
import com.drarinia.record.model.Category;
import com.drarinia.record.util.AppUtils;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordAdapter extends BaseSwipeAdapter {

    Activity activity;
    /**
     * add inserts at index 0 without sorting, while addAll appends and then re-sorts the whole
     * list.
     */
    List items;
    /**
     * Category objects offered by the category dialog; when this list is empty,
     * CategoryClickListener shows a toast instead of the dialog.
     */
    List categories;
    Handler handler;
    private LruCache imageCache;
    /**
     * Maps a category id to the name shown in the row's type label.
     */
    private SparseArray categoryNames;

    public RecordAdapter(Activity activity, SparseArray categoryNames, List categories,
                         Handler handler, LruCache imageCache) {
        this.activity = activity;
        this.items = new ArrayList();
        this.categoryNames = categoryNames;
        this.categories = categories;
        this.handler = handler;
        this.imageCache = imageCache;
    }

    /**
     * Builds a one-line text dialog prefilled with the record's title, with the cursor at the end.
     * The no-fullscreen flag stops the keyboard from taking over the screen. EditConfirmListener
     * reads the text only when confirm is clicked.
     */
    void showEditDialog(final int position, final List records) {
        RecordDialog recordDialog = new RecordDialog(activity, getString(R.string.record_dialog_edit));
        EditText editText = new EditText(activity);
        editText.setText(((RecordItem)records.get(position)).title);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setHint(R.string.record_edittext_enter_title_hint);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setSelection(editText.length());
        recordDialog.addContent(editText);
        recordDialog.setPositiveListener(new EditConfirmListener(this, records, position, editText));
        recordDialog.showKeyboard();
        recordDialog.show();
    }

    /**
     * Asks for confirmation before deleting. DeleteConfirmListener gets the swipe layout and list,
     * and closes the row and removes the record only when the delete button is pressed.
     */
    final void showDeleteDialog(final SwipeLayout swipeLayout, final int position, final List records) {
        RecordDialog recordDialog = new RecordDialog(activity, getString(R.string.record_dialog_delete));
        TextView textView = new TextView(activity);
        textView.setText(getString(R.string.record_dialog_are_you_sure));
        textView.setGravity(Gravity.CENTER);
        recordDialog.addContent(textView);
        recordDialog.setPositiveText(getString(R.string.record_dialog_delete));
        recordDialog.setPositiveListener(new DeleteConfirmListener(this, swipeLayout, records, position));
        recordDialog.show();
    }

    // Shows the cached bitmap, or a placeholder while the bitmap is loaded in the background
    private void loadImage(String path, ImageView imageView) {
        // An empty or null path shows the transparent drawable, so a reused row does not keep a
        // previous image.
        if(TextUtils.isEmpty(path)) {
            imageView.setImageResource(R.drawable.transparent);
        } else {
            Bitmap bitmap = (Bitmap) imageCache.get(path);
            if(bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else if(AppUtils.cancelPotentialDownload(path, imageView)) {
                // The screen density is cast to int before multiplying by 140, so a density of
                // 2.75 gives 2 * 140 = 280 pixels for both sides.
                BitmapWorkerTask task = new BitmapWorkerTask(activity, imageCache,
                        imageView, (int)activity.getResources().getDisplayMetrics().density*140,
                        (int)activity.getResources().getDisplayMetrics().density*140);
                Bitmap bitmap1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.transparent);
                // The AsyncDrawable pairs the placeholder bitmap with the task, which ties the
                // view to its running decode.
                AsyncDrawable asyncDrawable = new AsyncDrawable(activity.getResources(), bitmap1, task);
                imageView.setImageDrawable(asyncDrawable);
                //Start Task
                task.execute(path);
            }
        }
    }

    /**
     * Builds one radio button per category and uses the category id as the button id, so the
     * checked button id is the chosen category. The record's current category is checked in
     * advance.
     */
    final void showCategoryDialog(int position, List records) {
        int checked;
        RecordDialog recordDialog = new RecordDialog(activity, getString(R.string.category_select));
        View categoryDialog = LayoutInflater.from(activity).inflate(R.layout.category_dialog, null);
        final RadioGroup group = (RadioGroup)categoryDialog.findViewById(R.id.category_group);
        group.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        group.setGravity(Gravity.LEFT);
        checked = ((RecordItem)records.get(position)).category;
        for(Category meta: (List<Category>)categories) {
            RadioButton radioButton = new RadioButton(activity);
            radioButton.setId(meta.getId());
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            radioButton.setText(meta.getName());
            if(checked == meta.getId()) {
                radioButton.setChecked(true);
            }
            group.addView(radioButton);
        }
        recordDialog.addContent(categoryDialog);
        recordDialog.setPositiveListener(new CategoryConfirmListener(this, records, position, group));
        recordDialog.show();
    }

    private String getCategoryName(int position) {
        // SparseArray.get returns null when the record's category id has no name.
        return (String)categoryNames.get(((RecordItem)items.get(position)).category);
    }

    final String getString(int resourceId) {
        return activity.getString(resourceId);
    }

    @Override
    public View generateView(final int position, final ViewGroup parent) {
        // The ViewHolder stored as the tag lets fillValues skip the view lookups on later binds.
        final SwipeLayout swipeLayout = (SwipeLayout)LayoutInflater.from(activity).inflate(R.layout.listview_item_records, null);
        final ViewHolder viewHolder = new ViewHolder(this);
        viewHolder.titleView = (TextView)swipeLayout.findViewById(R.id.record_title);
        viewHolder.timeView = (TextView)swipeLayout.findViewById(R.id.record_time);
        viewHolder.countView = (TextView)swipeLayout.findViewById(R.id.record_count);
        viewHolder.typeView = (TextView)swipeLayout.findViewById(R.id.record_type);
        viewHolder.imageView = (ImageView)swipeLayout.findViewById(R.id.record_image);
        viewHolder.deleteButton = (ImageView)swipeLayout.findViewById(R.id.record_delete_btn);
        viewHolder.editButton = (ImageView)swipeLayout.findViewById(R.id.record_edit_btn);
        viewHolder.categoryButton = (ImageView)swipeLayout.findViewById(R.id.record_category_btn);
        viewHolder.pinButton = (ImageView) swipeLayout.findViewById(R.id.record_pin_btn);
        swipeLayout.setTag(viewHolder);
        return swipeLayout;
    }

    public RecordItem getRecord(int position) {
        return (RecordItem)items.get(position);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public void fillValues(final int position, View view) {
        final SwipeLayout swipeLayout = (SwipeLayout) view;
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.titleView.setText(((RecordItem)items.get(position)).title);
        viewHolder.timeView.setText(AppUtils.formatDate(activity, ((RecordItem)items.get(position)).createTime));
        viewHolder.countView.setText(((RecordItem)items.get(position)).count+"");
        viewHolder.typeView.setText(getCategoryName(position));
        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, swipeLayout, position));
        viewHolder.editButton.setOnClickListener(new EditClickListener(this, position));
        viewHolder.categoryButton.setOnClickListener(new CategoryClickListener(this, position));
        viewHolder.pinButton.setOnClickListener(new PinClickListener(this, swipeLayout, position));
        // Pinned rows (pinned == 1) get a distinct pin-button color and row background; any other
        // value gets the primary and transparent colors.
        viewHolder.pinButton.setBackgroundColor(activity.getResources().getColor(((RecordItem)items.get(position)).pinned == 1 ? R.color.pinned_color2 : R.color.colorPrimary));
        view.setBackgroundColor(activity.getResources().getColor(((RecordItem)items.get(position)).pinned == 1 ? R.color.pinned_color : android.R.color.transparent));
        loadImage(((RecordItem) items.get(position)).imagePath, viewHolder.imageView);
    }

    /**
     * Inserts at the top and redraws without sorting, unlike addAll.
     */
    public void add(RecordItem item) {
        items.add(0, item);
        notifyDataSetChanged();
    }

    public void addAll(List list) {
        items.addAll(list);
        sort();
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public void sort() {
        // Orders items by the reverse of RecordItem's natural order; PinClickListener calls this
        // after changing a pinned flag.
        Collections.sort(items, Collections.<RecordItem>reverseOrder());
    }

    public int size() {
        return items.size();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? (RecordItem) items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id does not follow its record when sort moves it.
        return position;
    }
}

package com.drarinia.record.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarinia.record.R;
import com.drarinia.record.database.RecordDatabase;
import com.drarinia.record.dialog.RecordDialog;
import com.drarinia.record.task.AsyncDrawable;
import com.drarinia.record.task.BitmapWorkerTask;
import com.drarinia.record.model.BackupRecord;
import com.drarinia.record.util.AppUtils;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.like.LikeButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the photos of a record
 * 1) When Click Share button, share a photo
 * 2) When Click Like button, change Love item of photo
 */
public class RecordGridAdapter extends BaseSwipeAdapter {

    /**
     * Shows a record's photos in swipeable cells.
     */
    Activity activity;
    List items;
    private int itemWidth;
    Handler handler;
    private ArrayList imagePaths;
    private boolean swipeEnabled = true;
    private LruCache imageCache;
    RecordDatabase listener;
    private LikeButton likeButton;

    public RecordGridAdapter(Activity activity, LruCache imageCache, RecordDatabase listener, Handler handler) {
        this.activity = activity;
        this.items = new ArrayList();
        // Cell width is 75% of the screen width. For example, 1080 px gives 810 px, which is used
        // as the photo height.
        itemWidth = (int)(activity.getResources().getDisplayMetrics().widthPixels*0.75);
        this.imageCache = imageCache;
        this.listener = listener;
        this.handler = handler;
    }

    private void notifyLoveChanged(int recordId, int version) {
        listener.updateRecordItemLoved(recordId, version);
    }

    void shareImage(int position, String fileName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // The mimeType field holds a file path, turned here into a file URI.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + fileName));

        // Set grant read permission so that other app can view the URI
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Launch the share intent
        activity.startActivity(Intent.createChooser(intent, getString(R.string.record_detail_share_image)));
    }

    void showEditDialog(int position, final List records) {
        RecordDialog recordDialog = new RecordDialog(activity, getString(R.string.record_dialog_edit));
        View editDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_content_recorditem_title_and_desc_input, null);
        editDialog.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final EditText editText = (EditText)editDialog.findViewById(R.id.record_item_title);
        // The title field edits path and the description field edits category, as BackupRecord
        // stores them.
        editText.setText(((BackupRecord)records.get(position)).path);
        editText.setSelection(editText.length());
        final EditText descText = (EditText)editDialog.findViewById(R.id.record_item_desc);
        descText.setText(((BackupRecord)records.get(position)).category);
        recordDialog.addContent(editDialog);
        recordDialog.setPositiveListener(new EditClickListener2(this, records, position, editText, descText));
        recordDialog.setNegativeListener(new NoopClickListener(this));
        recordDialog.adjustResize();
        recordDialog.show2();
    }

    final void showDeleteDialog(View swipeLayout, int position, final List records) {
        RecordDialog recordDialog = new RecordDialog(activity, getString(R.string.record_dialog_delete));
        TextView textView = new TextView(activity);
        textView.setText(getString(R.string.record_dialog_are_you_sure));
        textView.setGravity(Gravity.CENTER);
        recordDialog.addContent(textView);
        recordDialog.setPositiveText(getString(R.string.record_dialog_delete));
        recordDialog.setPositiveListener(new ItemDeleteConfirmListener(this, swipeLayout, records, position));
        recordDialog.show2();
    }

    // Shows the cached bitmap, or a placeholder while the bitmap is loaded in the background
    private void loadImage(String path, ImageView imageView) {
        if(TextUtils.isEmpty(path)) {
            imageView.setImageResource(R.drawable.transparent);
        } else {
            Bitmap bitmap = (Bitmap) this.imageCache.get(path);
            if(bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else if(AppUtils.cancelPotentialDownload(path, imageView)) {
                // Photos load at full screen size, unlike the list thumbnails.
                BitmapWorkerTask task = new BitmapWorkerTask(activity, imageCache,
                        imageView, activity.getResources().getDisplayMetrics().widthPixels,
                        activity.getResources().getDisplayMetrics().heightPixels);
                Bitmap bitmap1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.transparent);
                AsyncDrawable asyncDrawable = new AsyncDrawable(activity.getResources(), bitmap1, task);
                imageView.setImageDrawable(asyncDrawable);
                //Start Task
                task.execute(path);
            }
        }
    }

    // Flips the loved state of the item and stores it
    final void toggleLove(int position) {
        // version holds the loved flag. Any non-zero value becomes 0, and 0 becomes 1.
        int version = ((BackupRecord)items.get(position)).version;
        String recordId = ((BackupRecord)items.get(position)).id;
        ((BackupRecord) items.get(position)).version = (version == 0)? 1 : 0;
        notifyLoveChanged(Integer.parseInt(recordId), ((BackupRecord) items.get(position)).version);
    }

    private String getString(int resourceId) {
        return this.activity.getString(resourceId);
    }

    public int size() {
        return items.size();
    }

    @Override
    public View generateView(final int position, final ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.gridview_record_item, null);
        ViewHolder2 viewHolder = new ViewHolder2(this);
        viewHolder.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        viewHolder.photoView = (ImageView)view.findViewById(R.id.record_item_image);
        viewHolder.thumbView = (ImageView)view.findViewById(R.id.record_item_share_btn);
        viewHolder.likeButton = (LikeButton) view.findViewById(R.id.record_item_love_btn);
        // editView gets the delete button and deleteView gets the edit button. The bind method
        // wires them to match these ids.
        viewHolder.editView = (ImageView)view.findViewById(R.id.record_item_delete_btn);
        viewHolder.deleteView = (ImageView)view.findViewById(R.id.record_item_edit_btn);
        viewHolder.nameText = (TextView)view.findViewById(R.id.record_item_title);
        viewHolder.timeText = (TextView)view.findViewById(R.id.record_item_create_time);
        viewHolder.countText = (TextView)view.findViewById(R.id.record_item_desc);
        viewHolder.itemView = view.findViewById(R.id.record_item_option);
        viewHolder.photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth));
        view.setTag(viewHolder);
        return view;
    }

    public BackupRecord getRecord(int position) {
        return items!=null ? (BackupRecord) items.get(position) : null;
    }

    @Override
    public void fillValues(final int position, View view) {
        ViewHolder2 viewHolder = (ViewHolder2) view.getTag();
        loadImage(((BackupRecord) items.get(position)).mimeType, viewHolder.photoView);
        viewHolder.nameText.setText(((BackupRecord) items.get(position)).path);
        viewHolder.timeText.setText(AppUtils.formatDate(activity, ((BackupRecord)items.get(position)).size));
        viewHolder.countText.setText(((BackupRecord) items.get(position)).category);
        // Keeps the last bound like button.
        likeButton = viewHolder.likeButton;
        // Any non-zero version shows as liked.
        likeButton.setLiked(((BackupRecord) items.get(position)).version != 0);
        likeButton.setOnLikeListener(new LikeListener(this, position));
        viewHolder.thumbView.setOnClickListener(new ShareClickListener(this, position));
        viewHolder.editView.setOnClickListener(new ItemDeleteClickListener(this, view, position));
        viewHolder.deleteView.setOnClickListener(new ItemEditClickListener(this, position));
        viewHolder.swipeLayout.setSwipeEnabled(swipeEnabled);
    }

    public void addRecord(BackupRecord record) {
        // Inserts at the top without refreshing the view.
        items.add(0, record);
    }

    public void addAll(List records) {
        items.addAll(records);
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Returns the first non-empty path in records, or null if none has one.
     */
    public String findFirstPath(List records) {
        String path = null;
        for(BackupRecord record: (List<BackupRecord>)records) {
            if(!TextUtils.isEmpty(record.mimeType)) {
                path = record.mimeType;
                break;
            }
        }
        return path;
    }

    public ArrayList getImagePaths() {
        // Paths are collected once and cached, so later changes to items are not reflected.
        if(imagePaths == null) {
            imagePaths = new ArrayList();
            for(BackupRecord record: (List<BackupRecord>)items) {
                imagePaths.add(record.mimeType);
            }
        }
        return imagePaths;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getRecord(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}

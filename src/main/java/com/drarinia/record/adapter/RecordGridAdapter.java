/*
 * Shows the photos of one record as swipeable grid cells. generateView inflates a cell, sizes its
 * photo and tags it with an ItemViewHolder; fillValues binds text, like state and the share, like,
 * delete and edit listeners for a position. Love toggles are written straight to the database,
 * while edits and deletes go through confirm dialogs. Deletion also works with the hosting
 * RecordDetailActivity and the handler. Photos are decoded at screen size into the shared
 * LruCache.
 */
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
import com.drarinia.record.model.PhotoItem;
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

    Activity activity;
    List items;
    /**
     * Three quarters of the screen width, so 1080 pixels gives 810; generateView uses it as the
     * photo height.
     */
    private int itemWidth;
    Handler handler;
    /**
     * Built lazily by getImagePaths from the items present at its first call, then reused.
     */
    private ArrayList imagePaths;
    /**
     * Applied to each cell in fillValues, so a change made through setSwipeEnabled shows on cells
     * bound afterwards.
     */
    private boolean swipeEnabled = true;
    private LruCache imageCache;
    RecordDatabase database;
    /**
     * Holds only the like button of the most recently bound cell; each fillValues call overwrites
     * it.
     */
    private LikeButton likeButton;

    public RecordGridAdapter(Activity activity, LruCache imageCache, RecordDatabase database, Handler handler) {
        this.activity = activity;
        this.items = new ArrayList();
        itemWidth = (int)(activity.getResources().getDisplayMetrics().widthPixels*0.75);
        this.imageCache = imageCache;
        this.database = database;
        this.handler = handler;
    }

    private void notifyLoveChanged(int itemId, int loved) {
        database.updateRecordItemLoved(itemId, loved);
    }

    void shareImage(int position, String fileName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // The item's image path is turned here into a file URI.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + fileName));

        // Set grant read permission so that other app can view the URI
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Launch the share intent
        activity.startActivity(Intent.createChooser(intent, getString(R.string.record_detail_share_image)));
    }

    /**
     * Inflates a layout with title and description fields prefilled from the photo, with the
     * cursor at the end of the title. ItemEditConfirmListener receives both fields, and the
     * negative button gets a NoopClickListener.
     */
    void showEditDialog(int position, final List records) {
        RecordDialog recordDialog = new RecordDialog(activity, getString(R.string.record_dialog_edit));
        View editDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_content_recorditem_title_and_desc_input, null);
        editDialog.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final EditText editText = (EditText)editDialog.findViewById(R.id.record_item_title);
        editText.setText(((PhotoItem)records.get(position)).title);
        editText.setSelection(editText.length());
        final EditText descText = (EditText)editDialog.findViewById(R.id.record_item_desc);
        descText.setText(((PhotoItem)records.get(position)).description);
        recordDialog.addContent(editDialog);
        recordDialog.setPositiveListener(new ItemEditConfirmListener(this, records, position, editText, descText));
        recordDialog.setNegativeListener(new NoopClickListener(this));
        recordDialog.showKeyboard();
        recordDialog.show();
    }

    /**
     * Works like the list adapter's confirmation, but the view passed on is the whole grid cell,
     * from which ItemDeleteConfirmListener finds the swipe layout.
     */
    final void showDeleteDialog(View swipeLayout, int position, final List records) {
        RecordDialog recordDialog = new RecordDialog(activity, getString(R.string.record_dialog_delete));
        TextView textView = new TextView(activity);
        textView.setText(getString(R.string.record_dialog_are_you_sure));
        textView.setGravity(Gravity.CENTER);
        recordDialog.addContent(textView);
        recordDialog.setPositiveText(getString(R.string.record_dialog_delete));
        recordDialog.setPositiveListener(new ItemDeleteConfirmListener(this, swipeLayout, records, position));
        recordDialog.show();
    }

    // Shows the cached bitmap, or a placeholder while the bitmap is loaded in the background
    private void loadImage(String path, ImageView imageView) {
        // An empty or null path clears a reused cell to the transparent drawable.
        if(TextUtils.isEmpty(path)) {
            imageView.setImageResource(R.drawable.transparent);
        } else {
            Bitmap bitmap = (Bitmap) this.imageCache.get(path);
            if(bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else if(AppUtils.cancelPotentialDownload(path, imageView)) {
                // Unlike the list thumbnails, photos are requested at the full screen width and
                // height.
                BitmapWorkerTask task = new BitmapWorkerTask(activity, imageCache,
                        imageView, activity.getResources().getDisplayMetrics().widthPixels,
                        activity.getResources().getDisplayMetrics().heightPixels);
                Bitmap bitmap1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.transparent);
                // The placeholder drawable carries the task, so the view is tied to its running
                // decode.
                AsyncDrawable asyncDrawable = new AsyncDrawable(activity.getResources(), bitmap1, task);
                imageView.setImageDrawable(asyncDrawable);
                //Start Task
                task.execute(path);
            }
        }
    }

    // Flips the loved state of the item and stores it
    final void toggleLove(int position) {
        // Any non-zero loved value becomes 0, and 0 becomes 1.
        int loved = ((PhotoItem)items.get(position)).loved;
        String itemId = ((PhotoItem)items.get(position)).id;
        ((PhotoItem) items.get(position)).loved = (loved == 0)? 1 : 0;
        // The id string must parse as an int, or Integer.parseInt throws NumberFormatException
        // before the database write, leaving only the in-memory flag changed.
        notifyLoveChanged(Integer.parseInt(itemId), ((PhotoItem) items.get(position)).loved);
    }

    private String getString(int resourceId) {
        return this.activity.getString(resourceId);
    }

    public int size() {
        return items.size();
    }

    @Override
    public View generateView(final int position, final ViewGroup parent) {
        // Each cell gets its own ItemViewHolder, and the swipe layout is set to the LayDown show
        // mode.
        View view = LayoutInflater.from(activity).inflate(R.layout.gridview_record_item, null);
        ItemViewHolder viewHolder = new ItemViewHolder(this);
        viewHolder.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        viewHolder.photoView = (ImageView)view.findViewById(R.id.record_item_image);
        viewHolder.shareButton = (ImageView)view.findViewById(R.id.record_item_share_btn);
        viewHolder.likeButton = (LikeButton) view.findViewById(R.id.record_item_love_btn);
        viewHolder.deleteButton = (ImageView)view.findViewById(R.id.record_item_delete_btn);
        viewHolder.editButton = (ImageView)view.findViewById(R.id.record_item_edit_btn);
        viewHolder.titleText = (TextView)view.findViewById(R.id.record_item_title);
        viewHolder.timeText = (TextView)view.findViewById(R.id.record_item_create_time);
        viewHolder.descText = (TextView)view.findViewById(R.id.record_item_desc);
        viewHolder.itemView = view.findViewById(R.id.record_item_option);
        // The photo spans the cell width and is itemWidth pixels tall.
        viewHolder.photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth));
        view.setTag(viewHolder);
        return view;
    }

    public PhotoItem getRecord(int position) {
        return items!=null ? (PhotoItem) items.get(position) : null;
    }

    @Override
    public void fillValues(final int position, View view) {
        // Every listener is recreated per bind, because a reused cell may now show another
        // position.
        ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();
        loadImage(((PhotoItem) items.get(position)).imagePath, viewHolder.photoView);
        viewHolder.titleText.setText(((PhotoItem) items.get(position)).title);
        viewHolder.timeText.setText(AppUtils.formatDate(activity, ((PhotoItem)items.get(position)).createTime));
        viewHolder.descText.setText(((PhotoItem) items.get(position)).description);
        likeButton = viewHolder.likeButton;
        // Any non-zero loved value shows as liked.
        likeButton.setLiked(((PhotoItem) items.get(position)).loved != 0);
        likeButton.setOnLikeListener(new LikeListener(this, position));
        viewHolder.shareButton.setOnClickListener(new ShareClickListener(this, position));
        viewHolder.deleteButton.setOnClickListener(new ItemDeleteClickListener(this, view, position));
        viewHolder.editButton.setOnClickListener(new ItemEditClickListener(this, position));
        viewHolder.swipeLayout.setSwipeEnabled(swipeEnabled);
    }

    public void addRecord(PhotoItem record) {
        // Neither addRecord nor addAll notifies the grid; the change appears after
        // notifyDataSetChanged.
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
     * Returns the first non-empty image path in list order, or null when the list is empty or no
     * item has a path.
     */
    public String findFirstPath(List records) {
        String path = null;
        for(PhotoItem record: (List<PhotoItem>)records) {
            if(!TextUtils.isEmpty(record.imagePath)) {
                path = record.imagePath;
                break;
            }
        }
        return path;
    }

    public ArrayList getImagePaths() {
        // Only the first call builds the list; later calls return that same list even if items
        // have changed since.
        if(imagePaths == null) {
            imagePaths = new ArrayList();
            for(PhotoItem record: (List<PhotoItem>)items) {
                imagePaths.add(record.imagePath);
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
        // Delegates to getRecord, so an out-of-range position throws from List.get.
        return getRecord(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }
}

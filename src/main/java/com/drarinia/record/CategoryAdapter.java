/*
 * List adapter for the category editing screen. It holds Category items and draws each row with a
 * name, an edit icon and a delete icon. The icons open confirm dialogs whose listeners change the
 * list and pass database work to the screen's handler. Rows are recycled through a view holder
 * kept as the view tag. The items list is shared state: the confirm listeners change it directly
 * and then call notifyDataSetChanged.
 */
package com.drarinia.record;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarinia.record.dialog.RecordDialog;
import com.drarinia.record.model.Category;

import java.util.ArrayList;
import java.util.List;

class CategoryAdapter extends BaseAdapter {

    final EditCategory editCategory;

    public CategoryAdapter(EditCategory ec, Context c) {
        super();
        editCategory = ec;
        context = c;
        // Starts as an empty raw list; setItems replaces it as a whole.
        items = new ArrayList();
    }

    void showDeleteDialog(int index) {
        RecordDialog dialog = new RecordDialog(context, editCategory.getString(R.string.record_dialog_delete));
        TextView textView = new TextView(context);
        textView.setText(editCategory.getString(R.string.record_dialog_are_you_sure));
        dialog.addContent(textView);
        dialog.setPositiveText(editCategory.getString(R.string.record_dialog_delete));
        dialog.setPositiveListener(new ConfirmDeleteListener(this, index));
        dialog.show();
    }

    void addItem(Category item) {
        // New items go to the top, so every existing index shifts by one and must be bound again,
        // which notifyDataSetChanged triggers.
        items.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself rather than a copy. A null list makes getCount return 0.
     */
    void setItems(List newList) {
        items = newList;
        notifyDataSetChanged();
    }

    final void showEditDialog(int index) {
        RecordDialog dialog = new RecordDialog(context, editCategory.getString(R.string.record_dialog_edit));
        EditText editText = new EditText(context);
        editText.setText(((Category) items.get(index)).getName());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setHint(R.string.record_edittext_enter_title_hint);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Puts the cursor after the current name so typing appends to it.
        editText.setSelection(editText.length());
        dialog.addContent(editText);
        dialog.setPositiveListener(new ConfirmEditListener(this, editText, index));
        dialog.showKeyboard();
        dialog.show();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        return items != null ? items.get(index) : null;
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so an id changes whenever an item is inserted above it
        // or removed.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        CategoryViewHolder holder;
        // A new row is inflated and its child views looked up once. A recycled row takes the
        // holder from its tag instead.
        if (view == null) {
            holder = new CategoryViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_category, null);
            holder.nameView = (TextView) view.findViewById(R.id.category_name);
            holder.deleteView = (ImageView) view.findViewById(R.id.category_delete);
            holder.editView = (ImageView) view.findViewById(R.id.category_edit);
            view.setTag(holder);
        } else {
            holder = (CategoryViewHolder) view.getTag();
        }
        holder.nameView.setText(((Category) items.get(index)).getName());
        // The listeners are rebuilt on every bind because a recycled row may now show a different
        // index.
        holder.deleteView.setOnClickListener(new DeleteClickListener(this, index));
        holder.editView.setOnClickListener(new EditClickListener(this, index));
        return view;
    }

    private Context context;

    List items;

}

/*
 * Holds the views of one grid item (title, photo, time, description, like, share, delete and edit
 * controls, its swipe layout and root view) together with the owning adapter.
 */
package com.drarinia.record.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.like.LikeButton;

class ItemViewHolder {
	final RecordGridAdapter adapter;
	ItemViewHolder(RecordGridAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView titleText;
	ImageView photoView;
	ImageView shareButton;
	TextView timeText;
	TextView descText;
	LikeButton likeButton;
	ImageView deleteButton;

	// SwipeLayout
	SwipeLayout swipeLayout;
	ImageView editButton;
	
	View itemView;
}

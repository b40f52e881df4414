package com.drarinia.record.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.like.LikeButton;

class ViewHolder2 {
	final RecordGridAdapter adapter;
	ViewHolder2(RecordGridAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView nameText;
	ImageView photoView;
	ImageView thumbView;
	TextView timeText;
	TextView countText;
	LikeButton likeButton;
	ImageView editView;

	// SwipeLayout
	SwipeLayout swipeLayout;
	ImageView deleteView;
	
	View itemView;
}

// Stand-in for the LikeButton library's button, which is not served: a tap flips the state,
// shows it as a filled or an empty star and tells the listener.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LikeButton extends ImageView implements View.OnClickListener {

    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // The library's own XML attributes are ignored here, and the icons are fixed platform
        // stars.
        setLiked(false);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setImageResource(liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        likeListener = listener;
    }

    @Override
    public void onClick(View v) {
        setLiked(!liked);
        if (likeListener == null) {
            return;
        }
        if (liked) {
            likeListener.liked(this);
        } else {
            likeListener.unLiked(this);
        }
    }
}

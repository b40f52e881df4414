/*
 * Sends both the like and unlike events of a photo's like button to toggleLove. The stored loved
 * value therefore flips on either event instead of following the button state.
 */
package com.drarinia.record.adapter;

import com.like.LikeButton;
import com.like.OnLikeListener;

class LikeListener implements OnLikeListener {
    final RecordGridAdapter adapter;
    final int position;

    LikeListener(RecordGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void liked(LikeButton likeButton) {
        adapter.toggleLove(position);
    }

    @Override
    public void unLiked(LikeButton likeButton) {
        adapter.toggleLove(position);
    }
}

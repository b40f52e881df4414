package com.drarinia.record.adapter;

import com.like.LikeButton;

/**
 * Liking and unliking both flip the stored flag, so it follows each tap.
 */
class LikeListener implements com.like.g {
    final RecordGridAdapter adapter;
    final int position;

    LikeListener(RecordGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void a(LikeButton likeButton) {
        adapter.toggleLove(position);
    }

    @Override
    public void b(LikeButton likeButton) {
        adapter.toggleLove(position);
    }
}

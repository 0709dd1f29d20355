package com.twotoasters.jazzylistview.effects;

import android.view.View;

/**
 * Stands in for ZipperEffect of the jazzylistview library, which no registry serves; own code
 * written from the project's callers. A row that scrolls into view slides in from the left when
 * its position is even and from the right when it is odd, ending where the list placed it.
 */
public class ZipperEffect {

    private static final long DURATION = 300;

    public ZipperEffect() {
    }

    public void animateIn(View item, int position) {
        item.animate().cancel();
        item.setTranslationX(position % 2 == 0 ? -item.getWidth() : item.getWidth());
        item.animate().translationX(0).setDuration(DURATION);
    }
}

/*
 * Turns clicks on the previous and next arrows into smooth scrolls to the neighbouring item of a
 * DiscreteScrollView, and ignores moves past either end.
 */
package app.zenveza;

import android.view.View;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

class ScrollArrowController {

    private final DiscreteScrollView scrollView;

    ScrollArrowController(DiscreteScrollView scrollView) {
        this.scrollView = scrollView;
    }

    private void scrollToNeighbor(boolean next) {
        int current = scrollView.getCurrentItem();
        int target = next ? current + 1 : current - 1;
        // Target must lie in 0 to count−1: with 5 items and the current item 4, "next" gives 5 and
        // nothing scrolls.
        if (target >= 0 && target <= scrollView.getAdapter().getItemCount() - 1) {
            scrollView.smoothScrollToPosition(target);
        }
    }

    View.OnClickListener createPrevListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToNeighbor(false);
            }
        };
    }

    View.OnClickListener createNextListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToNeighbor(true);
            }
        };
    }
}

/*
 * Callback that receives a view and a float percent as it slides.
 */
package view.listeners;

import android.view.View;

public interface OnViewSlideListener {
	void onSlide(View view, float percent);
}

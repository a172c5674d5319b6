/*
 * Checks three small styling rules on Robolectric views: applying TextStyle keeps the shared
 * default background's color, a null color spec with no default leaves a view's text color alone,
 * and StringStyle prints its resource id.
 */
package app.textstyle;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.zalnotor.tv_tcl_remotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sidebar.StyleIds;
import ui.style.ColorSpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextStyleTest {

    @Test
    public void styledButtonLeavesItsBackgroundResourceToTheOtherViews() {
        Context context = RuntimeEnvironment.getApplication();
        new TextStyle().apply(new TextView(context));
        // The drawable is loaded after apply, so any change apply made to the resource's shared
        // state would show in this color.
        GradientDrawable background = (GradientDrawable) AppCompatResources.getDrawable(context, StyleIds.DEFAULT_STYLE);
        assertEquals(0xFF9E9E9E, background.getColor().getDefaultColor());
    }

    @Test
    public void noSpecAndNoDefaultLeaveTheTextColor() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setTextColor(Color.RED);
        ColorSpec.applyTextColor(null, view, null);
        assertEquals(Color.RED, view.getCurrentTextColor());
    }

    @Test
    public void resourceTextHasAString() {
        // toString gives the id as decimal text, not the string it names.
        assertEquals(String.valueOf(R.string.app_name), new StringStyle(R.string.app_name).toString());
    }
}

// Stand-in for MaterialDrawer's R.drawable.material_drawer_badge: the id of a <shape> drawable (res/drawable/text_style_background.xml).
package sidebar;

import com.zalnotor.tv_tcl_remotes.R;

public final class StyleIds {
    public static final int DEFAULT_STYLE = R.drawable.text_style_background;
}

// Stand-in for the material menu icon library's toolbar helper: puts a MaterialMenuDrawable on
// the toolbar as its navigation icon and keeps its state across recreation. No animation.
package other.extras.toolbar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

public abstract class MaterialMenuIconToolbar {
    private static final String STATE_KEY = "material_menu_icon_state";

    private final MaterialMenuDrawable drawable;

    public MaterialMenuIconToolbar(Activity activity, int color, MaterialMenuDrawable.Stroke stroke) {
        drawable = new MaterialMenuDrawable(color, stroke, activity.getResources().getDisplayMetrics().density);
        Toolbar toolbar = (Toolbar) activity.findViewById(getToolbarViewId());
        toolbar.setNavigationIcon(drawable);
    }

    public abstract int getToolbarViewId();

    public void setNeverDrawTouch(boolean neverDrawTouch) {
        // The plain icon draws no touch feedback, so there is nothing to switch off.
    }

    public MaterialMenuDrawable.IconState getState() {
        return drawable.getIconState();
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    public void syncState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString(STATE_KEY) != null) {
            setState(MaterialMenuDrawable.IconState.valueOf(savedInstanceState.getString(STATE_KEY)));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_KEY, getState().name());
    }
}

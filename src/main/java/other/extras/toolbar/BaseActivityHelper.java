package other.extras.toolbar;

import android.view.View;

import com.jalnotia.englishvocabtopic.R;

import mivavo.lib.materialdesign.menu.MaterialMenuDrawable.IconState;

/**
 * Opens and closes the side panel R.id.menu from the toolbar's menu icon. The panel starts
 * closed; the icon shows BURGER while it is closed and ARROW while it is open.
 */
public class BaseActivityHelper {
    private View menu;
    private MaterialMenuIconToolbar materialMenu;

    public void init(View root, MaterialMenuIconToolbar materialMenu) {
        this.materialMenu = materialMenu;
        menu = root.findViewById(R.id.menu);
        closeMenu();
    }

    public IconState getState() {
        return isOpen() ? IconState.ARROW : IconState.BURGER;
    }

    /**
     * Opens the panel from the closed (BURGER) state, otherwise closes it.
     */
    public void changeStatus(IconState state) {
        if (state == IconState.BURGER) {
            menu.setVisibility(View.VISIBLE);
            materialMenu.setState(IconState.ARROW);
        } else {
            closeMenu();
        }
    }

    public boolean isOpen() {
        return menu.getVisibility() == View.VISIBLE;
    }

    public void closeMenu() {
        menu.setVisibility(View.GONE);
        materialMenu.setState(IconState.BURGER);
    }
}

/*
 * Adapts DrawerLayout callbacks to DrawerController. createDrawerListener returns a listener that
 * forwards slide, open and close events to the controller and drops the view and the slide offset.
 */
package app.drawer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

class DrawerEventBridge {

    private DrawerController controller;

    interface DrawerStateListener {
        void onDrawerSlide();
        void onDrawerClosed();
        void onDrawerOpened();
    }

    DrawerEventBridge(DrawerController controller) {
        this.controller = controller;
    }

    /**
     * Each call returns a new listener; the loader callback in DrawerController registers one on
     * the drawer layout. State changes are ignored.
     */
    DrawerLayout.DrawerListener createDrawerListener() {
        return new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                controller.onDrawerSlide();
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                controller.onDrawerOpened();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                controller.onDrawerClosed();
            }

            @Override
            public void onDrawerStateChanged(int newState) {}
        };
    }
}

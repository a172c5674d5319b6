/*
 * Keeps one instance each of the main fragment and the two option fragments, and shows them by tag
 * in the activity's fragment container. On construction it looks up fragments the manager already
 * holds under the three tags, so restored ones are reused, and creates only the missing ones. The
 * first switchTo call adds a fragment only when the container is empty. Every later call replaces
 * the container content with animations and a back stack entry, unless the requested tag is
 * already the visible one.
 */
package com.welvazo.generalremotelib.noir;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import fragments.NoIrMainFragment;
import fragments.NoIrOpt1Fragment;
import fragments.NoIrOpt2Fragment;

import app.remote7.AnimRes;
import app.remote7.AppIds;

/**
 * Switches between the no-IR fragments inside the activity's fragment container.
 */
class FragmentSwitcher {

    private final FragmentManager fragmentManager;
    /**
     * Cleared by the first switchTo call. The flag belongs to this instance, so a newly built
     * switcher starts in first-navigation mode again.
     */
    private boolean firstNavigation = true;
    private final Context context;
    private NoIrMainFragment mainFragment;
    private NoIrOpt1Fragment opt1Fragment;
    private NoIrOpt2Fragment opt2Fragment;

    FragmentSwitcher(FragmentActivity fragmentActivity) {
        this.context= fragmentActivity;
        this.fragmentManager = fragmentActivity.getSupportFragmentManager();
        this.findExistingFragments();
    }

    /**
     * A plain add with no animation and no back stack entry, used only for the first fragment, so
     * there is no entry that could pop back to an empty container.
     */
    private void addFragment(String tag) {
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        ft.add(AppIds.fragmentContainer, this.fragmentForName(tag), tag);
        ft.commit();
    }

    /**
     * Returns the tag of the first visible fragment the manager lists, or null when none is
     * visible.
     */
    private String getVisibleFragmentTag() {
        String tag = null;
        List<Fragment> fragments = this.fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    tag = fragment.getTag();
                    break;
                }
            }
        }
        return tag;
    }

    private void findExistingFragments() {
        this.mainFragment = (NoIrMainFragment) this.fragmentManager.findFragmentByTag("no ir main frag");
        this.opt1Fragment = (NoIrOpt1Fragment) this.fragmentManager.findFragmentByTag("no ir opt 1 frag");
        this.opt2Fragment = (NoIrOpt2Fragment) this.fragmentManager.findFragmentByTag("no ir opt 2 frag");
        if (this.mainFragment == null) {
            this.mainFragment = new NoIrMainFragment();
        }
        if (this.opt1Fragment == null) {
            this.opt1Fragment = new NoIrOpt1Fragment();
        }
        if (this.opt2Fragment == null) {
            this.opt2Fragment = new NoIrOpt2Fragment();
        }
    }

    /**
     * Unknown tags yield null.
     */
    private Fragment fragmentForName(String tag) {
        if (tag.equals("no ir main frag")) {
            return this.mainFragment;
        } else if (tag.equals("no ir opt 1 frag")) {
            return this.opt1Fragment;
        } else if (tag.equals("no ir opt 2 frag")) {
            return this.opt2Fragment;
        }
        return null;
    }

    void switchTo(String fragmentTag) {
        if (this.firstNavigation) {
            this.firstNavigation = false;
            // If the container already holds a fragment, for example one restored after the
            // activity was recreated, it is kept and nothing is added.
            if (this.fragmentManager.findFragmentById(AppIds.fragmentContainer) == null) {
                this.addFragment(fragmentTag);
                return;
            }
            return;
        }
        // The requested fragment is already the visible one
        if (this.getVisibleFragmentTag() != null && this.getVisibleFragmentTag().equals(fragmentTag)) {
            return;
        }
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        ft.setCustomAnimations(AnimRes.enterAnim, AnimRes.exitAnim, AnimRes.popEnterAnim, AnimRes.popExitAnim);
        ft.replace(AppIds.fragmentContainer, this.fragmentForName(fragmentTag), fragmentTag);
        ft.addToBackStack(null);
        ft.commit();
    }
}

/*
 * Holds one instance of each of four screens, keyed by fixed tag strings, and swaps them into a
 * single container. The expected order is construction, then initFragments to fill the four
 * fields, then setPendingTag, then a first show call. That first call marks every screen ready,
 * adds the pending screen if the container is empty and may hand a preselected remote to the
 * listener. Later show calls replace the container's screen and push a back stack entry, while
 * currentTag records which tag was last shown.
 */
package app.remote3;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import java.util.List;

import activity.ResumeHandler;
import activity.StopHandler;

import app.category.CategoryFragment;
import app.company.CompanyFragment;
import app.drawer.DrawerController;
import remotedata.RemoteInfo;
import remotedata.RemotePackage;
import app.prefs.AppPrefs;
import app.remote.ui2.ActualRemoteFragment;
import app.remote4.RemoteConfigManager;
import app.remote7.AppIds;
import app.remote7.RemoteManager;
import app.zenveza.ZenveZaFragment;

public class FragmentNavigator {
  private final Activity activity;
  private final FragmentManager fragmentManager;
  private final Listener listener;
  private final AppPrefs prefs;
  private ZenveZaFragment zenveZaFrag;
  private CompanyFragment companySelectFrag;
  private CategoryFragment categorySelectFrag;
  private ActualRemoteFragment actualRemoteFrag;
  private boolean firstLoad = true;
  private String currentTag;
  private String pendingTag;

  public FragmentNavigator(FragmentActivity activity, AppPrefs prefs, FragmentNavigator.Listener listener) {
    this.activity = activity;
    this.listener = listener;
    this.prefs = prefs;
    fragmentManager = activity.getSupportFragmentManager();
  }

  private void addFragment(String tag) {
    FragmentTransaction t = fragmentManager.beginTransaction();
    t.add(AppIds.container, getFragment(tag), tag);
    t.commitAllowingStateLoss();
  }

  /**
   * Maps a tag to its cached instance and returns null for any other tag; the fields stay null
   * until initFragments runs.
   */
  private BaseFragment getFragment(String tag) {
    if (tag.equals("company_select_frag")) return companySelectFrag;
    if (tag.equals("remote_select_frag")) return zenveZaFrag;
    if (tag.equals("actual_remote_frag")) return actualRemoteFrag;
    if (tag.equals("category_select_frag")) return categorySelectFrag;
    return null;
  }

  /**
   * Detaching and attaching in one transaction tears down and rebuilds the screen's view, so the
   * remote screen redraws with the data just set by saveRemote.
   */
  private void reattachFragment(String tag) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.detach(getFragment(tag));
    transaction.attach(getFragment(tag));
    transaction.commit();
  }

  private void showFragment(String tag, RemoteObj preselected) {
    Log.i("bug", "replaceFrag: to " + tag);
    // While the activity is stopped no transaction is made; instead the app is flagged to exit on
    // its next resume.
    if (StopHandler.isStopped()) {
      ResumeHandler.setExitOnResume(true);
      return;
    }
    // On the first call the current tag becomes the pending tag, not the requested one. Example:
    // pending is category_select_frag and showZenveZa is called with no preselected remote, so the
    // category screen is added, and the code below then replaces it with remote_select_frag and
    // pushes a back stack entry.
    if (firstLoad) {
      firstLoad = false;
      currentTag = pendingTag;
      notifyReady();
      // After recreation the manager may already hold a restored screen in the container, so a
      // second copy is not added on top.
      if (fragmentManager.findFragmentById(AppIds.container) == null) {
        addFragment(pendingTag);
      }
      if (preselected != null) {
        listener.onRemoteChosen(preselected);
        return;
      }
    }
    // Showing the tag that is already current does nothing, except for the remote screen, which is
    // rebuilt to show new data.
    if (currentTag.equals(tag)) {
      if (tag.equals("actual_remote_frag")) {
        reattachFragment(tag);
      }
    } else {
      currentTag = tag;
      FragmentTransaction tran = fragmentManager.beginTransaction();
      tran.replace(AppIds.container, getFragment(tag), tag);
      tran.addToBackStack(null);
      tran.commitAllowingStateLoss();
    }
  }

  public void loadRemotes(String tab) {
    RemoteManager remoteManager = RemoteManager.getInstance();
    if (tab.equals("remote_select_frag")) {
      List<RemoteInfo> data = remoteManager.findRemotes(prefs.getLastCategory(), prefs.getLastCompany());
      zenveZaFrag.setRemotes(data);
    }
  }

  public String getVisibleTag() {
    List<Fragment> list = fragmentManager.getFragments();
    if (list != null) {
      for (Fragment f : list) {
        if (f != null) {
          if (f.isVisible()) {
            return f.getTag();
          }
        }
      }
    }
    return null;
  }

  /**
   * Looking up by tag first reuses screens the manager restored, so these fields point at the
   * instances really in the container; new ones are made only for tags it does not hold.
   */
  public void initFragments() {
    this.categorySelectFrag = ((CategoryFragment) fragmentManager.findFragmentByTag("category_select_frag"));
    this.companySelectFrag = ((CompanyFragment) fragmentManager.findFragmentByTag("company_select_frag"));
    this.zenveZaFrag = ((ZenveZaFragment) fragmentManager.findFragmentByTag("remote_select_frag"));
    this.actualRemoteFrag = (ActualRemoteFragment) fragmentManager.findFragmentByTag("actual_remote_frag");


    if (categorySelectFrag == null) {
      this.categorySelectFrag = new CategoryFragment();
    }
    if (companySelectFrag == null) {
      this.companySelectFrag = new CompanyFragment();
    }
    if (zenveZaFrag == null) {
      this.zenveZaFrag = new ZenveZaFragment();
    }
    if (actualRemoteFrag == null) {
      this.actualRemoteFrag = new ActualRemoteFragment();

    }
  }

  /**
   * Loads the remote's package by id, stores the remote as the last one, and hands the data and
   * drawer callback to the remote screen, then shows it. If that screen is already current,
   * showFragment reattaches it so the new data appears.
   */
  public void saveRemote(RemoteObj r, RemoteConfigManager db, DrawerController drawer) {
    RemotePackage remote = db.getRemoteData(r.getRemoteId());
    prefs.setLastRemote(r);
    actualRemoteFrag.refreshRemotes(remote, r);
    actualRemoteFrag.setCallback(drawer);
    showFragment("actual_remote_frag", null);
  }

  public void notifyReady() {
    categorySelectFrag.markAppReady();
    companySelectFrag.markAppReady();
    zenveZaFrag.markAppReady();
    actualRemoteFrag.markAppReady();
  }

  public void goBack() {
    fragmentManager.popBackStack();
    refreshVisibleTag();
  }

  public void popAllBackStack() {
    for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
      fragmentManager.popBackStack();
    }
  }

  private void refreshVisibleTag() {
    getVisibleTag();
  }

  public ActualRemoteFragment getActualRemoteFrag() {
    return actualRemoteFrag;
  }

  public FragmentManager getFragmentManager() {
    return fragmentManager;
  }

  public void showCategorySelect(RemoteObj pre) {
    showFragment("category_select_frag", pre);
  }

  public void showCompanySelect(String category, RemoteObj pre) {
    showFragment("company_select_frag", pre);
  }

  public void showZenveZa(String company, String category, RemoteObj pre) {
    showFragment("remote_select_frag", pre);
  }

  public BaseFragment getCurrent() {
    return getFragment(currentTag);
  }

  public String getCurrentTag() {
    return currentTag;
  }

  /**
   * A null tag leaves the current tag unchanged.
   */
  public void setCurrentTag(String tag) {
    if (tag == null) return;
    this.currentTag = tag;
  }

  public void setPendingTag(String pendingTag) {
    this.pendingTag = pendingTag;
  }

  public interface Listener {
    void onRemoteChosen(RemoteObj r);
  }
}

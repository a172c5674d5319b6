package activity;

import analytics.Analytics;
import app.remote.ExitDialog;
import app.remote7.MainController;

public class BackPressHandler implements ExitDialog.ExitListener {

    private BackStackEmptyListener backHandler;
    private final MainController activity;

    private ExitDialog exitDialog;

    public interface BackStackEmptyListener {
        void onBackStackEmpty();
    }

    public BackPressHandler(MainController mainController, BackStackEmptyListener backHandler) {
        this.activity = mainController;
        this.backHandler = backHandler;
    }

    private void showExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) return;
        exitDialog = new ExitDialog(activity.getActivity(), this);
        exitDialog.show();
    }

    public void onBackPressed() {

        Analytics.log("[Activity Main] onBackPressed");
        if (!activity.isStarted()) return;

        if (activity.isLoadingShowing()) {
            showExitDialog();
            return;
        }

        if (activity.getDashboard().isDrawerOpen()) {
            activity.getDashboard().closeDrawer();
            return;
        }

        if (hasNoBackStack()) {
            System.exit(0);
            return;
        }

        if (isRemoteFragmentShown())
            activity.getDashboard().refreshRemoteType();

        activity.getNavigator().getCurrent().onBack();

        if (activity.getFragmentManager().getBackStackEntryCount() > 0) {
            activity.goBack();
        } else {
            backHandler.onBackStackEmpty();
        }

    }

    private boolean isRemoteFragmentShown() {
        return activity.getNavigator().getCurrentTag().equals("actual_remote_frag");
    }

    private boolean hasNoBackStack() {
        return activity.getFragmentManager().getBackStackEntryCount() == 0;
    }

    @Override
    public void onExit() {
        System.exit(0);
    }
}

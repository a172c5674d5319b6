/*
 * Decides what a back press does in the main activity, reading state through the shared
 * MainController. Checks run in a fixed order: ignore the press until started, offer an exit
 * dialog while loading, close an open drawer, end the process when the back stack is empty, and
 * otherwise let the current screen react and pop one entry. The exit dialog calls back through
 * onExit, and the listener passed to the constructor is told when nothing is left to pop.
 */
package activity;

import analytics.Analytics;
import app.remote.ExitDialog;
import app.remote7.MainController;

public class BackPressHandler implements ExitDialog.ExitListener {

    private BackStackEmptyListener backHandler;
    private final MainController controller;

    private ExitDialog exitDialog;

    public interface BackStackEmptyListener {
        void onBackStackEmpty();
    }

    public BackPressHandler(MainController mainController, BackStackEmptyListener backHandler) {
        this.controller = mainController;
        this.backHandler = backHandler;
    }

    private void showExitDialog() {
        // Returns early while a dialog is still visible, so repeated presses during loading never
        // stack dialogs; a dismissed dialog is replaced by a new instance.
        if (exitDialog != null && exitDialog.isShowing()) return;
        exitDialog = new ExitDialog(controller.getActivity(), this);
        exitDialog.show();
    }

    public void onBackPressed() {

        Analytics.log("[Activity Main] onBackPressed");
        if (!controller.isStarted()) return;

        if (controller.isLoadingShowing()) {
            showExitDialog();
            return;
        }

        if (controller.getDashboard().isDrawerOpen()) {
            controller.getDashboard().closeDrawer();
            return;
        }

        // With zero entries the process ends at once, before the current screen's onBack is
        // called.
        if (hasNoBackStack()) {
            System.exit(0);
            return;
        }

        // The refresh runs before onBack and goBack, while the navigator still reports the remote
        // screen as current.
        if (isRemoteFragmentShown())
            controller.getDashboard().refreshRemoteType();

        controller.getNavigator().getCurrent().onBack();

        // The count is read again after onBack; zero was handled above, so the listener branch
        // runs only if onBack itself emptied the stack.
        if (controller.getFragmentManager().getBackStackEntryCount() > 0) {
            controller.goBack();
        } else {
            backHandler.onBackStackEmpty();
        }

    }

    private boolean isRemoteFragmentShown() {
        return controller.getNavigator().getCurrentTag().equals("actual_remote_frag");
    }

    private boolean hasNoBackStack() {
        return controller.getFragmentManager().getBackStackEntryCount() == 0;
    }

    @Override
    public void onExit() {
        System.exit(0);
    }
}

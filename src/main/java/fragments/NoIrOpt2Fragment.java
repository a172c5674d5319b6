package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.remote7.AppIds;
import app.remote7.LayoutRes;

import callbacks.StringListener;

/**
 * Second no-IR option: a smart TV over Wi-Fi; its buttons lead back to the first page or on to the
 * other option.
 */
public class NoIrOpt2Fragment extends Fragment {

    /**
     * The host activity switches pages by tag, so it must be a StringListener.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // These tags must match the ones the host activity switches pages by; this page has no
            // videos button.
            if (v.getId() == AppIds.noIrMainButton) {
                ((StringListener) getActivity()).onMessage("no ir main frag");
            } else if (v.getId() == AppIds.noIrOpt1Button) {
                ((StringListener) getActivity()).onMessage("no ir opt 1 frag");
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.noIrOpt2, container, false);
        // Both buttons share one listener, which tells them apart by view id.
        rootView.findViewById(AppIds.noIrMainButton).setOnClickListener(clickListener);
        rootView.findViewById(AppIds.noIrOpt1Button).setOnClickListener(clickListener);
        return rootView;
    }
}

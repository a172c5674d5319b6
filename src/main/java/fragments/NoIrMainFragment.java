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
 * First no-IR page: the phone has no IR emitter; its two buttons open the two options.
 */
public class NoIrMainFragment extends Fragment {

    /**
     * The host activity switches pages by tag, so it must be a StringListener.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // These tags must match the ones the host activity switches pages by; clicks from any
            // other view id are ignored.
            if (v.getId() == AppIds.noIrOpt1Button) {
                ((StringListener) getActivity()).onMessage("no ir opt 1 frag");
            } else if (v.getId() == AppIds.noIrOpt2Button) {
                ((StringListener) getActivity()).onMessage("no ir opt 2 frag");
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.noIrMain, container, false);
        // Both buttons share one listener, which tells them apart by view id.
        rootView.findViewById(AppIds.noIrOpt1Button).setOnClickListener(clickListener);
        rootView.findViewById(AppIds.noIrOpt2Button).setOnClickListener(clickListener);
        return rootView;
    }
}

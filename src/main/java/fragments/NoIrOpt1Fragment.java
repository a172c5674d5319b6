package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welvazo.generalremotelib.noir.YoutubeActivity;

import app.remote7.AppIds;
import app.remote7.LayoutRes;

import callbacks.StringListener;

/**
 * First no-IR option: an IR blaster on the headphone jack; its buttons open videos of such
 * blasters (the YouTube page), or lead back to the first page or on to the other option.
 */
public class NoIrOpt1Fragment extends Fragment {

    /**
     * The host activity switches pages by tag, so it must be a StringListener.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // These tags must match the ones the host activity switches pages by; unknown view ids
            // are ignored.
            if (v.getId() == AppIds.noIrMainButton) {
                ((StringListener) getActivity()).onMessage("no ir main frag");
            } else if (v.getId() == AppIds.noIrOpt2Button) {
                ((StringListener) getActivity()).onMessage("no ir opt 2 frag");
            } else if (v.getId() == AppIds.noIrVideosButton) {
                // The videos button starts YoutubeActivity itself instead of sending a tag to the
                // host.
                startActivity(new Intent(getActivity(), YoutubeActivity.class));
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.noIrOpt1, container, false);
        // All three buttons share one listener, which tells them apart by view id.
        rootView.findViewById(AppIds.noIrMainButton).setOnClickListener(clickListener);
        rootView.findViewById(AppIds.noIrOpt2Button).setOnClickListener(clickListener);
        rootView.findViewById(AppIds.noIrVideosButton).setOnClickListener(clickListener);
        return rootView;
    }
}

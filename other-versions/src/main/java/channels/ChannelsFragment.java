/*
 * Fragment that lists channels and reacts to their focus and playback. onCreate takes the
 * application and an EpgViewModel, and onCreateView then inflates the layout, finds the views,
 * builds the shared and player view models and attaches focus listeners and FragmentObserver
 * instances, which need those views to exist first. onChannelChanged records the focused row and
 * loads its image as the backdrop. onChannelPlay either requests a stream for a logged-in user or
 * sends the user to login.
 */
package channels;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvovia.voyo.EpgChannelsQuery;
import com.renvovia.voyo.Listeners;
import com.renvovia.voyo.activities.LoginActivity;
import com.renvovia.voyo.globalapp;
import com.renvovia.voyo.utils.helpers.GlobalHelper;
import com.renvovia.voyo.viewmodels.EpgViewModel;
import com.renvovia.voyo.viewmodels.PlayerViewModel;
import com.renvovia.voyo.viewmodels.SharedViewModel;
import com.renvovia.voyo.viewmodels.ViewModelFactory;

import net.zenvatra.voyo.cmebg.R;

public class ChannelsFragment extends Fragment implements Listeners.ChannelPlayListener {

    public globalapp app;
    public EpgViewModel epgViewModel;
    public ImageView backgroundImage;
    public RecyclerView channelRecycler;
    public ConstraintLayout channelConstraint;
    /**
     * Adapter position of the last row reported by onChannelChanged; -1 means none yet, and
     * ChannelsFocusListener kind 1 then focuses the first row.
     */
    public int selectedPosition = -1;

    public SharedViewModel sharedViewModel;

    public PlayerViewModel playerViewModel;

    public Handler handler;
    /**
     * Latest delayed focus move, replaced by ChannelsFocusListener kind 0 and cancelled in
     * onDestroy; null until the root view first gains focus.
     */
    public ChannelsFocusRunnable focusRunnable;
    public static final int DEFAULT_FOCUS = 0;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app must be set here, before onCreateView runs, because the player view model factory
        // there is built from it.
        app = (globalapp) getActivity().getApplication();
        epgViewModel = new ViewModelProvider(this).get(EpgViewModel.class);
        epgViewModel.app = app;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channels, container, false);

        backgroundImage = view.findViewById(R.id.bgImage);
        channelRecycler = view.findViewById(R.id.channelRecycler);
        channelConstraint = view.findViewById(R.id.channelConstraint);
        // Scoped to the activity, so the page index it holds is shared with other fragments of
        // that activity; playerViewModel below is scoped to this fragment alone.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        playerViewModel = new ViewModelProvider(this,
                new ViewModelFactory(app)).get(PlayerViewModel.class);

        // Main-looper handler, so the posted focus runnable touches views on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        // focus on page element listener
        view.setOnFocusChangeListener(new ChannelsFocusListener(this, 0));
        sharedViewModel.pageIndex.d(getViewLifecycleOwner(), new FragmentObserver(this, 0));
        sharedViewModel.pageCount.d(getViewLifecycleOwner(), new FragmentObserver(this, 1));
        channelConstraint.setOnFocusChangeListener(new ChannelsFocusListener(this, 1));
        epgViewModel.getChannels().d(getViewLifecycleOwner(), new FragmentObserver(this, 2));
        return view;
    }

    @Override
    public final void onDestroy() {
        // Cancelling here keeps a pending focus move from running against the views of a destroyed
        // fragment.
        handler.removeCallbacks(focusRunnable);
        super.onDestroy();
    }

    @Override
    public final void onChannelChanged(int position, EpgChannelsQuery.Channel channel) {
        // Stored even when channel is null, so focus can return to this row later.
        selectedPosition = position;
        if (channel != null) {
            String url = channel.image;
            if (url != null) {
                // The backdrop stays hidden while the new image loads; both listener callbacks
                // make it visible again, whether loading succeeds or fails.
                backgroundImage.setVisibility(View.INVISIBLE);
                // String.replace swaps every PLACEHOLDER for the size, so a URL like
                // .../PLACEHOLDER/a.jpg is requested as .../1280x720/a.jpg, and a URL without it
                // is used unchanged.
                Glide.f(requireContext())
                        .s(url.replace("PLACEHOLDER", "1280x720"))
                        .E(new RequestListener<Drawable>() {
                            @Override
                            public final boolean f(@Nullable GlideException e, Target target) {
                                // Image failed — just show what’s there
                                backgroundImage.setVisibility(View.VISIBLE);
                                return false; // allow default error handling
                            }

                            @Override
                            public final boolean e(Object o, Target target) {
                                Drawable resource = (Drawable) o;
                                // Image loaded — show it now
                                backgroundImage.setVisibility(View.VISIBLE);
                                return false; // allow Glide to handle drawing
                            }
                        })
                        .L(DrawableTransitionOptions.b())
                        .C(backgroundImage);
            }
        }
    }

    @Override
    public final void onChannelPlay(EpgChannelsQuery.Channel channel) {
        // Playback starts only when globalapp.getUser() is non-null; a null channel or channel id
        // then does nothing.
        if (globalapp.getUser() != null) {
            // user already logged in
            if (channel != null) {
                String channelId = channel.id;
                if (channelId != null) {
                    // ChannelPlayObserver is given the channel alongside the stream requested for
                    // its id, with this fragment passed as owner.
                    playerViewModel.getStream(channelId).d(this, new ChannelPlayObserver(this, channel));
                }
            }
        } else {
            Activity currentActivity = getActivity();
            GlobalHelper helper = GlobalHelper.INSTANCE;
            // Login starts only from a live activity, and the current activity is finished so
            // going back does not return to the channels.
            if (currentActivity != null && !currentActivity.isDestroyed()) {
                Intent intent = new Intent(currentActivity, LoginActivity.class);
                currentActivity.startActivity(intent);
                currentActivity.finish();
            }
        }
    }

    @Override
    public final void resetFocusState() {
        // Puts the shared page index back to 0, undoing the 1 that the focus listeners set.
        sharedViewModel.setPageIndex(0);
    }
}

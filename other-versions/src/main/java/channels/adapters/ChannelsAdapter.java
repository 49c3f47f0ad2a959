/*
 * RecyclerView adapter that turns the caller's channel list into channel_item rows. Each holder
 * gets its focus, click and menu-box listeners once, when it is created, and binding only loads or
 * clears the row's logo. The fragment passed in is kept as playListener.
 */
package channels.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import channels.ChannelsFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.renvovia.voyo.EpgChannelsQuery;
import com.renvovia.voyo.GlideRequest;
import com.renvovia.voyo.GlideRequests;
import com.renvovia.voyo.Listeners;
import com.renvovia.voyo.globalapp;
import com.renvovia.voyo.utils.helpers.SvgSoftwareLayerSetter;

import java.util.List;

import net.zenvatra.voyo.cmebg.R;

public class ChannelsAdapter extends RecyclerView.Adapter {

    public final Listeners.ChannelPlayListener playListener;
    public final List<EpgChannelsQuery.Channel> channels;

    public ChannelsAdapter(List<EpgChannelsQuery.Channel> channels, ChannelsFragment listener) {
        // The list is kept by reference, not copied, so getItemCount and binding follow whatever
        // the caller later puts in it.
        this.channels = channels;
        this.playListener = listener;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // Listeners are set here rather than in onBindViewHolder, so a recycled holder keeps them
        // and no new listener is made on each bind.
        viewHolder.itemView.setOnFocusChangeListener(new ItemFocusListener(this, viewHolder));

        viewHolder.itemView.setOnClickListener(new ItemClickListener(this, viewHolder));

        // Attach the listener
        viewHolder.menuBox.setOnFocusChangeListener(new FocusChangeHandler(0, this));
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        globalapp app = (globalapp) viewHolder.itemView.getContext().getApplicationContext();

        EpgChannelsQuery.Channel channel = channels.get(position);
        String logoUrl = channel.logo;

        // A row with a logo URL parses it into a Uri and builds a GlideRequest for a Drawable from
        // the RequestManager's fields, passing an SvgSoftwareLayerSetter before the Uri and the
        // logo view.
        if (logoUrl != null) {
            Uri uri = Uri.parse(logoUrl);
            Context context = viewHolder.itemView.getContext();

            RequestManager requestManager = ((GlideRequests) Glide.c(context).f(context));
            GlideRequest<Drawable> baseRequest = new GlideRequest<>(requestManager.e, requestManager,
                    Drawable.class, requestManager.u);
            GlideRequest<Drawable> svgRequest = baseRequest
                    .E(new SvgSoftwareLayerSetter());
            GlideRequest<Drawable> finalRequest = (GlideRequest<Drawable>) svgRequest.J(uri);
            finalRequest.C(viewHolder.logo);
        } else {
            // Without a logo, the recycled row's earlier logo and any pending load are cleared.
            Glide.with(viewHolder.itemView).clear(viewHolder.logo);
        }
    }

    @Override
    public final int getItemCount() {
            // Row count equals the list size, so an empty list shows no rows.
            return channels.size();
    }

    /**
     * Looks up the logo, logo container and menu box once per inflated row so that binding reuses
     * them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View logoView;
        public final ImageView logo;
        public final View menuBox;

        public ViewHolder(@NonNull View view) {
            super(view);
            logo = view.findViewById(R.id.channelLogo);
            logoView = view.findViewById(R.id.channelLogoView);
            menuBox = view.findViewById(R.id.toMenuBox);
        }
    }
}

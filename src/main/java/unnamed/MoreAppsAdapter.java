/*
 * Binds ParcelItem entries into RecyclerView cells, each with a title and a Picasso thumbnail that
 * falls back to the app icon. Each click listener closes over the entry bound to its cell, so a
 * tap acts on the entry shown at bind time. showRedirectDialog builds its AlertDialog on a
 * device-default themed context. It checks the network only when Yes is pressed, then either
 * starts an ACTION_VIEW intent for the url or shows the no-internet toast.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneza.thousandmarathibhaktigeet.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The more-apps strip of BaseAct: one cell per ParcelItem (title, thumbnail link,
 * store url). A tap asks before leaving for the url. The cells take no theme values, so the
 * ThemeConfig BaseAct passes is not kept.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<ParcelItem> apps;

    public MoreAppsAdapter(Context context, ArrayList<ParcelItem> apps, ThemeConfig themeConfig) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cells.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_app, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        final ParcelItem app = apps.get(position);

        holder.title.setText(app.getTitle());
        String thumb = app.getThumbLink();
        // A null or empty link sets the icon directly, which also replaces the image a recycled
        // cell showed. Otherwise the icon serves as placeholder while loading and as the error
        // image.
        if (thumb != null && !thumb.equalsIgnoreCase(""))
            Picasso.with(context).load(thumb).placeholder(R.drawable.app_icon).error(R.drawable.app_icon)
                    .into(holder.thumb);
        else
            holder.thumb.setImageResource(R.drawable.app_icon);

        // The listener is set again on every bind, so a recycled cell always points at its current
        // entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRedirectDialog(app.getTitle(), app.getUrl());
            }
        });
    }

    /**
     * Same dialog as BaseAct's redirect for the menu's more-apps item: Yes opens the url when the
     * network is up.
     */
    void showRedirectDialog(String title, final String url) {
        // Wrapping the context gives the dialog the device default theme whatever the host's theme
        // is.
        ContextThemeWrapper cw = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault);
        AlertDialog dialog = new AlertDialog.Builder(cw).create();
        dialog.setTitle(AppConstants.dialogTitle);
        dialog.setMessage("Redirecting to " + title + " \nDo you want to continue?");
        // A touch outside the dialog does not close it, so the user must answer Yes or No or press
        // back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                AppUtils appUtils = new AppUtils(context);
                // The network is checked at the moment Yes is tapped, not when the dialog opened.
                // The no-internet toast is shown instead of the intent.
                if (appUtils.isNetworkAvailable(context))
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                else
                    appUtils.showToast(AppConstants.msgNoInternet);
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        dialog.show();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView title;

        public AppViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.more_app_iv_thumb);
            title = (TextView) itemView.findViewById(R.id.more_app_tv_title);
        }
    }
}

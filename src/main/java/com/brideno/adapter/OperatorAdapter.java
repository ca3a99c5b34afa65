/*
 * Displays services as clickable rows, each with a name and an operator icon, and passes clicks to
 * OnItemClickListener as the row's adapter position. The icon comes from a bundled drawable named
 * by a service-type prefix plus operator id. When there is no such drawable, it comes from a
 * cached JPEG named by service id. Failing both, a download is requested and a placeholder is
 * shown. extBaseDir and iconFile are adapter fields overwritten on every bind.
 */
package com.brideno.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.ServiceListGeSe;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.home.OnItemClickListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class OperatorAdapter extends RecyclerView.Adapter<OperatorAdapter.MyViewHolder> {

    private List<ServiceListGeSe> serviceArray;
    private Context context;
    private int resourceLay;
    private File extBaseDir;
    File iconFile;
    private final OnItemClickListener listener;
    private int[] source;
    /**
     * A directly constructed instance, used only for its external-storage check and its
     * image-download request.
     */
    BaseActivity baseActivity = new BaseActivity();
    String edited_oprid = "0";

    public OperatorAdapter(Context context, List<ServiceListGeSe> serviceArray, int resourceLay, OnItemClickListener listener, int[] source) {
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = resourceLay;
        this.listener = listener;
        this.source = source;
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView title;
        ImageView iconImg;

        MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconImg = this.itemView.findViewById(R.id.menu_icon);
            title = this.itemView.findViewById(R.id.menu_name);


        }
    }

    @NonNull
    @Override
    public OperatorAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the returned row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new OperatorAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final ServiceListGeSe data = serviceArray.get(holder.getAdapterPosition());
        holder.title.setText(data.getSERVICENAME());

        // The base is the external storage root when the check passes and the app's files
        // directory otherwise; icons are cached as <base>/<app_name>/<serviceId>.jpg.
        if (baseActivity.checkExternalStorage()) {
            extBaseDir = Environment.getExternalStorageDirectory();
        } else {
            extBaseDir = context.getFilesDir();
        }

        // Drawable name prefix is chosen by service type
        String iconName;
        // Service type is numeric here, e.g. type 3 with operator id 7 gives drawable name "po7".
        // Any type other than 1 to 3 gives "0".
        switch (data.getSERVICETYPE()) {
            case 1:
                iconName = "pr" + data.getOPERATORID();
                iconFile = new File(extBaseDir.getAbsoluteFile() + "/" + context.getResources().getString(R.string.app_name) + "/" + data.getSERVICEID() + ".jpg");
                break;
            case 2:
                iconName = "d" + data.getOPERATORID();
                iconFile = new File(extBaseDir.getAbsoluteFile() + "/" + context.getResources().getString(R.string.app_name) + "/" + data.getSERVICEID() + ".jpg");
                break;
            case 3:
                iconName = "po" + data.getOPERATORID();
                iconFile = new File(extBaseDir.getAbsoluteFile() + "/" + context.getResources().getString(R.string.app_name) + "/" + data.getSERVICEID() + ".jpg");
                break;
            default:
                iconName = "0";
                iconFile = new File(extBaseDir.getAbsoluteFile() + "/" + context.getResources().getString(R.string.app_name) + "/" + data.getSERVICEID() + ".jpg");
                break;
        }

        // Bundled drawable first, then the cached file, otherwise request a download and show a placeholder
        int resID = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        // A zero id means no bundled drawable has that name, so the cached file is tried next.
        if (resID != 0) {
            Picasso.get().load(resID).fit().placeholder(R.drawable.image_not_available)
                    .error(R.drawable.image_not_available).into(holder.iconImg);
        } else {
            if (iconFile.exists()) {
                Picasso.get().load(iconFile).fit().placeholder(R.drawable.image_not_available)
                        .error(R.drawable.image_not_available).into(holder.iconImg);
            } else {
                try {
                    // The download is requested before the placeholder is loaded. If the request
                    // throws, the placeholder load is skipped and the row keeps its previous
                    // image. The icon appears only on a later bind that finds the file on disk.
                    baseActivity.requestForImageDownload(context, data.getSERVICEID(), iconName, "269");
                    Picasso.get().load(R.drawable.image_not_available).fit().placeholder(R.drawable.image_not_available)
                            .error(R.drawable.image_not_available).into(holder.iconImg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read when the row is clicked, so the listener gets the row's
                // current index, not the one it had at bind time.
                listener.onItemClick(holder.getAdapterPosition());

            }
        });
    }


    @Override
    public int getItemCount() {
        // Read from the caller's list on each call, so list changes count once the adapter is
        // notified of them.
        return serviceArray.size();
    }


}

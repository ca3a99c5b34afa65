/*
 * Binds a list of mini-statement transactions to RecyclerView rows inflated from the layout passed
 * to the constructor. Each bind fills the row's text fields from the item and colors the status
 * text. It then picks an operator icon: a bundled drawable first, then a cached JPEG named by
 * service id, and otherwise a download request through BaseActivity. Each bind also attaches a
 * share action that sends a plain-text summary through the system chooser. It also attaches a
 * complaint icon, visible only on successful rows, that opens CustomComplaintDialog. extBaseDir
 * and iconFile are adapter fields overwritten on every bind, so they hold only the last bound
 * row's values.
 */
package com.brideno.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.MinistatementGeSe;
import com.brideno.CustomComplaintDialog;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class MinistatementAdapter extends RecyclerView.Adapter<MinistatementAdapter.MyViewHolder> {

    /**
     * Stored as the caller's list; getItemCount and every bind read it directly, and nothing here
     * modifies it.
     */
    private List<MinistatementGeSe> serviceArray;
    private Context context;
    /**
     * Layout inflated for every row; it must contain every id that MyViewHolder looks up.
     */
    private int resourceLay;
    private File extBaseDir;
    File iconFile;
    /**
     * A directly constructed instance, used here only for its external-storage check and its
     * image-download request.
     */
    BaseActivity baseActivity = new BaseActivity();
    String edited_oprid = "0";

    public MinistatementAdapter(Context context, List<MinistatementGeSe> serviceArray, int resourceLay) {
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = resourceLay;

    }


    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row does no further
     * findViewById calls.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTrnNo, txtMobNo, txtTrnDate, txtAmount, txtStatus, txtoprid, txtDiscR, txtDiscP, txtShare;
        ImageView imgIcon, imgComplaint;

        MyViewHolder(View itemView) {
            super(itemView);

            imgComplaint = itemView.findViewById(R.id.cmplnt_image);
            imgIcon = itemView.findViewById(R.id.opr_image);
            txtTrnNo = itemView.findViewById(R.id.trnNo);
            txtMobNo = itemView.findViewById(R.id.mobNo);
            txtTrnDate = itemView.findViewById(R.id.trndate);
            txtAmount = itemView.findViewById(R.id.trnamount);
            txtStatus = itemView.findViewById(R.id.trnstatus);
            txtoprid = itemView.findViewById(R.id.oprid);
            txtDiscR = itemView.findViewById(R.id.disc_R);
            txtDiscP = itemView.findViewById(R.id.disc_P);
            txtShare = itemView.findViewById(R.id.txt_share);


        }
    }

    @NonNull
    @Override
    public MinistatementAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the returned row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MinistatementAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final MinistatementGeSe data = serviceArray.get(holder.getAdapterPosition());
        holder.txtTrnNo.setText("Trn No : " + data.getTrnNo());
        holder.txtTrnDate.setText(data.getLTrnDate());
        holder.txtMobNo.setText(data.getCustomerno());
        holder.txtAmount.setText("Rs : " + data.getAmount());
        holder.txtoprid.setText(data.getoprID());
        holder.txtDiscR.setText("Rs : " + data.getRTDiscountR());
        // The percentage is shown as the raw value with a suffix, e.g. a discount of 2.5 becomes
        // "2.5%".
        holder.txtDiscP.setText(data.getRTDiscountP() + "%");

        // The cached icon path built below is <base>/<app_name>/<serviceId>.jpg, where base is the
        // external storage root when the check passes and the app's internal files directory
        // otherwise.
        if (baseActivity.checkExternalStorage()) {
            extBaseDir = Environment.getExternalStorageDirectory();
        } else {
            extBaseDir = context.getFilesDir();
        }

        // Drawable name prefix is chosen by service type
        String iconName;
        // Service type is compared as a string, e.g. type "2" with operator id 14 gives drawable
        // name "d14". Any other value, including "01", falls to default and gives "0". Every
        // branch builds the same file path.
        switch (data.getServiceType()) {
            case "1":
                iconName = "pr" + data.getOperatorId();
                iconFile = new File(extBaseDir.getAbsoluteFile() + "/" + context.getResources().getString(R.string.app_name) + "/" + data.getServiceId() + ".jpg");
                break;
            case "2":
                iconName = "d" + data.getOperatorId();
                iconFile = new File(extBaseDir.getAbsoluteFile() + "/" + context.getResources().getString(R.string.app_name) + "/" + data.getServiceId() + ".jpg");
                break;
            case "3":
                iconName = "po" + data.getOperatorId();
                iconFile = new File(extBaseDir.getAbsoluteFile() + "/" + context.getResources().getString(R.string.app_name) + "/" + data.getServiceId() + ".jpg");
                break;
            default:
                iconName = "0";
                iconFile = new File(extBaseDir.getAbsoluteFile() + "/" + context.getResources().getString(R.string.app_name) + "/" + data.getServiceId() + ".jpg");
                break;
        }

        // Bundled drawable first, then the cached file, otherwise request a download
        int resID =
                context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, which moves the lookup on to the
        // cached file.
        if (resID != 0) {
            Picasso.get().load(resID).fit().placeholder(R.drawable.image_not_available)
                    .error(R.drawable.image_not_available).into(holder.imgIcon);
        } else {
            if (iconFile.exists()) {
                Picasso.get().load(iconFile).fit().placeholder(R.drawable.image_not_available)
                        .error(R.drawable.image_not_available).into(holder.imgIcon);
            } else {
                try {
                    // When a download is requested, imgIcon shows the placeholder, not a recycled
                    // row's icon. The icon appears only once a later bind finds the file on disk.
                    if (!iconName.equalsIgnoreCase("imagenotavailable")) {
                        Picasso.get().load(R.drawable.image_not_available).fit().into(holder.imgIcon);
                        baseActivity.requestForImageDownload(context, data.getServiceId(), iconName, "269");
                    } else {
                        Picasso.get().load(R.drawable.image_not_available).fit().placeholder(R.drawable.image_not_available)
                                .error(R.drawable.image_not_available).into(holder.imgIcon);
                    }
                } catch (Exception e) {
                    // A failing load or download request is only printed; the row keeps whatever
                    // image it already shows.
                    e.printStackTrace();
                }
            }
        }

        // Matching ignores case, and getStatus must not be null. The last branch sets only the
        // text, so the view keeps whatever text color it already had.
        if (data.getStatus().equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(data.getStatus());
        } else if (data.getStatus().equalsIgnoreCase("Success")) {
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
            holder.txtStatus.setText(data.getStatus());
        } else if (data.getStatus().equalsIgnoreCase("Failed")) {
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(data.getStatus());
        } else if (data.getStatus().equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.YELLOW);
            holder.txtStatus.setText(data.getStatus());
        } else if (data.getStatus().equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(data.getStatus());
        } else if (data.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(data.getStatus());
        } else {
            holder.txtStatus.setText(data.getStatus());
        }

        // The click handler reads the item at the holder's current position rather than the item
        // captured at bind time, so the shared text matches the row now in that slot. It returns
        // early when the row has no position, e.g. after removal.
        holder.txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                String shareBody =
                        " Trn No : " + serviceArray.get(holder.getAdapterPosition()).getTrnNo() +
                                "\n Service : " + serviceArray.get(holder.getAdapterPosition()).getServiceName() +
                                "\n Mobile No : " + serviceArray.get(holder.getAdapterPosition()).getCustomerno() +
                                "\n Amount : " + serviceArray.get(holder.getAdapterPosition()).getAmount() +
                                "\n Status : " + serviceArray.get(holder.getAdapterPosition()).getStatus() +
                                "\n Date : " + serviceArray.get(holder.getAdapterPosition()).getLTrnDate();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sendIntent.setType("text/plain");
                // A null title lets the system chooser use its default heading.
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                context.startActivity(shareIntent);

            }
        });

        // Rows are recycled, so visibility is set in both branches; otherwise a hidden or shown
        // state would carry over from another row.
        if (data.getStatus().equalsIgnoreCase("Success")) {
            holder.imgComplaint.setVisibility(View.VISIBLE);
        } else {
            holder.imgComplaint.setVisibility(View.GONE);
        }


        // The cast needs the adapter's context to be an Activity; a ClassCastException is caught
        // and printed, and no dialog appears. The transaction number is taken from the row's
        // label, so the dialog receives the prefixed text, e.g. "Trn No : 1234", not the bare
        // number.
        holder.imgComplaint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    FragmentManager manager = ((Activity) context).getFragmentManager();
                    CustomComplaintDialog dialog = new CustomComplaintDialog(context,
                            holder.txtTrnNo.getText().toString(),
                            data.getCustomerno());
                    dialog.show(manager, "dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return serviceArray.size();
    }


}

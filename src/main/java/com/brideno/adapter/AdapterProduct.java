/*
 * Binds product records to list rows, showing name, price, discount, shipping charge and
 * description, plus a thumbnail image. getView first looks for the thumbnail in a folder named
 * after the app, under external storage when checkExternalStorage is true and under the app's
 * internal files otherwise. If the file is there, Picasso loads it; if not, a SOAP request asks
 * the server for the image. The response handler stores the returned name and base64 data in
 * adapter-wide fields, and setImage and saveToFileAndUri read those fields to write the file and
 * show it. The resulting File is also set on the product.
 */
package com.brideno.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.brideno.Beans.ProductGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class AdapterProduct extends ArrayAdapter<ProductGeSe> {

    /**
     * The list read directly by getItem and getView. The same list is handed to the ArrayAdapter
     * superclass, which counts rows from it.
     */
    ArrayList<ProductGeSe> data = null;

    Context context;
    int layoutResourceId;
    String TAG = "461";
    /**
     * A BaseActivity created here only to call its helper methods: checkExternalStorage,
     * hideLoading and ShowErrorDialog.
     */
    BaseActivity baseActivity = new BaseActivity();
    File extBaseDir;
    String methodName;
    String envelope;
    String resStr;
    String url;
    /**
     * base64String, fileType and fileName hold only the most recent server reply. The response
     * handler sets all three right before it calls setImage, which reads them.
     */
    String base64String;
    String fileType;
    String fileName;
    String resString;

    JSONObject jsonObject;
    JSONObject object;

    public AdapterProduct(Context context, int layoutResourceId, ArrayList<ProductGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public ProductGeSe getItem(int position) {
        // Reads the adapter's own list, so a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return data.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its listHolder in its tag, set when it was inflated, so
        // only new rows pay for the findViewById lookups. The holder is this row's own, so the
        // image callbacks below fill this row even when other rows bind before they answer.
        final listHolder holder;
        View row = convertView;
        if (row == null)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.imgIcon = row.findViewById(R.id.product_img);
            holder.txtTitle = row.findViewById(R.id.product_name);

            holder.txtMRP = row.findViewById(R.id.product_price);
            holder.txtDiscount = row.findViewById(R.id.product_discount);
            holder.txtCharge = row.findViewById(R.id.product_charge);
            holder.txtDescription = row.findViewById(R.id.description);

            row.setTag(holder);
        }
        else
            {
            holder = (listHolder)row.getTag();
        }

        final ProductGeSe product = data.get(position);
        holder.txtTitle.setText(product.getProduct_name());
        holder.txtMRP.setText(product.getProduct_mrp());
        holder.txtDiscount.setText(product.getProduct_discount());
        holder.txtCharge.setText(product.getProduct_shipping_charge());
        holder.txtDescription.setText(product.getItemDescription());

        if(baseActivity.checkExternalStorage()) {
            extBaseDir = Environment.getExternalStorageDirectory();
        } else {
            extBaseDir = context.getFilesDir();
        }
        // The cached path is <base>/<app_name>/<thumb name>. saveToFileAndUri writes into the same
        // folder, so a thumbnail saved once is found here on later binds.
        File file =  new File(extBaseDir.getAbsoluteFile()+"/"+this.context.getResources().getString(R.string.app_name)+"/"+product.getThumbImageName());
        // Use the locally cached thumbnail if present, otherwise fetch it from the server
        if(file.exists()) {
            product.setThumbImageFile(file);
            Picasso.get().load(file).resize(150, 150).placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(holder.imgIcon);
        }
        else {
            // The XML asks for the ECOM_GetProductImage operation. It carries the stored mobile
            // number and SMS password (both trimmed), this row's product id and ITYPE 1, and
            // CommonUtils.soapRequestdata wraps it into the request body.
            String requestBody = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>ECGPI</REQTYPE><MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>" +
                    "<PROID>"+data.get(position).getProduct_id()+"</PROID>" +
                    "<ITYPE>1</ITYPE>" +"" +
                    "</MRREQ>", "ECOM_GetProductImage");

            // The request is sent as a SOAP 1.2 body. Its reply reaches the listener below after
            // getView has already returned the row, so the callbacks fill the holder captured
            // here.
            Rx2AndroidNetworking.post("  https://service.example/ws/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestBody.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("ECOM_GetProductImage")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            // GetJSON converts the reply text. A null result ends handling and
                            // leaves the row image as it was.
                            JSONObject serverReply = BaseActivity.GetJSON(response);
                            if (serverReply == null) return;

                            BaseActivity.WriteLog("Tester", serverReply.toString());
                            try {
                                JSONObject resObj = serverReply.getJSONObject("MRRESP");

                                // A STCODE of 0 counts as success. In that case STMSG is an object
                                // holding the file name (TFN) and base64 image (TI). Any other
                                // code stores STMSG as text in ResponseString and shows the
                                // placeholder.
                                int stcode = resObj.getInt("STCODE");
                                baseActivity.hideLoading();

                                if (stcode != 0) {
                                    ResponseString.setStmsg(resObj.getString("STMSG"));

                                    // getDrawable with a theme argument exists only from API 21
                                    // (Lollipop), so older versions use the one-argument form. The
                                    // same branch repeats in the other fallbacks.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.image_not_available, null));
                                    } else {
                                        holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.image_not_available));
                                    }
                                } else

                                {
                                    JSONObject result = resObj.getJSONObject("STMSG");
                                    fileName = result.getString("TFN");
                                    // fileType is everything from the first dot onward. For
                                    // example, "thumb.jpg" gives ".jpg" and "a.b.png" gives
                                    // ".b.png". A name with no dot makes indexOf return -1, so
                                    // substring throws and the catch below shows the placeholder.
                                    fileType = fileName.substring(fileName.indexOf("."));
                                    Toast.makeText(context, ""+fileType, Toast.LENGTH_LONG).show();
                                    base64String = result.getString("TI");
                                    // setImage returns null when saving failed, and the product's
                                    // thumbnail file is then set to null.
                                    product.setThumbImageFile(setImage(holder.imgIcon));
                                }

                            } catch (Exception e) {
                                // A missing key, a value of the wrong type or the substring
                                // failure ends up here, and the row falls back to the placeholder.
                                e.printStackTrace();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.image_not_available, null));
                                } else {
                                    holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.image_not_available));
                                }


                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                            // On a network failure the user sees the default API error dialog, and
                            // the row gets the placeholder image.
                            baseActivity.ShowErrorDialog(context,context.getResources().getString(R.string.api_default_error), null);
                            baseActivity.hideLoading();

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.image_not_available, null));
                            } else {
                                holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.image_not_available));
                            }

                        }
                    });
        }

        return row;
    }

    /**
     * Holds one row's views, found once when the row is inflated and then kept in the row's tag.
     */
    public static class listHolder
    {
        ImageView imgIcon;
        TextView txtTitle, txtMRP, txtDiscount, txtCharge, txtDescription;

    }

    /**
     * Saves the received thumbnail and loads it into imgIcon, the row's image. It returns null if
     * saving threw, in which case the placeholder is shown.
     */
    private File setImage(ImageView imgIcon){
        File file = null;
        try {
            // Uses base64String, fileName and fileType exactly as the response handler last set
            // them.
            file = saveToFileAndUri(base64String,fileName,fileType);
            Picasso.get().load(file).resize(150, 150).placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(imgIcon);
        } catch (Exception e) {
            e.printStackTrace();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.image_not_available, null));
            } else {
                imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.image_not_available));
            }

        }
        return file;
    }

    /**
     * Decodes the base64 image and writes it to <base>/<app_name>/<fileName>, replacing any
     * earlier file of that name, then returns that File. It throws if the name resolves outside
     * the folder or if decoding, opening or writing fails, and setImage then shows the
     * placeholder.
     */
    public File saveToFileAndUri(String b64, String fileName, String fileType) throws Exception {

        Bitmap bm = BaseActivity.decodeBase64(b64);

        File baseDir;
        if(baseActivity.checkExternalStorage()) {
            baseDir = Environment.getExternalStorageDirectory();
        }else{
            baseDir = context.getFilesDir();
        }

        File fileDir = new File(baseDir.getAbsoluteFile()+"/"+this.context.getResources().getString(R.string.app_name));

        // Creates the app-named folder if it is missing, so the FileOutputStream below has a
        // parent directory to write into.
        if (!fileDir.exists()) {
            if(!fileDir.mkdirs()){
                fileDir.mkdirs();
            }
        }

        // Canonical paths resolve ".." segments. A name such as "../x.png" resolves to the
        // folder's parent, fails the prefix check and throws before anything is written. Adding
        // the separator to dirPath stops a sibling folder whose name merely starts with the
        // folder's name from passing.
        String dirPath = fileDir.getCanonicalPath();
        String targetPath = new File(fileDir, fileName).getCanonicalPath();
        if (!targetPath.startsWith(dirPath + File.separator)) {
            throw new IllegalArgumentException("File name points outside the image folder: " + fileName);
        }

        File fileAlready =  new File(baseDir.getAbsoluteFile()+"/"+this.context.getResources().getString(R.string.app_name)+"/"+fileName);

        if(fileAlready.exists()){
            fileAlready.delete();
        }

        String path1 = fileDir.getAbsolutePath() + "/" + fileName;

        FileOutputStream out = new FileOutputStream(path1);

        // Extension matching ignores case. Any other type is kept as PNG too, so its file is not
        // left empty. The quality value 90 affects JPEG only, because PNG is lossless and ignores
        // it.
        try {
            if (fileType.equalsIgnoreCase(".jpeg") || fileType.equalsIgnoreCase(".jpg")) {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            }

            // The finally block closes the stream even if compress or flush throws, and the
            // exception still reaches the caller.
            out.flush();
        } finally {
            out.close();
        }

        // fileAlready names the same path as path1, so after the write it points at the new image.
        return fileAlready;
    }
}

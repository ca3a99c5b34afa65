/*
 * Fetches a payment QR code and UPI link for the stored mobile number, shows the QR image, and
 * lets the user open the link in a payment app, save the image or share it. onCreate wires three
 * buttons and then calls Getqrcode, whose successful reply fills the strupi and base64 fields. The
 * button handlers read those fields, so pay and download do nothing until strupi is non-empty.
 * Saving decodes the base64 image and writes it as a JPEG into a folder named after the app, and
 * share then passes that file to another app through a FileProvider URI.
 */
package com.brideno;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.brideno.Beans.ResponseString;
import com.brideno.base.BaseActivity;
import com.brideno.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONObject;

public class IcIcIUPI extends BaseActivity {
    private static final String TAG = IcIcIUPI.class.getSimpleName();
    View contentView;
    ImageView ivqrcode;
    Bitmap bitmap;
    /**
     * Both stay empty until Getqrcode receives a success reply.
     */
    String strupi = "", base64 = "";
    File sharefile;
    /**
     * Used only to ask checkExternalStorage which directory saveToFileAndUri should write to.
     */
    BaseActivity baseActivity = new BaseActivity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.activity_iciciupi, null, false);
        UpdateToolbarTitle("Add Money");
        // The inflated screen is placed at index 0 of the container provided by BaseActivity.
        containerLayout.addView(contentView, 0);
        RoundedButton btndownload = findViewById(R.id.btndownload);
        RoundedButton btnshare = findViewById(R.id.btnshare);
        RoundedButton btnupipay = findViewById(R.id.btnupipayment);
        ivqrcode = findViewById(R.id.iv_qrcode);
        btnupipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                if (!strupi.equals("")) {
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(strupi));
                    // A chooser lets the user pick among the apps that can handle the link each
                    // time.
                    Intent chooser = Intent.createChooser(i, "Pay with...");
                    startActivity(chooser);
                }
            }
        });
        btndownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!strupi.equals("")) {
                        try {
                            convertBase64ToBitmap(base64);
                            // Writes QRCode.jpeg again on every press, replacing any earlier copy.
                            sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg");
                            if (sharefile.exists() || sharefile != null) {
                                ShowSuccessDialog(IcIcIUPI.this, "Download Completed Please Check IN Filemeanger", null);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (base64 != null) {
                        convertBase64ToBitmap(base64);
                        sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg");
                        if (sharefile.exists() || sharefile != null) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            // The authority is the package name plus ".fileprovider" and must
                            // match the provider declared for the app; the read-permission flag
                            // lets the receiving app open the file.
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(IcIcIUPI.this, getPackageName() + ".fileprovider", sharefile));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // Restricts the share to one fixed package; resolveActivity returns
                            // null when that app is not installed, which leads to the toast.
                            intent.setPackage("com.whatsapp");
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            } else {
                                Toast.makeText(IcIcIUPI.this, "No  App Found", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // The fetch starts as soon as the screen is created.
        Getqrcode();
    }

    private void Getqrcode() {
        try {
            if (isInternetConnected(this)) {
                showLoading();
                // The request carries the stored mobile number and password; CommonUtils wraps it
                // for the GetQRCode operation on the other service endpoint.
                String strRqst = "<MRREQ><REQTYPE>GQC</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
                String strSoapData = CommonUtils.soapRequestdata(strRqst, "GetQRCode");
                AndroidNetworking.post("  https://www.mobiletopup.example/TopupWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(strSoapData.getBytes())
                        .setTag("GetQRCode")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        // Keeps the text from the first '{' to the last '}'
                                        // inclusive; with no brace, substring throws and the catch
                                        // shows the generic error.
                                        String strResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObject = new JSONObject(strResponse);
                                        jsonObject = jsonObject.getJSONObject("MRRESP");
                                        int status_code = jsonObject.getInt("STCODE");
                                        hideLoading();
                                        if (status_code == 0) {


                                            // On success STMSG is an object holding UPI and QRC,
                                            // while on failure it is a plain message read as a
                                            // string below.
                                            jsonObject = jsonObject.getJSONObject("STMSG");
                                            strupi = jsonObject.getString("UPI");
                                            if (!strupi.equals("")) {
                                                // the service sends '&' in the UPI link as "$$"
                                                strupi = strupi.replace("$$", "&");
                                            }
                                            base64 = jsonObject.getString("QRC");
                                            // An empty QRC leaves the image view unchanged.
                                            if (!base64.equals("")) {
                                                Bitmap bitmap = convertBase64ToBitmap(base64);
                                                // decodeByteArray returns null when the bytes are
                                                // not a decodable image, and the placeholder
                                                // drawable is shown instead.
                                                if (bitmap != null) {
                                                    ivqrcode.setImageBitmap(bitmap);
                                                } else {
                                                    ivqrcode.setImageResource(R.drawable.image_not_available);
                                                }
                                            }


                                        } else {
                                            ShowErrorDialog(IcIcIUPI.this, jsonObject.getString("STMSG"), null);
                                        }
                                        hideLoading();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        ShowErrorDialog(IcIcIUPI.this, getResources().getString(R.string.error_occured), null);
                                        hideLoading();
                                    }
                                } else {
                                    hideLoading();
                                    ShowErrorDialog(IcIcIUPI.this, getResources().getString(R.string.error_occured), null);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                hideLoading();
                                // ErrorChecking turns the network error into the message text for
                                // this operation.
                                ShowErrorDialog(IcIcIUPI.this, ErrorChecking(IcIcIUPI.this, "GetQRCode", anError), null);
                            }
                        });
            } else {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decodes the base64 image, writes it to <storage root>/<app name>QRCODE/<name> and returns
     * that file; decoding and file errors propagate to the caller.
     */
    public File saveToFileAndUri(String encodedImage, String name, String extention) throws Exception {
        Bitmap bitmap = decodeBase64(encodedImage);
        File sdCardDirectory = null;
        FileOutputStream out = null;
        // The external storage root is used when checkExternalStorage reports it usable. Otherwise
        // the app's own files directory is used.
        if (baseActivity.checkExternalStorage())
            sdCardDirectory = Environment.getExternalStorageDirectory();
        else
            sdCardDirectory = getFilesDir();
        File dir = new File(sdCardDirectory.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE");
        // The folder is created when missing; if creation fails, opening the stream below throws
        // FileNotFoundException to the caller.
        if (!dir.exists() && !dir.mkdirs())
            dir.mkdirs();
        File file = new File(sdCardDirectory.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE" + "/" + name);
        // Any earlier file with the same name is deleted before the new image is written.
        if (file.exists()) file.delete();
        String filename = dir.getAbsolutePath() + "/" + name;
        out = new FileOutputStream(filename);
        try {
            // The extension picks the format, e.g. ".jpeg" gives JPEG at quality 90. An extension
            // that is neither JPEG nor PNG writes nothing and leaves an empty file; both callers
            // here pass ".jpeg".
            if (extention.equalsIgnoreCase(".jpeg") || extention.equalsIgnoreCase(".jpg"))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            else if (extention.equalsIgnoreCase(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            out.flush();
        } finally {
            // Closed in finally so the stream is released even when compress or flush throws.
            out.close();
        }
        return file;
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, while bytes that decode
     * but are not an image make decodeByteArray return null.
     */
    private Bitmap convertBase64ToBitmap(String b64) {
        byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }
}

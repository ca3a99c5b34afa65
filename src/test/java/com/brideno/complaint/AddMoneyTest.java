package com.brideno.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.ImageView;

import com.brideno.AppTestBase;
import com.brideno.IcIcIUPI;
import com.brideno.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Add money: the member's UPI QR code, the UPI link, download and share of the QR image. */
public class AddMoneyTest extends AppTestBase {

    @Test
    public void showsQrCodeAndOffersUpiLinkDownloadAndShare() throws Exception {
        login(RETAILER);
        IcIcIUPI a = Robolectric.buildActivity(IcIcIUPI.class).setup().get();
        ImageView qr = a.findViewById(R.id.iv_qrcode);
        // The QR image appears asynchronously; download saves this bitmap, so the test must not go
        // on until the ImageView holds one.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);

        a.findViewById(R.id.btnupipayment).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The tn parameter carries the retailer's id, so the link differs per member, and spaces
        // are form-encoded as '+', e.g. "Add money " becomes "Add+money+".
        assertEquals("upi://pay?pa=portal.rt1001@icici&pn=Portal+Head+Office&tn=Add+money+" + RETAILER + "&cu=INR",
                view.getDataString());

        a.findViewById(R.id.btndownload).performClick();
        // The app name is joined straight to "QRCODE/", with no separator in between; a non-zero
        // length proves the bitmap was written, not just the folder made.
        File saved = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name) + "QRCODE/QRCode.jpeg");
        assertTrue(saved.getPath(), saved.length() > 0);
        assertTrue(dialogText().contains("Download Completed"));

        // share goes to WhatsApp only
        a.findViewById(R.id.btnshare).performClick();
        // With nothing installed to take the share, the screen only toasts; the double space in
        // the expected text must match exactly.
        assertEquals("No  App Found", ShadowToast.getTextOfLatestToast());
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        // A bare component does not resolve an intent; the filter added below makes it accept
        // ACTION_SEND of any image type, which the share needs.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(whatsapp, send);
        a.findViewById(R.id.btnshare).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // the receiving app may read the saved image through the app's provider
        assertEquals("content", stream.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor c = a.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("QRCode.jpeg", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The provider's size must equal the file on disk, which ties the shared URI to the
            // file from the download step, so share has to run after download here.
            assertEquals(saved.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}

/*
 * Tests KYC document upload against the test server, for a retailer uploading its own documents
 * and for a distributor uploading for a down-line member. pick writes a small real image file,
 * taps the image slot and returns that file as the gallery result; native graphics mode lets the
 * app decode it. Each test types document numbers, picks images and submits. It then checks the
 * dialog text and the last kyc record and MKU request the server stored.
 */
package com.brideno.kyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.brideno.AppTestBase;
import com.brideno.KYCUpload;
import com.brideno.R;
import com.brideno.services.MemberListService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.Req;

/** KYC upload: documents with a picked image each, for the member itself and for a down-line member. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real image decoding for the picked pictures
public class KycTest extends AppTestBase {

    private static KYCUpload open() {
        return Robolectric.buildActivity(KYCUpload.class, new Intent()).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps an image slot and answers the gallery with a picture file of format fmt, as the user picking it. */
    private static void pick(KYCUpload a, int slot, String fmt) throws Exception {
        // An 8 by 8 RGB image with one set pixel, written by ImageIO in format fmt (png or jpg
        // here), gives the app a real file to read and send.
        File img = File.createTempFile("photo", "." + fmt);
        BufferedImage bi = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        bi.setRGB(1, 1, 0xff0000);
        ImageIO.write(bi, fmt, img);
        a.findViewById(slot).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        // The started intent wraps the actual request in EXTRA_INTENT, which must be a
        // GET_CONTENT. The result is returned for the outer intent with the file's Uri.
        Intent inner = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
    }

    private Map<String, Object> lastKyc() {
        List<Map<String, Object>> r = server.state().records("kyc");
        // Null when the server holds no kyc records; otherwise the newest.
        return r.isEmpty() ? null : r.get(r.size() - 1);
    }

    private Req lastMku() {
        Req found = null;
        // Scans every request and keeps the last MKU, or null if none was sent.
        for (Req r : server.requests()) if (r.type().equals("MKU")) found = r;
        return found;
    }

    @Test
    public void retailerUploadsOwnDocuments() throws Exception {
        login(RETAILER);
        KYCUpload a = open();
        type(a, R.id.proof_pancard_no, "ABCDE1234F");
        type(a, R.id.proof_aadhaarcard_no, "123412341234");
        pick(a, R.id.proof_pancard_image, "png");
        pick(a, R.id.proof_aadhaarcard_image, "jpg");
        pick(a, R.id.proof_aadhaarcardback_image, "jpg");
        a.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> dialogText().contains("uploaded"));
        assertTrue(dialogText(), dialogText().contains("KYC documents of Sharma Mobile Point (RT1001) uploaded: PAN Card, Aadhaar Card, Aadhaar Card back"));
        Map<String, Object> k = lastKyc();
        assertEquals("RT1001", k.get("MCODE"));
        assertEquals("ABCDE1234F", k.get("PANNO"));
        assertEquals("png", k.get("PANEXT"));
        assertEquals("jpg", k.get("AADHAREXT"));
        assertTrue((Integer) k.get("PANBYTES") > 0);
        assertEquals("Pending", server.state().member(RETAILER).prop("KYC"));
        // A successful upload clears the PAN number field.
        assertEquals("", ((TextView) a.findViewById(R.id.proof_pancard_no)).getText().toString());
        // new numbers after the upload: the images sent before are not sent again
        type(a, R.id.proof_pancard_no, "ABCDE9999F");
        type(a, R.id.proof_aadhaarcard_no, "999912341234");
        // Images already sent are not sent again, so the server asks for the PAN image and keeps
        // the earlier record.
        a.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> dialogText().contains("Upload the image of PAN Card"));
        assertEquals("ABCDE1234F", lastKyc().get("PANNO"));
    }

    @Test
    public void emptyUploadReplyEndsLoadingWithError() throws Exception {
        login(RETAILER);
        KYCUpload a = open();
        type(a, R.id.proof_pancard_no, "ABCDE1234F");
        type(a, R.id.proof_aadhaarcard_no, "123412341234");
        // An empty MKU reply must end in the generic error dialog.
        server.answerRaw("MKU", "");
        a.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> dialogText().contains(a.getString(R.string.error_occured)));
    }

    @Test
    public void distributorUploadsForChosenDownlineMember() throws Exception {
        login(DISTRIBUTOR);
        // MemberListService fills the member list the autocomplete offers; it runs until it stops
        // itself first.
        ServiceController<MemberListService> c = Robolectric.buildService(MemberListService.class).create().startCommand(0, 1);
        waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
        KYCUpload a = open();
        a.findViewById(R.id.rdbOther).performClick();
        AutoCompleteTextView ac = a.findViewById(R.id.autoCompleteMember);
        waitFor(() -> ac.getAdapter() != null);
        ac.setText("Gupta");
        // The typed text narrows the suggestions to one member; the item listener is then called
        // for row 0 with no view.
        waitFor(() -> ac.getAdapter().getCount() == 1);
        ac.getOnItemClickListener().onItemClick(null, null, 0, 0);
        type(a, R.id.proof_pancard_no, "GUPTA7777K");
        type(a, R.id.proof_driving_no, "RJ01 2020 0001234");
        pick(a, R.id.proof_pancard_image, "jpg");
        pick(a, R.id.proof_driving_image, "png");
        a.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> dialogText().contains("uploaded"));
        assertTrue(dialogText(), dialogText().contains("Gupta Telecom (RT1003) uploaded: PAN Card, Driving Licence"));
        assertEquals("RT1003", lastKyc().get("MCODE"));
        assertEquals("RJ01 2020 0001234", lastKyc().get("DLNO"));
        // The down-line member's KYC turns Pending while the distributor's own stays empty.
        assertEquals("Pending", server.state().member(RETAILER2).prop("KYC"));
        assertEquals("", server.state().member(DISTRIBUTOR).prop("KYC"));
    }

    @Test
    public void refusesMissingPanOtherDocumentImageOrMember() throws Exception {
        login(DISTRIBUTOR);
        KYCUpload a = open();
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Enter Pan Number"));
        type(a, R.id.proof_pancard_no, "ABCDE1234F");
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No."));
        // Both refusals come from local checks, so no MKU is sent.
        assertNull(lastMku());
        // numbers without the images: the server asks for them
        type(a, R.id.proof_election_no, "XYZ1234567");
        a.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> dialogText().contains("Upload the image of PAN Card"));
        pick(a, R.id.proof_pancard_image, "png");
        a.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> dialogText().contains("Upload the image of Election Card"));
        // "other member" chosen but none picked: an empty member code
        pick(a, R.id.proof_election_image, "png");
        // Other member is chosen but none picked, so an empty MCODE is sent; the server refuses it
        // and stores no kyc record.
        a.findViewById(R.id.rdbOther).performClick();
        a.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> dialogText().contains("Select a valid member"));
        assertEquals("", lastMku().get("MCODE"));
        assertNull(lastKyc());
    }
}

/*
 * Exercises the e-market screens against the test server: the Home menu entry that opens a
 * two-item choice, the product list with per-row thumbnail downloads, a purchase and the order
 * status list. products logs in and opens the product page, waiting for four products. buy taps
 * the first row, builds the order screen from the intent it started, fills it and submits. Other
 * tests check refusals made before sending, and failures where the server is unreachable or stops
 * answering after the page is gone.
 */
package com.brideno.ecomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.brideno.AppTestBase;
import com.brideno.Beans.ProductGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.adapter.AdapterProduct;
import com.brideno.base.BaseActivity;
import com.brideno.ecommerce.EcommHomePage;
import com.brideno.ecommerce.EcommReportInput;
import com.brideno.ecommerce.ProductBuy;
import com.brideno.home.HomeActivity;
import com.brideno.home.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.util.ArrayList;
import java.net.ServerSocket;

/** The e-market: the choice on Home, the product list with images, a purchase and the order status list. */
public class EcommTest extends AppTestBase {

    private long sent(String type) {
        return server.requests().stream().filter(r -> r.type().equals(type)).count();
    }

    /** Lays list out so that its adapter binds the rows, as on screen. */
    private static void layout(View list) {
        // Exact 600 by 2000 bounds give the list room to create child rows, which getChildAt then
        // reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
    }

    /**
     * Joins with '|' the text of whichever of four ids the row contains, skipping missing views. A
     * product row gives "name|", while an order row gives its number, product and status.
     */
    private static String rowText(ListView list, int i) {
        StringBuilder sb = new StringBuilder();
        View row = list.getChildAt(i);
        for (int id : new int[]{R.id.product_name, R.id.order_no, R.id.order_product, R.id.order_status}) {
            TextView t = row.findViewById(id);
            if (t != null) sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    /** Opens the product page and waits for the product list. */
    private EcommHomePage products() throws Exception {
        login(RETAILER);
        EcommHomePage page = Robolectric.buildActivity(EcommHomePage.class).setup().get();
        ListView list = page.findViewById(R.id.product_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        layout(list);
        return page;
    }

    /** Taps the first product and orders qty of it for the member itself; returns the order screen. */
    private ProductBuy buy(EcommHomePage page, String qty) {
        ListView list = page.findViewById(R.id.product_listview);
        // The item click starts ProductBuy for a result; that intent is replayed to build the
        // order screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent i = shadowOf(page).getNextStartedActivityForResult().intent;
        ProductBuy b = Robolectric.buildActivity(ProductBuy.class, i).setup().get();
        // retailerRadio orders for the member itself, so no customer fields are filled.
        b.findViewById(R.id.retailerRadio).performClick();
        ((TextView) b.findViewById(R.id.shipping_address)).setText("14 Station Road, Jaipur");
        ((TextView) b.findViewById(R.id.quantity)).setText(qty);
        b.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> dialogText().contains("placed"));
        return b;
    }

    @Test
    public void homeOffersTheEMarketChoice() throws Exception {
        login(RETAILER);
        // Builds Home as a later visit of the session, as the AEPS Home test does.
        BaseActivity.required = 1;
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) h.findViewById(R.id.pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : h.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof HomeFragment) || f.getArguments().getInt("position") != 1) continue;
            RecyclerView rv = f.getView().findViewById(R.id.menu_recycler);
            layout(rv);
            for (int i = 0; i < rv.getChildCount(); i++)
                if ("E Market".contentEquals(((TextView) rv.getChildAt(i).findViewById(R.id.menu_name)).getText()))
                    rv.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After "DMR Type|" is removed, exactly the two e-market choices must remain.
        assertEquals("Buy Product|Product Order Status|", dialogText().replace("DMR Type|", ""));

        // The choice dialog is a framework DialogFragment with an empty tag; item 1 must start
        // EcommReportInput.
        ListView choice = ((DialogFragment) h.getFragmentManager().findFragmentByTag("")).getView().findViewById(R.id.dialoglist);
        choice.performItemClick(choice.getChildAt(1), 1, 1);
        assertEquals(EcommReportInput.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsProductsWithTheirImages() throws Exception {
        EcommHomePage page = products();
        ListView list = page.findViewById(R.id.product_listview);
        assertTrue(rowText(list, 0).startsWith("Power Bank 10000 mAh|"));
        // Each row's thumbnail is fetched on its own. waitFor waits per row for a non-empty file
        // named as the product's image, and at least one ECGPI request per visible row must have
        // gone out.
        for (int i = 0; i < list.getChildCount(); i++) {
            ProductGeSe p = (ProductGeSe) list.getAdapter().getItem(i);
            waitFor(() -> p.getThumbImageFile() != null && p.getThumbImageFile().length() > 0);
            assertEquals(p.getThumbImageName(), p.getThumbImageFile().getName());
        }
        assertTrue(sent("ECGPI") >= list.getChildCount());
    }

    @Test
    public void rowsBoundBeforeTheirImagesAnswerEachGetTheirOwn() throws Exception {
        login(RETAILER);
        EcommHomePage page = Robolectric.buildActivity(EcommHomePage.class).setup().get();
        ArrayList<ProductGeSe> two = new ArrayList<>();
        for (int id : new int[]{1001, 1002}) {
            ProductGeSe p = new ProductGeSe();
            p.setProduct_id(id);
            p.setThumbImageName("new" + id + ".jpg");
            two.add(p);
        }
        AdapterProduct adapter = new AdapterProduct(page, R.layout.row_products, two);
        ListView parent = new ListView(page);
        // Both rows are bound before either image reply arrives; both ImageViews must still get a
        // drawable, so the second binding does not take the first row's picture.
        ImageView first = adapter.getView(0, null, parent).findViewById(R.id.product_img);
        ImageView second = adapter.getView(1, null, parent).findViewById(R.id.product_img);
        waitFor(() -> first.getDrawable() != null && second.getDrawable() != null);
    }

    @Test
    public void unreachableServerEndsTheProductListInErrorDialog() throws Exception {
        login(RETAILER);
        // A loopback port where nothing listens makes the product list request fail at once.
        System.setProperty("server.url", "http://127.0.0.1:1");
        EcommHomePage page = Robolectric.buildActivity(EcommHomePage.class).setup().get();
        waitFor(() -> dialogText().contains(page.getString(R.string.api_default_error)));
        assertFalse(loading());
    }

    @Test
    public void productListFailingAfterThePageClosedIsIgnored() throws Exception {
        login(RETAILER);
        // A listening socket with backlog 1 that never accepts or answers keeps the request
        // waiting while the activity is taken through destroy.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("server.url", "http://127.0.0.1:" + silent.getLocalPort());
            Robolectric.buildActivity(EcommHomePage.class).setup().pause().stop().destroy();
        } // closing it fails the request that waited for an answer
        // Once the client has no running calls, the failure has been delivered. Idling then runs
        // any posted UI work, which must not throw on the destroyed page.
        waitFor(() -> AndroidNetworking.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyingDebitsTheBalance() throws Exception {
        buy(products(), "2");
        // Two items at 749 plus 40: 5000 - 1538 = 3462.
        assertEquals(5000 - (2 * 749 + 40), server.state().member(RETAILER).balance, 0.001);
        clickDialogButton("OK");
        // After OK the stored balance is refreshed to 3462.00, with the second value, 3000.00,
        // unchanged.
        waitFor(() -> ResponseString.getBal().equals("3462.00|3000.00"));
    }

    @Test
    public void orderStatusListShowsTheOrder() throws Exception {
        buy(products(), "1");
        EcommReportInput r = Robolectric.buildActivity(EcommReportInput.class).setup().get();
        ListView orders = r.findViewById(R.id.order_list);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        layout(orders);
        String row = rowText(orders, 0);
        // Passing row as the message shows the actual row text if the check fails.
        assertTrue(row, row.contains("Power Bank 10000 mAh x 1|Order Placed|"));
    }

    @Test
    public void purchaseWithoutAddressOrQuantityIsRefused() throws Exception {
        login(RETAILER);
        ProductGeSe p = new ProductGeSe();
        p.setProduct_id(1002);
        p.setProduct_name("Wired Earphones");
        // The chosen product is set statically, so ProductBuy is built without an intent.
        ProductGeSe.setSelectedProduct(p);
        ProductBuy b = Robolectric.buildActivity(ProductBuy.class).setup().get();
        ((TextView) b.findViewById(R.id.cust_name)).setText("Mohan Lal");
        ((TextView) b.findViewById(R.id.cust_mob_no)).setText("9876543210");
        b.findViewById(R.id.btn_buy).performClick();
        // The address is checked before the quantity, and neither refusal sends ECPBUY.
        assertTrue(dialogText().contains("Please Enter Address"));

        ((TextView) b.findViewById(R.id.cust_address)).setText("22 Gandhi Nagar, Ajmer");
        ((TextView) b.findViewById(R.id.shipping_address)).setText("22 Gandhi Nagar, Ajmer");
        b.findViewById(R.id.btn_buy).performClick();
        assertTrue(dialogText().contains("Please Enter Quantity"));
        assertEquals(0, sent("ECPBUY"));
    }
}

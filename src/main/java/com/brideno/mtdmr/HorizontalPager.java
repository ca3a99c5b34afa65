/*
 * Gives a ViewPager three fixed cards, each pairing an icon with a label, which open the send
 * money, refund and report screens. instantiateItem inflates a card, fills it through
 * UtilsMT.setupItem, attaches a click handler keyed on the page position and adds the card to the
 * container. destroyItem removes the card again. The constructor's context must be an Activity,
 * because clicks cast it to one to start the screens.
 */
package com.brideno.mtdmr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.brideno.R;

public class HorizontalPager extends PagerAdapter {
    /**
     * Order matters: instantiateItem maps indexes 0, 1 and 2 to activities by position, so
     * reordering this array means changing that mapping as well.
     */
    private final UtilsMT.LibraryObject[] LIBRARIES = new UtilsMT.LibraryObject[]{
            new UtilsMT.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new UtilsMT.LibraryObject(R.drawable.ic_transaction_refund, "Transaction Refund"),
            new UtilsMT.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")
    };
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public HorizontalPager(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int i) {

        // inflating the item.xml
        View itemView = mLayoutInflater.inflate(R.layout.item, container, false);

        UtilsMT.setupItem(itemView, LIBRARIES[i]);
        itemView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (i == 0) {
                    Intent intent = new Intent(mContext, MoneyTransferSend.class);
                    ((Activity) mContext).startActivity(intent);
                } else if (i == 1) {
                    Intent intent = new Intent(mContext, MoneyTransferRefund.class);
                    ((Activity) mContext).startActivity(intent);
                } else if (i == 2) {
                    Intent intent = new Intent(mContext, MoneyTransferReport.class);
                    // Only the report card adds an extra, the string "reports" under the key
                    // "reports".
                    intent.putExtra("reports", "reports");

                    ((Activity) mContext).startActivity(intent);
                }
            }
        });

        // adding view to viewpager
        container.addView(itemView);

        // The view itself serves as the page key, which is what isViewFromObject compares against.
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so
        // all cards are rebuilt.
        return POSITION_NONE;
    }
}

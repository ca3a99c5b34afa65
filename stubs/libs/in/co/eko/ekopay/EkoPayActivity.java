// Stand-in for the Eko AePS SDK's EkoPayActivity (a real AePS run needs a fingerprint device and a bank):
// shows the extras it was started with; "Complete" returns RESULT_OK, "Cancel" or back RESULT_CANCELED,
// each with a "result" extra (JSON naming the product, user_code and status).
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class EkoPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView info = new TextView(this);
        info.setText("AePS (" + extra("environment") + ")\nProduct: " + extra("product")
                + "\nUser code: " + extra("user_code") + "\nPartner: " + extra("partner_name"));
        root.addView(info);

        Button complete = new Button(this);
        complete.setText("Complete");
        complete.setOnClickListener(v -> finishWith(RESULT_OK, "success"));
        root.addView(complete);

        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> finishWith(RESULT_CANCELED, "cancelled"));
        root.addView(cancel);

        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, "cancelled");
    }

    private void finishWith(int resultCode, String status) {
        JSONObject result = new JSONObject();
        try {
            result.put("product", extra("product"));
            result.put("user_code", extra("user_code"));
            result.put("status", status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(resultCode, new Intent().putExtra("result", result.toString()));
        finish();
    }

    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }
}

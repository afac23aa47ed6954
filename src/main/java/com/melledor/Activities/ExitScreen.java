/*
 * Fetches three lists of entries from a backend endpoint through VolleyService and shows each list
 * in its own RecyclerView inside a card, with a progress bar shown until the reply is handled.
 * setupControls measures the screen, sets up the layout managers, sends the request and switches
 * to the loading state. onResponse, the VolleyResponseListener callback, builds adapters whose
 * item sizes come from that measurement. If all three lists are empty the activity finishes;
 * otherwise any card with an empty list is hidden. Failures show a toast and still reveal the
 * content.
 */
package com.melledor.Activities;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melledor.R;
import com.melledor.adapter.RV_Three_Adp;
import com.melledor.adapter.RV_Two_Adp;
import com.melledor.adapter.RV_one_Adp;
import com.melledor.ws.VolleyService;
import com.melledor.ws.interfaces.VolleyResponseListener;
import com.melledor.ws.models.ExitScreenResponse;
import com.melledor.ws.models.Result_A;
import com.melledor.ws.models.Result_B;
import com.melledor.ws.models.Result_C;

import java.util.ArrayList;
import java.util.List;

public class ExitScreen extends AppCompatActivity implements VolleyResponseListener {

    private String path;
    private NestedScrollView scrollView;
    private ProgressBar pb;
    private CardView card1;
    private CardView card2;
    private CardView card3;
    /**
     * Screen size in pixels, measured in setupControls; onResponse divides it to size the list
     * items.
     */
    private int height;
    private int width;
    private RecyclerView rv_1;
    private RecyclerView rv_2;
    private RecyclerView rv_3;
    private RV_one_Adp adapter_one;
    private RV_Two_Adp adapter_two;
    private RV_Three_Adp adapter_three;
    private List<Result_A> result_as = new ArrayList<>();
    private List<Result_B> result_bs = new ArrayList<>();
    private List<Result_C> result_cs = new ArrayList<>();
    private LinearLayoutManager layoutManager1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_screen);
        setupControls();
    }

    private void setupControls() {
        // Built here but never read.
        path = "https://play.google.com/store/apps/details?id=" + getPackageName();
        pb = findViewById(R.id.pb);
        scrollView = findViewById(R.id.scrollView);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        rv_1 = findViewById(R.id.rv_1);
        rv_2 = findViewById(R.id.rv_2);
        rv_3 = findViewById(R.id.rv_3);

        card1 = findViewById(R.id.card1);
        card2 = findViewById(R.id.card2);
        card3 = findViewById(R.id.card3);

        // A new manager is created for each list because a RecyclerView needs its own
        // LayoutManager; the field ends up holding the vertical one used by rv_3.
        layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_1.setLayoutManager(layoutManager1);
        layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_2.setLayoutManager(layoutManager1);
        layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_3.setLayoutManager(layoutManager1);

        callWStoGetExitData();
        // Shows the spinner and hides the content; onResponse reverses both changes once a reply
        // tagged with url is handled.
        initGlobal();
    }

    /**
     * Also serves as the response tag: onResponse matches MethodName against it, and it can be a
     * switch case label only because it is a final String initialized with a literal, which makes
     * it a compile-time constant.
     */
    private final String url = "http://apps-backend.example/admin/service/app_link/1/19";

    private void callWStoGetExitData() {
        VolleyService.GetMethod(url, ExitScreenResponse.class, null, ExitScreen.this);
    }

    private void initGlobal() {
        pb.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Object response, String MethodName, boolean isSuccess, VolleyError error) {
        switch (MethodName) {
            case url:
                if (isSuccess) {
                    if (response instanceof ExitScreenResponse) {
                        ExitScreenResponse exitScreenResponse = (ExitScreenResponse) response;
                        // Status is compared as the string "true"; any other value shows both the
                        // server message and the connection message.
                        if (exitScreenResponse.getStatus().equals("true")) {
                            result_as = exitScreenResponse.getResult_a();
                            result_bs = exitScreenResponse.getResult_b();
                            result_cs = exitScreenResponse.getResult_c();
                            // Item sizes are fractions of the screen: on a 1920×1080 screen the
                            // first two adapters receive 548 and 317, and the third receives 247
                            // and 1028, after the int casts truncate.
                            adapter_one = new RV_one_Adp(ExitScreen.this, (int) (height / 3.5), (int) (width / 3.4), result_as);
                            adapter_two = new RV_Two_Adp(ExitScreen.this, (int) (height / 3.5), (int) (width / 3.4), result_bs);
                            adapter_three = new RV_Three_Adp(ExitScreen.this, (int) (height / 7.75), (int) (width / 1.05), result_cs);
                            rv_1.setAdapter(adapter_one);
                            rv_2.setAdapter(adapter_two);
                            rv_3.setAdapter(adapter_three);

                            // Nothing to show, so the screen closes instead of displaying three
                            // empty cards.
                            if (result_as.size() == 0 && result_bs.size() == 0 && result_cs.size() == 0) {
                                finish();
                            } else {
                                if (result_as.size() == 0) {
                                    card1.setVisibility(View.GONE);
                                }
                                if (result_bs.size() == 0) {
                                    card2.setVisibility(View.GONE);
                                }
                                if (result_cs.size() == 0) {
                                    card3.setVisibility(View.GONE);
                                }
                            }

                        } else {

                            Toast.makeText(ExitScreen.this, getString(R.string.msg_server_connection) + "\n" + getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        Toast.makeText(ExitScreen.this, getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(ExitScreen.this, getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
                }
                // Runs for every handled outcome, success or failure, so the spinner never stays
                // up after a reply tagged with url.
                scrollView.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                break;
        }
    }

}

/*
 * Runs a sticker picker over seven categories, keeping the picks in StickerUtils static state
 * shared with the editor. onCreate loads the lists, shows category 1 and wires the grid and
 * buttons. A grid tap adds the tapped id to SelectedSticker, or removes it if already there, then
 * rebuilds the shown list from currentList and refreshes the adapter. Category buttons only swap
 * currentList and refresh the same way. Back finishes without a result, Done with RESULT_OK, and
 * neither clears SelectedSticker, so picks made before Back stay in it.
 */
package com.melledor.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melledor.R;
import com.melledor.adapter.MultipleStickerAdapter;
import com.melledor.model.StickerModel;
import com.melledor.utils.StickerUtils;

import java.util.ArrayList;

/**
 * Sticker picker. Taps toggle ids in StickerUtils.SelectedSticker, which the editor reads when
 * Done returns RESULT_OK.
 */
public class AddStickerActivity extends AppCompatActivity implements View.OnClickListener {
    private GridView gvStickers;
    private MultipleStickerAdapter stickerAdapter;
    /**
     * The category on show; stickerList is rebuilt from it after every tap so the selection marks
     * redraw.
     */
    private ArrayList<Integer> currentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sticker);
        // setLists swaps stickerList for a new instance, so the adapter must be built after it.
        StickerUtils.setLists();
        currentList = StickerUtils.List1;
        StickerUtils.setStickers(currentList);
        stickerAdapter = new MultipleStickerAdapter(this, StickerUtils.stickerList);
        gvStickers = (GridView) findViewById(R.id.gvStickers);
        gvStickers.setAdapter(stickerAdapter);
        gvStickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is looked up in stickerList at the grid position, so the adapter and
                // stickerList must show the same order.
                int stickerId = StickerUtils.stickerList.get(position).getStickerId();
                boolean removed = false;
                // Linear search by id. Removing inside the index loop is harmless only because the
                // loop breaks right after the removal, so at most one entry goes per tap.
                for (int i = 0; i < StickerUtils.SelectedSticker.size(); i++) {
                    if (StickerUtils.SelectedSticker.get(i).getStickerId() == stickerId) {
                        StickerUtils.SelectedSticker.remove(i);
                        removed = true;
                        break;
                    }
                }
                // An id not found is appended, so two taps on the same sticker leave
                // SelectedSticker as it was.
                if (!removed) {
                    StickerUtils.SelectedSticker.add(new StickerModel(stickerId, true));
                }
                StickerUtils.setStickers(currentList);
                stickerAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);
        findViewById(R.id.btnList1).setOnClickListener(this);
        findViewById(R.id.btnList2).setOnClickListener(this);
        findViewById(R.id.btnList3).setOnClickListener(this);
        findViewById(R.id.btnList4).setOnClickListener(this);
        findViewById(R.id.btnList5).setOnClickListener(this);
        findViewById(R.id.btnList6).setOnClickListener(this);
        findViewById(R.id.btnList7).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and Done return before the shared refresh at the end. The list buttons break into
        // it, and an unmatched id refreshes with currentList unchanged.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                return;
            case R.id.btnDone:
                // No Intent data goes back, so the caller learns the choice only from
                // SelectedSticker.
                setResult(RESULT_OK);
                finish();
                return;
            case R.id.btnList1:
                currentList = StickerUtils.List1;
                break;
            case R.id.btnList2:
                currentList = StickerUtils.List2;
                break;
            case R.id.btnList3:
                currentList = StickerUtils.List3;
                break;
            case R.id.btnList4:
                currentList = StickerUtils.List4;
                break;
            case R.id.btnList5:
                currentList = StickerUtils.List5;
                break;
            case R.id.btnList6:
                currentList = StickerUtils.List6;
                break;
            case R.id.btnList7:
                currentList = StickerUtils.List7;
                break;
        }
        StickerUtils.setStickers(currentList);
        stickerAdapter.notifyDataSetChanged();
    }
}

/*
 * Keeps sticker catalogs as shared static state. setLists rebuilds seven lists of drawable
 * resource IDs. setStickers turns any one of those lists into StickerModel entries, each flagged
 * by whether its ID appears in SelectedSticker. The lists start empty, so setLists must run before
 * List1 to List7 are read or passed to setStickers. setLists swaps in a new stickerList object,
 * while setStickers clears and refills the current one in place, so a reference held to it changes
 * with every setStickers call.
 */
package com.melledor.utils;

import com.melledor.R;
import com.melledor.model.StickerModel;

import java.util.ArrayList;

public class StickerUtils {
    /**
     * Scratch flag for setStickers, which sets it true on a match and resets it to false after
     * each item. Because it is public and is not reset at the start of a call, a true value left
     * by other code would mark the first item of the next setStickers call as selected. If the
     * input list is empty, the value is left unchanged.
     */
    public static boolean isSelected;

    /**
     * The models that setStickers checks each candidate ID against. Only getStickerId is read, so
     * order and duplicate entries make no difference to the result.
     */
    public static ArrayList<StickerModel> SelectedSticker = new ArrayList<>();

    /**
     * Each of these holds the drawable IDs of one sticker set, in display order. They are empty
     * until setLists fills them.
     */
    public static ArrayList<Integer> List1 = new ArrayList<>();
    public static ArrayList<Integer> List2 = new ArrayList<>();
    public static ArrayList<Integer> List3 = new ArrayList<>();
    public static ArrayList<Integer> List4 = new ArrayList<>();
    public static ArrayList<Integer> List5 = new ArrayList<>();
    public static ArrayList<Integer> List6 = new ArrayList<>();
    public static ArrayList<Integer> List7 = new ArrayList<>();
    /**
     * Output of setStickers: one StickerModel per ID of the list last passed in, in the same
     * order.
     */
    public static ArrayList<StickerModel> stickerList = new ArrayList<>();

    /**
     * Assigns fresh lists instead of clearing the old ones. Calling it twice therefore never
     * doubles the entries, and lists handed out earlier keep their old contents. Afterwards the
     * sizes are List1 30, List2 25, List3 20, List4 25, List5 25, List6 20 and List7 28.
     */
    public static void setLists() {

        List1 = new ArrayList<>();
        List2 = new ArrayList<>();
        List3 = new ArrayList<>();
        List4 = new ArrayList<>();
        List5 = new ArrayList<>();
        List6 = new ArrayList<>();
        List7 = new ArrayList<>();
        stickerList = new ArrayList<>();


        // List1 gets s_1 through s_30, so index 0 is s_1 and index 29 is s_30.
        List1.add(R.drawable.s_1);
        List1.add(R.drawable.s_2);
        List1.add(R.drawable.s_3);
        List1.add(R.drawable.s_4);
        List1.add(R.drawable.s_5);
        List1.add(R.drawable.s_6);
        List1.add(R.drawable.s_7);
        List1.add(R.drawable.s_8);
        List1.add(R.drawable.s_9);
        List1.add(R.drawable.s_10);
        List1.add(R.drawable.s_11);
        List1.add(R.drawable.s_12);
        List1.add(R.drawable.s_13);
        List1.add(R.drawable.s_14);
        List1.add(R.drawable.s_15);
        List1.add(R.drawable.s_16);
        List1.add(R.drawable.s_17);
        List1.add(R.drawable.s_18);
        List1.add(R.drawable.s_19);
        List1.add(R.drawable.s_20);
        List1.add(R.drawable.s_21);
        List1.add(R.drawable.s_22);
        List1.add(R.drawable.s_23);
        List1.add(R.drawable.s_24);
        List1.add(R.drawable.s_25);
        List1.add(R.drawable.s_26);
        List1.add(R.drawable.s_27);
        List1.add(R.drawable.s_28);
        List1.add(R.drawable.s_29);
        List1.add(R.drawable.s_30);

        // List7 is filled before List2, but each list is independent, so the fill order has no
        // effect.
        List7.add(R.drawable.sti_1);
        List7.add(R.drawable.sti_2);
        List7.add(R.drawable.sti_3);
        List7.add(R.drawable.sti_4);
        List7.add(R.drawable.sti_5);
        List7.add(R.drawable.sti_6);
        List7.add(R.drawable.sti_7);
        List7.add(R.drawable.sti_8);
        List7.add(R.drawable.sti_9);
        List7.add(R.drawable.sti_10);
        List7.add(R.drawable.sti_11);
        List7.add(R.drawable.sti_12);
        List7.add(R.drawable.sti_13);
        List7.add(R.drawable.sti_14);
        List7.add(R.drawable.sti_15);
        List7.add(R.drawable.sti_16);
        List7.add(R.drawable.sti_17);
        List7.add(R.drawable.sti_18);
        List7.add(R.drawable.sti_19);
        List7.add(R.drawable.sti_20);
        List7.add(R.drawable.sti_21);
        List7.add(R.drawable.sti_22);
        List7.add(R.drawable.sti_23);
        List7.add(R.drawable.sti_24);
        List7.add(R.drawable.sti_25);
        List7.add(R.drawable.sti_26);
        List7.add(R.drawable.sti_27);
        List7.add(R.drawable.sti_28);


        // List2 holds clipart_1 through clipart_25.
        List2.add(R.drawable.clipart_1);
        List2.add(R.drawable.clipart_2);
        List2.add(R.drawable.clipart_3);
        List2.add(R.drawable.clipart_4);
        List2.add(R.drawable.clipart_5);
        List2.add(R.drawable.clipart_6);
        List2.add(R.drawable.clipart_7);
        List2.add(R.drawable.clipart_8);
        List2.add(R.drawable.clipart_9);
        List2.add(R.drawable.clipart_10);
        List2.add(R.drawable.clipart_11);
        List2.add(R.drawable.clipart_12);
        List2.add(R.drawable.clipart_13);
        List2.add(R.drawable.clipart_14);
        List2.add(R.drawable.clipart_15);
        List2.add(R.drawable.clipart_16);
        List2.add(R.drawable.clipart_17);
        List2.add(R.drawable.clipart_18);
        List2.add(R.drawable.clipart_19);
        List2.add(R.drawable.clipart_20);
        List2.add(R.drawable.clipart_21);
        List2.add(R.drawable.clipart_22);
        List2.add(R.drawable.clipart_23);
        List2.add(R.drawable.clipart_24);
        List2.add(R.drawable.clipart_25);

        // List3 holds hello_1 through hello_20.
        List3.add(R.drawable.hello_1);
        List3.add(R.drawable.hello_2);
        List3.add(R.drawable.hello_3);
        List3.add(R.drawable.hello_4);
        List3.add(R.drawable.hello_5);
        List3.add(R.drawable.hello_6);
        List3.add(R.drawable.hello_7);
        List3.add(R.drawable.hello_8);
        List3.add(R.drawable.hello_9);
        List3.add(R.drawable.hello_10);
        List3.add(R.drawable.hello_11);
        List3.add(R.drawable.hello_12);
        List3.add(R.drawable.hello_13);
        List3.add(R.drawable.hello_14);
        List3.add(R.drawable.hello_15);
        List3.add(R.drawable.hello_16);
        List3.add(R.drawable.hello_17);
        List3.add(R.drawable.hello_18);
        List3.add(R.drawable.hello_19);
        List3.add(R.drawable.hello_20);

        // List4 holds s1_1 through s1_25.
        List4.add(R.drawable.s1_1);
        List4.add(R.drawable.s1_2);
        List4.add(R.drawable.s1_3);
        List4.add(R.drawable.s1_4);
        List4.add(R.drawable.s1_5);
        List4.add(R.drawable.s1_6);
        List4.add(R.drawable.s1_7);
        List4.add(R.drawable.s1_8);
        List4.add(R.drawable.s1_9);
        List4.add(R.drawable.s1_10);
        List4.add(R.drawable.s1_11);
        List4.add(R.drawable.s1_12);
        List4.add(R.drawable.s1_13);
        List4.add(R.drawable.s1_14);
        List4.add(R.drawable.s1_15);
        List4.add(R.drawable.s1_16);
        List4.add(R.drawable.s1_17);
        List4.add(R.drawable.s1_18);
        List4.add(R.drawable.s1_19);
        List4.add(R.drawable.s1_20);
        List4.add(R.drawable.s1_21);
        List4.add(R.drawable.s1_22);
        List4.add(R.drawable.s1_23);
        List4.add(R.drawable.s1_24);
        List4.add(R.drawable.s1_25);

        // List5 holds s2_1 through s2_25.
        List5.add(R.drawable.s2_1);
        List5.add(R.drawable.s2_2);
        List5.add(R.drawable.s2_3);
        List5.add(R.drawable.s2_4);
        List5.add(R.drawable.s2_5);
        List5.add(R.drawable.s2_6);
        List5.add(R.drawable.s2_7);
        List5.add(R.drawable.s2_8);
        List5.add(R.drawable.s2_9);
        List5.add(R.drawable.s2_10);
        List5.add(R.drawable.s2_11);
        List5.add(R.drawable.s2_12);
        List5.add(R.drawable.s2_13);
        List5.add(R.drawable.s2_14);
        List5.add(R.drawable.s2_15);
        List5.add(R.drawable.s2_16);
        List5.add(R.drawable.s2_17);
        List5.add(R.drawable.s2_18);
        List5.add(R.drawable.s2_19);
        List5.add(R.drawable.s2_20);
        List5.add(R.drawable.s2_21);
        List5.add(R.drawable.s2_22);
        List5.add(R.drawable.s2_23);
        List5.add(R.drawable.s2_24);
        List5.add(R.drawable.s2_25);

        // List6 holds s5_1 through s5_20.
        List6.add(R.drawable.s5_1);
        List6.add(R.drawable.s5_2);
        List6.add(R.drawable.s5_3);
        List6.add(R.drawable.s5_4);
        List6.add(R.drawable.s5_5);
        List6.add(R.drawable.s5_6);
        List6.add(R.drawable.s5_7);
        List6.add(R.drawable.s5_8);
        List6.add(R.drawable.s5_9);
        List6.add(R.drawable.s5_10);
        List6.add(R.drawable.s5_11);
        List6.add(R.drawable.s5_12);
        List6.add(R.drawable.s5_13);
        List6.add(R.drawable.s5_14);
        List6.add(R.drawable.s5_15);
        List6.add(R.drawable.s5_16);
        List6.add(R.drawable.s5_17);
        List6.add(R.drawable.s5_18);
        List6.add(R.drawable.s5_19);
        List6.add(R.drawable.s5_20);

    }

    /**
     * For each ID, scans all of SelectedSticker, so the cost is the list size times the selection
     * size. Example: integers [A, B] with SelectedSticker holding one model of ID B gives
     * stickerList [(A, false), (B, true)].
     */
    public static void setStickers(ArrayList<Integer> integers) {
        stickerList.clear();
        for (int i = 0; i < integers.size(); i++) {
            for (int j = 0; j < SelectedSticker.size(); j++) {
                StickerModel stickerModel = SelectedSticker.get(j);
                // equals compares boxed Integer values. With ==, IDs outside the small Integer
                // cache range could fail to match even when their values are equal.
                if (integers.get(i).equals(stickerModel.getStickerId())) {
                    // There is no break, so later matches only set the flag to true again, and a
                    // duplicated selection still yields a single entry.
                    isSelected = true;
                }
            }
            stickerList.add(new StickerModel(integers.get(i),  isSelected));
            // This reset is required. Without it, one match would mark every later ID as selected
            // too.
            isSelected = false;
        }
    }

    /**
     * A fixed pick of 29 IDs drawn from the same drawable sets, in its own order. It is built when
     * the class loads, so it is usable without setLists and does not change when the lists are
     * rebuilt.
     */
    public static Integer[] emojiArray = new Integer[]{
            R.drawable.clipart_6, R.drawable.hello_5,
            R.drawable.s1_3, R.drawable.clipart_16,
            R.drawable.s2_7, R.drawable.s1_7,
            R.drawable.s1_8, R.drawable.hello_13,
            R.drawable.s1_20, R.drawable.s1_17,
            R.drawable.s1_22, R.drawable.s1_23,
            R.drawable.s2_19,
            R.drawable.s2_18,
            R.drawable.s1_24,
            R.drawable.s5_16,
            R.drawable.s5_1,
            R.drawable.s2_22,
            R.drawable.s2_16, R.drawable.hello_12,
            R.drawable.s5_18,
            R.drawable.s1_25,
            R.drawable.hello_11,
            R.drawable.s5_17, R.drawable.sti_1,
            R.drawable.s5_15,
            R.drawable.hello_14,
            R.drawable.s1_21,
            R.drawable.hello_15,
    };
}

/*
 * Hosts the collage editor. It reads the images chosen in the picker, shows the template strip
 * that matches how many there are, and loads the chosen template fragment into a container. Above
 * the collage, a sticker layer holds image stickers returned by a sticker picker and text stickers
 * made through a reusable text dialog. A shared id, an index-matched TextModel list and a set of
 * boolean flags and mode strings decide which sticker the tool bars act on and what the save,
 * close and done buttons do. Saving renders the image frame to a bitmap, writes a JPEG and opens
 * the share screen, whose OK result closes this screen as well.
 */
package com.melledor.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.melledor.Collage1.Collage_1_1;
import com.melledor.Collage1.Collage_1_10;
import com.melledor.Collage1.Collage_1_2;
import com.melledor.Collage1.Collage_1_3;
import com.melledor.Collage1.Collage_1_4;
import com.melledor.Collage1.Collage_1_5;
import com.melledor.Collage1.Collage_1_6;
import com.melledor.Collage1.Collage_1_7;
import com.melledor.Collage1.Collage_1_8;
import com.melledor.Collage1.Collage_1_9;
import com.melledor.R;
import com.melledor.adapter.CollageAdapter;
import com.melledor.adapter.EffectAdapter;
import com.melledor.collage2.Collage_2_1;
import com.melledor.collage2.Collage_2_2;
import com.melledor.collage2.Collage_2_3;
import com.melledor.collage2.Collage_2_4;
import com.melledor.collage2.Collage_2_5;
import com.melledor.collage3.Collage_3_1;
import com.melledor.collage3.Collage_3_2;
import com.melledor.collage3.Collage_3_3;
import com.melledor.collage3.Collage_3_4;
import com.melledor.collage3.Collage_3_5;
import com.melledor.collage3.Collage_3_6;
import com.melledor.collage3.Collage_3_7;
import com.melledor.collage4.Collage_4_1;
import com.melledor.collage4.Collage_4_2;
import com.melledor.collage4.Collage_4_3;
import com.melledor.collage4.Collage_4_4;
import com.melledor.collage4.Collage_4_5;
import com.melledor.collage4.Collage_4_6;
import com.melledor.collage5.Collage_5_1;
import com.melledor.collage5.Collage_5_2;
import com.melledor.collage6.Collage_6_1;
import com.melledor.collage6.Collage_6_2;
import com.melledor.interfacee.OnTouch;
import com.melledor.model.EffectModel;
import com.melledor.multiselect.ImagePickerActivity;
import com.melledor.parser.Utils;
import com.melledor.textHelper.adapter.ColorAdapter;
import com.melledor.textHelper.adapter.FontAdapter1;
import com.melledor.textHelper.adapter.FontAdapter2;
import com.melledor.textHelper.model.ColorModel;
import com.melledor.textHelper.model.TextModel;
import com.melledor.textHelper.stickerViewText.StickerTextView;
import com.melledor.textHelper.stickerViewText.StickerView2;
import com.melledor.utils.StickerUtils;
import com.melledor.view.HorizontalListView;
import com.melledor.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Registered as the click listener for the header and footer controls wired in bindView, so those
 * buttons share the single switch in onClick, while the text tools get their own anonymous
 * listeners in addText.
 */
public class CollageEditingActivity extends AppCompatActivity implements View.OnClickListener {
    public static Uri selectedUri;
    /**
     * Request code for the sticker picker; onActivityResult matches it to add the returned
     * stickers to the sticker layer.
     */
    private static final int FROM_STICKER = 200;
    /**
     * Drawable resource of the sticker being added; each pass of the loop in onActivityResult
     * overwrites it.
     */
    private int stickerId;
    private String applyEffect;
    private LinearLayout loutFooter, loutSticker,
            llTemplates;
    LinearLayout loutText;
    ImageView ivBack, ivSave;
    private FrameLayout fl_Fragment, flSticker;
    /**
     * Template strip; bindView assigns one of six strips by image count, and only when the picker
     * returned between one and six images.
     */
    private HorizontalListView grid_Collage1;
    /**
     * Preview drawable ids for the template strip, filled once by the one setArraylistForCollageN
     * that bindView picks; position in this list maps to the template number.
     */
    private ArrayList<Integer> collageList;
    private ArrayList<EffectModel> effectList;
    private CollageAdapter collageAdapter;
    private EffectAdapter effectAdapter;
    /**
     * Number of images the picker returned; it chooses both the strip and the family of template
     * keys.
     */
    private int size;
    /**
     * bindView points this at the picker's own list, so both names refer to one list object.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();
    /**
     * Set on each save to a full ARGB_8888 bitmap the size of flImage.
     */
    public static Bitmap finalBitmap;
    public static final int REQUEST_CODE_GALLERY = 0x1;
    /**
     * Request code for the share screen; a RESULT_OK reply makes this activity return RESULT_OK
     * and finish.
     */
    private static final int REQ_SHARE = 300;

    /**
     * Absolute path of the JPEG most recently written by saveImage(Bitmap); it is assigned before
     * the write starts.
     */
    public static String finalSharePath;
    public static String urlForShareImage;
    public static String SelectedImg;

    /**
     * Image stickers in stacking order, the last one being the top; onTop moves an entry to the
     * end and onDeleteClick drops it.
     */
    private ArrayList<View> mStickers = new ArrayList<>();
    /**
     * The image sticker in edit mode; setCurrentEdit turns the previous one off first, so at most
     * one is in edit mode.
     */
    private StickerView mCurrentView;

    private BroadcastReceiver mNetworkBroadcastReceiver;

    /**
     * Colour swatch strip and font strip shown in the text bottom bar.
     */
    private HorizontalListView colorPicker, hlv_font;
    /**
     * The two text tool bars that appear when a text sticker is selected or created.
     */
    private LinearLayout ll_bottom, ll_bottom2;
    /**
     * Text sticker most recently created or edited in ll_done_Click.
     */
    StickerTextView t;
    private ColorAdapter colorAdapter;
    private FontAdapter1 fontAdapter1;
    private FontAdapter2 fontAdapter2;
    /**
     * Text of the selected text sticker; the edit button passes it to openTextDialog to prefill
     * the field.
     */
    public static CharSequence s;
    int bwidth, bheight, dw, dh;

    /**
     * True while a text sticker is being worked on; it swaps the save icon for a done icon and
     * makes a tap on that button close the text tools instead of saving.
     */
    private boolean flagForTextNew;

    /**
     * View id of the current text sticker, which is also its index in arrayTextModel because ids
     * come from count and each new model is appended.
     */
    public static int id;
    /**
     * Id for which the tool bars were last opened by a touch; comparing it with id decides whether
     * the bars are shown again or hidden.
     */
    private int idTemp;

    /**
     * Text sticker that font and colour choices are applied to.
     */
    private StickerTextView tempText;

    /**
     * Last colour applied from the swatch strip; it also seeds the colour wheel.
     */
    int text_color;
    /**
     * Field inside the text dialog, looked up again each time openTextDialog runs; the alignment
     * and size controls change it.
     */
    EditText ed_ittext;
    private GridView gv_font2;
    private TextView tv_text;
    private SeekBar seek_text_size;

    private Typeface type;

    /**
     * Font asset file names; a font strip or grid position indexes this array directly when
     * building a Typeface.
     */
    String[] fonts = {"BLANCH_CONDENSED.otf", "MavenProLight-200.otf", "Sullivan-Regular.otf", "vevey.ttf",
            "font22.ttf", "4.ttf", "font26.ttf", "font27.ttf", "font30.ttf", "font31.otf", "font36.TTF", "font2.ttf", "3.ttf",
            "font9.ttf", "font12.ttf", "font16.TTF", "font20.ttf"};

    /**
     * Display names handed to both font adapters along with fonts.
     */
    ArrayList<String> sub_font;
    /**
     * Next id for a new text sticker; it rises by one per sticker and is never reused, even after
     * a delete.
     */
    int count = 0;
    /**
     * One TextModel per created text sticker, at the index equal to its view id; deleting a
     * sticker removes its view but keeps the entry, so later indices do not shift.
     */
    ArrayList<TextModel> arrayTextModel = new ArrayList<>();
    /**
     * Swatches for the colour strip; entry 0 shows a drawable with the trans colour, and each
     * other entry shows and applies the same colour value.
     */
    ArrayList<ColorModel> ColorList = new ArrayList<>();

    /**
     * Which target the colour strip paints: the text colour button sets flagforText, the
     * background button sets flagForBG, each clearing the other.
     */
    private boolean flagforText = false;
    private boolean flagForBG = false;

    /**
     * True when the dialog was opened by the edit button, so done updates the current sticker
     * instead of creating one.
     */
    private boolean flagForEdit = false;
    /**
     * Set after a swatch has been applied to text (1) or to a background (2); with pos, it makes a
     * second tap on the same swatch open the colour wheel.
     */
    private boolean flagForColorPicker1 = false;
    private boolean flagForColorPicker2 = false;
    /**
     * Drawer state for the font grid: when true the next handle tap slides the grid away, when
     * false it slides the grid in.
     */
    private boolean flagForDrwr = true;

    /**
     * True while text is not mirrored; it is shared by all text stickers rather than kept per
     * sticker.
     */
    private boolean flagForFlipText = true;

    private LinearLayout ll_drwr, ll_closedialog, ll_donedialog, ll_dialog1;
    /**
     * Built once in addText and reused by every openTextDialog call.
     */
    Dialog textDialog;

    /**
     * True when the text tool bars are hidden; touch and dismiss handlers flip it as they show or
     * hide ll_bottom and ll_bottom2.
     */
    private boolean textBarsHidden = true;

    /**
     * Strip position of the last applied swatch, compared with the tapped position to detect a
     * repeat tap.
     */
    int pos = 0;
    /**
     * Mode keys written by animationBottomBar; the close and done handlers compare them to decide
     * what to do, and an empty close key hides both icons.
     */
    String stringForDone = "", stringForClose = "", stringForText = "";
    /**
     * Frame holding the collage and stickers; it is the view rendered on save and the one the flip
     * button mirrors.
     */
    FrameLayout flImage;

    /**
     * Alignment state for the dialog text: 0 left, 1 centre, 2 right; each tap of the align button
     * goes 1 to 2 to 0 and back to 1.
     */
    private int flagForAlign = 1;
    private ImageView iv_align;

    public static boolean isChanged = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_editing);
        bindView();
        addText();
    }

    private void bindView() {
        // The picker's selection list decides everything that follows, since its size picks both
        // the strip and the template keys.
        image_uris = ImagePickerActivity.mSelectedImages;
        size = image_uris.size();
        fl_Fragment = (FrameLayout) findViewById(R.id.fl_Collage_Fragment);
        llTemplates = (LinearLayout) findViewById(R.id.ll_Templates);
        llTemplates.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        loutSticker = (LinearLayout) findViewById(R.id.loutSticker);
        loutText = (LinearLayout) findViewById(R.id.loutText);
        flSticker = (FrameLayout) findViewById(R.id.flSticker);
        flImage = (FrameLayout) findViewById(R.id.flImage);
        ivSave = (ImageView) findViewById(R.id.ivSave);
        loutFooter = (LinearLayout) findViewById(R.id.loutFooter);
        ivSave.setClickable(true);
        ivSave.setEnabled(true);
        ivBack.setOnClickListener(this);
        loutText.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        loutSticker.setOnClickListener(this);
        findViewById(R.id.ll_flip).setOnClickListener(this);

        // Touching the collage frame clears every selection border, hides the text tools and
        // leaves text mode.
        flImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouch.removeBorder();
                flagForTextNew = false;
                ivSave.setImageResource(R.drawable.save_selector);
                // Returning false leaves the event unconsumed, so the frame's own touch handling
                // still runs.
                return false;
            }
        });
        collageList = new ArrayList<>();
        // Loads the template named by CollageSelecterActivity.selectedCollage before the strip is
        // built, so the screen opens on the template chosen earlier.
        getCollage();
        // One to six images select the matching strip and key family; for example three images
        // bind hlv_Collage_3 and give keys three_1 to three_7.
        if (size == 1) {
            grid_Collage1 = (HorizontalListView) findViewById(R.id.hlv_Collage_1);
            setCollageList1();
        } else if (size == 2) {
            grid_Collage1 = (HorizontalListView) findViewById(R.id.hlv_Collage_2);
            setCollageList2();
        } else if (size == 3) {
            grid_Collage1 = (HorizontalListView) findViewById(R.id.hlv_Collage_3);
            setCollageList3();
        } else if (size == 4) {

            grid_Collage1 = (HorizontalListView) findViewById(R.id.hlv_Collage_4);
            setCollageList4();

        } else if (size == 5) {
            grid_Collage1 = (HorizontalListView) findViewById(R.id.hlv_Collage_5);
            setCollageList5();

        } else if (size == 6) {
            grid_Collage1 = (HorizontalListView) findViewById(R.id.hlv_Collage_6);
            setCollageList6();
        }
        // The strip starts visible; the Templates button toggles it afterwards.
        grid_Collage1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivSave:

                // With no text being edited, the tap saves. Borders are removed first so edit
                // handles are not drawn into the bitmap, and the button is disabled to block
                // repeated saves while the share screen opens.
                if (flagForTextNew == false) {

                    onTouch.removeBorder();
                    removeBorderText();
                    ivSave.setClickable(false);
                    ivSave.setEnabled(false);
                    // Any exception from rendering or saving is swallowed here, so the share
                    // screen is then not opened.
                    try {
                        saveImage();
                    } catch (Exception e) {

                    }
                } else {

                    // In text mode the same button acts as done: it drops text borders, restores
                    // the save icon and hides every text panel without saving.
                    removeBorderText();


                    flagForTextNew = false;
                    ivSave.setImageResource(R.drawable.save_selector);

                    colorPicker.setVisibility(View.GONE);
                    hlv_font.setVisibility(View.GONE);
                    gv_font2.setVisibility(View.GONE);
                    ll_dialog1.setVisibility(View.GONE);
                    ll_drwr.setVisibility(View.GONE);

                    // The bars are hidden when they are showing, or when the current id is the one
                    // whose bars were last opened by touch.
                    if (textBarsHidden == false || id == idTemp) {
                        textBarsHidden = true;
                        ll_bottom.setVisibility(View.GONE);
                        colorPicker.setVisibility(View.GONE);
                        ll_bottom2.setVisibility(View.GONE);
                    }


                }
                break;
            case R.id.loutSticker:
                selectsticker();
                break;
            case R.id.loutText:
                openTextDialog("");
                break;

            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.ll_Templates:
                // INVISIBLE rather than GONE keeps the strip's space in the layout, so the rest of
                // the screen does not jump when it is toggled.
                if (grid_Collage1.getVisibility() == View.VISIBLE) {
                    grid_Collage1.setVisibility(View.INVISIBLE);
                } else {
                    grid_Collage1.setVisibility(View.VISIBLE);
                }

                break;

            // Mirrors the whole frame about its vertical axis. Both 0 and 360 count as unmirrored,
            // so taps go 0 to 180 to 360 to 180, and a frame at 360 draws the same as at 0.
            case R.id.ll_flip:
                if (flImage.getRotationY() == 0f || flImage.getRotationY() == 360f) {
                    flImage.setRotationY(180f);
                } else {
                    flImage.setRotationY(360f);
                }
                break;

            default:
                break;
        }
    }

    private void saveImage() {

        // Taking the image sticker out of edit mode hides its frame and handles before the render.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        // The render happens before the share screen starts, and ShareActivity reads the result
        // from the static finalBitmap and finalSharePath.
        finalBitmap = getBitmapFromView(flImage);
        saveImage(finalBitmap);
        startActivityForResult(new Intent(CollageEditingActivity.this, ShareActivity.class), REQ_SHARE);

    }

    /**
     * Draws the view into a new bitmap of its current laid-out size; a view with zero width or
     * height makes createBitmap throw IllegalArgumentException, which the caller's try in onClick
     * catches.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    /**
     * Creates an image file from the bitmap.
     *
     * @param bitmapImage bitmap object
     */
    private void saveImage(Bitmap bitmapImage) {
        Log.v("TAG", "saveImageInCache is called");
        // The folder sits under the external storage root, named by Utils.Edit_Folder_name.
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        File dir = new File(sdCardDirectory.getAbsolutePath() + "/" + Utils.Edit_Folder_name);
        // mkdirs also creates missing parents and returns false when the folder already exists;
        // the result is ignored.
        dir.mkdirs();

        // The name comes from the current time to the second, for example a save at 14:05:09 ends
        // in _140509.jpeg; two saves in the same second get the same name and the second
        // overwrites the first.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File file = new File(dir, fileName);

        // cache_uri is only logged; savedImgPath is the value kept for sharing.
        String cache_uri = "file://" + sdCardDirectory.getAbsolutePath() + "/" + Utils.Edit_Folder_name + "/" + fileName;
        String savedImgPath = sdCardDirectory.getAbsolutePath() + "/" + Utils.Edit_Folder_name + "/" + fileName;

        finalSharePath = savedImgPath;
        Log.d("cache uri=", cache_uri);

        try {
            OutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100 has no alpha, so any transparent pixels in the rendered frame
            // come out as solid colour.
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Asks the media scanner to index the new file so gallery apps can list it.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case FROM_STICKER:

                    // Adds one StickerView per sticker the picker left in
                    // StickerUtils.SelectedSticker; selectsticker clears that list before
                    // launching, so only the new picks arrive here.
                    for (int i = 0; i < StickerUtils.SelectedSticker.size(); i++) {
                        final StickerView stickerView = new StickerView(this);
                        stickerId = StickerUtils.SelectedSticker.get(i).getStickerId();
                        stickerView.setImageResource(stickerId);

                        // Each sticker gets its own listener that captures its own view, so
                        // delete, edit and top act on the sticker that raised them.
                        stickerView.setOperationListener(new StickerView.OperationListener() {
                            @Override
                            public void onDeleteClick() {
                                // Removes the sticker from both the stacking list and the layer,
                                // so neither keeps a reference to it.
                                mStickers.remove(stickerView);
                                flSticker.removeView(stickerView);
                            }

                            @Override
                            public void onEdit(StickerView stickerView) {
                                mCurrentView.setInEdit(false);
                                mCurrentView = stickerView;
                                mCurrentView.setInEdit(true);

                            }

                            @Override
                            public void onTop(StickerView stickerView) {
                                // Moves the sticker to the end of mStickers; for example [A, B, C]
                                // with A on top becomes [B, C, A], and a sticker already last
                                // returns at once.
                                int position = mStickers.indexOf(stickerView);
                                if (position == mStickers.size() - 1) {
                                    return;
                                }
                                StickerView stickerTemp = (StickerView) mStickers.remove(position);
                                mStickers.add(mStickers.size(), stickerTemp);
                            }

                        });

                        // addView below uses these centred MATCH_PARENT params, which replace the
                        // 200 by 200 params set on the next line.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                                .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                        flSticker.addView(stickerView, params);
                        mStickers.add(stickerView);
                        // Each new sticker becomes the current one, so after the loop the last
                        // added sticker is in edit mode; text borders are then hidden so only it
                        // shows handles.
                        setCurrentEdit(stickerView);
                        removeBorderText();


                    }

                    break;

                case REQ_SHARE:

                    // The share screen finished with OK, so this editor passes OK back to its
                    // caller and closes.
                    setResult(RESULT_OK);
                    finish();

                    break;


            }
        }
    }

    /**
     * Builds the text tools once: icons, swatches, font lists, the reusable dialog, and the
     * listeners for every text bar button.
     */
    private void addText() {

        // Makes the text tool area visible and sets its icons in code.
        RelativeLayout layRelative = (RelativeLayout) findViewById(R.id.hello);
        layRelative.setVisibility(View.VISIBLE);


        ImageView iv_add = (ImageView) findViewById(R.id.iv_add_text);
        iv_add.setImageResource(R.drawable.ic_add_text2);
        ImageView iv_edit = (ImageView) findViewById(R.id.iv_edit);
        iv_edit.setImageResource(R.drawable.ic_edit);
        ImageView iv_flip_vert = (ImageView) findViewById(R.id.iv_flip_vert);
        iv_flip_vert.setImageResource(R.drawable.ic_flip_vert);
        ImageView iv_flip_hori = (ImageView) findViewById(R.id.iv_flip_hori);
        iv_flip_hori.setImageResource(R.drawable.ic_flip_hori);
        ImageView iv_front = (ImageView) findViewById(R.id.iv_front);
        iv_front.setImageResource(R.drawable.ic_flip_to_front);
        ImageView iv_delete = (ImageView) findViewById(R.id.btndelete);
        iv_delete.setImageResource(R.drawable.ic_delete);
        ImageView iv_font = (ImageView) findViewById(R.id.iv_font);
        iv_font.setImageResource(R.drawable.ic_font_new);
        ImageView iv_text_color = (ImageView) findViewById(R.id.iv_text_color);
        iv_text_color.setImageResource(R.drawable.format_color_fill);


        // Swatch list in strip order; entry 0 uses a drawable with the trans colour, and entries 1
        // onward pass the same resource colour twice, once to show and once to apply.
        ColorList = new ArrayList<>();
        ColorList.add(new ColorModel(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_add_text2), getResources().getInteger(R.integer.trans)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c3), getResources().getInteger(R.integer.c3)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c1), getResources().getInteger(R.integer.c1)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c2), getResources().getInteger(R.integer.c2)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c4), getResources().getInteger(R.integer.c4)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c5), getResources().getInteger(R.integer.c5)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c6), getResources().getInteger(R.integer.c6)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c7), getResources().getInteger(R.integer.c7)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c8), getResources().getInteger(R.integer.c8)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c9), getResources().getInteger(R.integer.c9)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c10), getResources().getInteger(R.integer.c10)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c11), getResources().getInteger(R.integer.c11)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c12), getResources().getInteger(R.integer.c12)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c13), getResources().getInteger(R.integer.c13)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c14), getResources().getInteger(R.integer.c14)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c15), getResources().getInteger(R.integer.c15)));
        ColorList.add(new ColorModel(getResources().getInteger(R.integer.c16), getResources().getInteger(R.integer.c16)));


        // Display names for the font adapters, kept beside the fonts asset array.
        sub_font = new ArrayList<>();
        sub_font.add("AbrahamLincoln");
        sub_font.add("Airship 27-Regular");
        sub_font.add("Arvil_Sans");
        sub_font.add("Bender-Inline");
        sub_font.add("BLANCH_CONDENSED");
        sub_font.add("cubano-regular-webfont");
        sub_font.add("Franchise-Bold");
        sub_font.add("GearedSlab");
        sub_font.add("governor");
        sub_font.add("Haymaker");
        sub_font.add("Liberator");
        sub_font.add("MavenProLight-200");
        sub_font.add("mensch");
        sub_font.add("Muncie");
        sub_font.add("Sullivan-Regular");
        sub_font.add("Tommaso");
        sub_font.add("ValenciaRegular");
        sub_font.add("vevey");


        // No title and a transparent window background, so only the dialog layout's own views are
        // drawn.
        textDialog = new Dialog(CollageEditingActivity.this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.dialog);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        iv_align = (ImageView) textDialog.findViewById(R.id.iv_align);
        // Cycles the dialog text alignment and its icon; the alignment is copied to the sticker
        // when done is pressed.
        iv_align.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (flagForAlign == 0) {
                    flagForAlign = 1;
                    iv_align.setImageResource(R.drawable.ic_align_center);
                    ed_ittext.setGravity(Gravity.CENTER);

                } else if (flagForAlign == 1) {
                    flagForAlign = 2;
                    iv_align.setImageResource(R.drawable.ic_align_right);
                    ed_ittext.setGravity(Gravity.RIGHT);
                } else {
                    flagForAlign = 0;
                    iv_align.setImageResource(R.drawable.ic_align_left);
                    ed_ittext.setGravity(Gravity.LEFT);
                }
            }
        });


        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_bottom2 = (LinearLayout) findViewById(R.id.ll_bottom2);

        colorPicker = (HorizontalListView) findViewById(R.id.text_picker);
        hlv_font = (HorizontalListView) findViewById(R.id.hlv_font);
        gv_font2 = (GridView) findViewById(R.id.gv_font2);

        ll_drwr = (LinearLayout) findViewById(R.id.ll_drwr);
        tv_text = (TextView) findViewById(R.id.tv_text);

        ll_dialog1 = (LinearLayout) textDialog.findViewById(R.id.dialog1);

        seek_text_size = (SeekBar) textDialog.findViewById(R.id.seek_text_size);
        // Progress is set to 30 before the maximum of 100; openTextDialog sets 30 again each time
        // the dialog opens.
        seek_text_size.setProgress(30);
        seek_text_size.setMax(100);
        seek_text_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Sizes of 15 or less are raised to 16, so 10 gives 16 sp and 40 stays 40 sp;
                // setTextSize with a plain number uses sp units.
                if (progress <= 15) {
                    progress = 16;
                }
                ed_ittext.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        colorAdapter = new ColorAdapter(this, ColorList);
        colorPicker.setAdapter(colorAdapter);
        // A tap marks the swatch as selected, then either applies its colour to the current target
        // or, on a repeat tap, opens the colour wheel.
        colorPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

                colorAdapter.setSelectedPosition(position);
                colorAdapter.notifyDataSetChanged();

                // a second tap on the already chosen colour opens the full colour wheel
                if ((flagForColorPicker1 == true || flagForColorPicker2 == true) && position == pos) {
                    // For text, the wheel starts from text_color and OK paints tempText. Resetting
                    // flagForColorPicker1 makes a third tap on the same swatch apply the swatch
                    // again, so taps alternate between applying the swatch and opening the wheel.
                    if (flagforText == true && position == pos) {
                        ColorPickerDialogBuilder
                                .with(CollageEditingActivity.this)
                                .setTitle("Choose color")
                                .initialColor(text_color)
                                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                .density(12)
                                .setOnColorSelectedListener(new OnColorSelectedListener() {
                                    @Override
                                    public void onColorSelected(int selectedColor) {
                                    }
                                })
                                .setPositiveButton("ok", new ColorPickerClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                        tempText.setTextColor(selectedColor);
                                    }
                                })
                                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .build()
                                .show();
                        flagForColorPicker1 = false;
                    } else if (flagForBG == true && position == pos) {
                        ColorPickerDialogBuilder
                                .with(CollageEditingActivity.this)
                                .setTitle("Choose color")
                                .initialColor(text_color)
                                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                .density(12)
                                .setOnColorSelectedListener(new OnColorSelectedListener() {
                                    @Override
                                    public void onColorSelected(int selectedColor) {
                                    }
                                })
                                .setPositiveButton("ok", new ColorPickerClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                        flSticker.findViewById(id).setBackgroundColor(selectedColor);
                                    }
                                })
                                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .build()
                                .show();
                        flagForColorPicker2 = false;
                    }
                } else {
                    // First tap or a different swatch: apply the swatch colour and remember its
                    // position. For example tapping swatch 3 twice applies colour 3 and then opens
                    // the wheel, while tapping 3 then 5 applies both colours in turn.
                    if (flagforText == true) {
                        text_color = ColorList.get(position).getTextColor();
                        tempText.setTextColor(text_color);

                        flagForColorPicker1 = true;
                        pos = position;
                    } else if (flagForBG == true) {

                        text_color = ColorList.get(position).getTextColor();
                        flSticker.findViewById(id).setBackgroundColor(text_color);
                        flagForColorPicker2 = true;
                        pos = position;
                    }
                }


            }
        });
        fontAdapter1 = new FontAdapter1(this, fonts, sub_font);
        hlv_font.setAdapter(fontAdapter1);
        // A font strip position indexes fonts directly, loads that asset as a Typeface and applies
        // it to tempText.
        hlv_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                fontAdapter1.setSelectedPosition(position);
                fontAdapter1.notifyDataSetChanged();
                type = Typeface.createFromAsset(getAssets(), fonts[position]);
                tempText.setTypeface(type);
            }
        });


        fontAdapter2 = new FontAdapter2(this, fonts, sub_font);
        gv_font2.setAdapter(fontAdapter2);
        // Same choice from the grid, which then slides the grid away; flagForDrwr becomes false so
        // the next handle tap brings the grid back.
        gv_font2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                fontAdapter2.setSelectedPosition(position);
                fontAdapter2.notifyDataSetChanged();
                type = Typeface.createFromAsset(getAssets(), fonts[position]);
                tempText.setTypeface(type);
                flagForDrwr = false;
                gv_font2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                ll_drwr.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));

                // The grid is removed 300 ms later so the slide animation can play before it
                // disappears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        gv_font2.setVisibility(View.GONE);

                    }
                }, 300);


            }
        });


        // The handle hides the other panels, keeps itself and the font strip showing, and toggles
        // the grid by flagForDrwr.
        ll_drwr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.VISIBLE);
                hlv_font.setVisibility(View.VISIBLE);
                // True: animate the grid out and remove it after 300 ms. False: show it with the
                // slide-in animation.
                if (flagForDrwr == true) {
                    flagForDrwr = false;
                    gv_font2.setVisibility(View.VISIBLE);
                    gv_font2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    ll_drwr.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            gv_font2.setVisibility(View.GONE);

                        }
                    }, 300);

                } else {
                    flagForDrwr = true;
                    gv_font2.setVisibility(View.VISIBLE);
                    gv_font2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    ll_drwr.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                }
            }
        });


        // Opens the font panel with strip, grid and handle visible, and refreshes s from the model
        // at the current id.
        findViewById(R.id.iv_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                colorPicker.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                animationBottomBar("fontclose", "fontdone", "Font");
                fontAdapter1.notifyDataSetChanged();
                fontAdapter2.notifyDataSetChanged();
                s = arrayTextModel.get(id).getText();

                hlv_font.setVisibility(View.VISIBLE);
                gv_font2.setVisibility(View.VISIBLE);
                ll_drwr.setVisibility(View.VISIBLE);
                hlv_font.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                gv_font2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                ll_drwr.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));


            }
        });


        // Removes the current text sticker's view and hides the text tools; its entry in
        // arrayTextModel is kept so the id-to-index match of later stickers holds.
        findViewById(R.id.btndelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View myiv = flSticker.findViewById(id);

                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                flSticker.removeView(myiv);
                removeBorderText();

                if (textBarsHidden == false || id == idTemp) {
                    textBarsHidden = true;
                    ll_bottom.setVisibility(View.GONE);
                    colorPicker.setVisibility(View.GONE);
                    ll_bottom2.setVisibility(View.GONE);
                }
                ll_dialog1.setVisibility(View.GONE);

                flagForTextNew = false;
                ivSave.setImageResource(R.drawable.save_selector);
            }
        });


        // Clearing flagForEdit makes done create a new sticker rather than change the current one.
        findViewById(R.id.iv_add_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                flagForEdit = false;
                openTextDialog("");
            }
        });

        // Points the colour strip at the text of the current sticker by setting flagforText and
        // loading tempText from its model.
        findViewById(R.id.iv_text_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                colorAdapter.notifyDataSetChanged();
                animationBottomBar("Colorclose", "Colordone", "Color");
                flagforText = true;
                flagForBG = false;
                tempText = arrayTextModel.get(id).getStickerTextView();
                colorPicker.setVisibility(View.VISIBLE);
                colorPicker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));


            }
        });

        // Points the colour strip at the current sticker's background; tempText is not changed
        // here.
        findViewById(R.id.iv_text_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                colorAdapter.notifyDataSetChanged();
                animationBottomBar("BgColorclose", "BgColordone", "Bg Color");
                flagForBG = true;
                flagforText = false;


                colorPicker.setVisibility(View.VISIBLE);
                colorPicker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));

            }
        });


        // bringToFront moves the current sticker to the end of the layer's child order, so it
        // draws over the other stickers.
        findViewById(R.id.iv_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View myiv = flSticker.findViewById(id);

                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                myiv.bringToFront();


            }
        });

        findViewById(R.id.iv_flip_hori).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View myiv = flSticker.findViewById(id);
                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                // Mirrors the view vertically; each tap turns the mirror on or off.
                myiv.setScaleY(-myiv.getScaleY());
            }
        });

        // Sets an absolute mirror of -1 or 1 from the shared flag, so the result depends on the
        // last flip made on any text sticker.
        findViewById(R.id.iv_flip_vert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View myiv = flSticker.findViewById(id);

                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                if (flagForFlipText) {
                    flagForFlipText = false;
                    myiv.setScaleX(-1f);
                } else {
                    flagForFlipText = true;
                    myiv.setScaleX(1f);
                }
            }
        });
        // Reopens the dialog prefilled with s; flagForEdit makes done update the current sticker
        // in place.
        findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_dialog1.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);
                flagForEdit = true;
                openTextDialog(s);
            }
        });


        // The bar's done button hides the panels and runs the same done logic as the dialog's done
        // button and the Enter key.
        findViewById(R.id.ll_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                ll_done_Click();


            }
        });
        // Close hides the panels, then acts on stringForClose; matches compares the whole string,
        // which for these plain keys works like equals.
        findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                colorPicker.setVisibility(View.GONE);
                hlv_font.setVisibility(View.GONE);
                gv_font2.setVisibility(View.GONE);
                ll_drwr.setVisibility(View.GONE);

                // In text dialog mode, close also clears edit mode and slides the dialog panel
                // away; every other mode only resets the bar to its Text title.
                if (stringForClose.matches("textDialogclose")) {


                    flagForEdit = false;
                    animationBottomBar("", "", "Text");
                    ll_dialog1.setVisibility(View.GONE);
                    ll_dialog1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                } else if (stringForClose.matches("fontclose")) {
                    animationBottomBar("", "", "Text");
                } else {
                    animationBottomBar("", "", "Text");
                }
            }
        });
    }


    /**
     * Resets the dialog each time: size 30, centred text, the given text with the cursor at its
     * end, and fresh close and done handlers, then shows it full screen.
     */
    private void openTextDialog(CharSequence s2) {
        ll_dialog1.setVisibility(View.VISIBLE);
        ll_dialog1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
        seek_text_size.setProgress(30);
        // Handlers are set again on each call; setting a click listener replaces the previous one,
        // so they do not pile up.
        ll_closedialog = (LinearLayout) textDialog.findViewById(R.id.ll_closedialog);
        ll_closedialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textDialog.dismiss();
            }
        });


        ll_donedialog = (LinearLayout) textDialog.findViewById(R.id.ll_donedialog);
        ll_donedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ll_done_Click();

            }
        });

        // Sets the text dialog mode keys so the bar's close and done buttons run the text dialog
        // branches.
        animationBottomBar("textDialogclose", "textdialogdone", "Text");

        ed_ittext = (EditText) textDialog.findViewById(R.id.edittext);
        ed_ittext.setTextSize(30);
        ed_ittext.requestFocus();
        ed_ittext.setGravity(Gravity.CENTER);
        flagForAlign = 1;
        iv_align.setImageResource(R.drawable.ic_align_center);
        ed_ittext.setText(s2);
        // Puts the cursor after the prefilled text, so typing continues at the end when editing.
        ed_ittext.setSelection(ed_ittext.getText().length());
        ed_ittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter runs done, so the matching key-up cannot run it a
                // second time, and returning true keeps a newline out of the field.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    ll_done_Click();
                    return true;
                }
                return false;
            }
        });
        textDialog.show();
        // The window is resized after show; FILL_PARENT has the same value as MATCH_PARENT.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = textDialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.FILL_PARENT;
        wmlp.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(wmlp);

        tv_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));

        flSticker.invalidate();
    }


    /**
     * Stores the mode keys read by the close and done handlers and sets the bar title; an empty
     * close key hides both close and done icons, since matches("") is true only for an empty
     * string.
     */
    private void animationBottomBar(String closeString, String doneString, String textMessage) {
        stringForClose = closeString;
        stringForDone = doneString;
        stringForText = textMessage;

        tv_text.setText(stringForText);
        tv_text.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
        if (stringForClose.matches("")) {
            findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_done).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_done).setVisibility(View.VISIBLE);
        }
    }


    private void ll_done_Click() {
        // Only text dialog mode does work; font mode and any other mode just reset the bar.
        if (stringForDone.matches("textdialogdone")) {
            // Empty text shows a toast and leaves the dialog open and the modes unchanged.
            if (ed_ittext.getText().toString().equals("")) {
                Toast.makeText(this, "add text first", Toast.LENGTH_SHORT).show();
            } else {
                animationBottomBar("", "", "Text");

                // Enters text mode so the save button shows the done icon and acts as done.
                flagForTextNew = true;
                ivSave.setImageResource(R.mipmap.ic_done_text);

                textDialog.dismiss();
                onTouch.removeBorder();
                ll_dialog1.setVisibility(View.GONE);
                ll_dialog1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                String s = ed_ittext.getText().toString();


                // Edit path: updates the current sticker in place, sizing it from the dialog
                // field's current width and height and resetting its colour to white.
                if (flagForEdit) {
                    flagForEdit = false;
                    t = arrayTextModel.get(id).getStickerTextView();
                    t.setLayoutParams(new FrameLayout.LayoutParams(ed_ittext.getWidth(), ed_ittext.getHeight(), Gravity.CENTER));
                    t.setText(s);
                    t.setGravity(ed_ittext.getGravity());
                    // The same floor of 16 as the seek bar listener, written back to the seek bar
                    // so the sticker and the control agree.
                    if (seek_text_size.getProgress() <= 15) {
                        seek_text_size.setProgress(16);
                    }
                    t.setTextSize1(seek_text_size.getProgress());
                    t.setTextColor(Color.WHITE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_bottom2.setVisibility(View.VISIBLE);
                    ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    ll_bottom2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    // Replacing the entry at index id keeps the id-to-index match.
                    arrayTextModel.set(id, new TextModel(id, t, s));
                    // Written with the class name because the local s declared above hides the
                    // static field.
                    CollageEditingActivity.s = arrayTextModel.get(id).getText();
                    tempText = arrayTextModel.get(id).getStickerTextView();


                } else {
                    // New path: the view id is count, so for example the first text gets id 0 at
                    // index 0 and the second id 1 at index 1, and count then moves on.
                    removeBorderText();
                    t = new StickerTextView(getApplicationContext(), onTouchSticker2);

                    t.setLayoutParams(new FrameLayout.LayoutParams(ed_ittext.getWidth(), ed_ittext.getHeight(), Gravity.CENTER));
                    t.setText(s);
                    t.setGravity(ed_ittext.getGravity());
                    if (seek_text_size.getProgress() <= 15) {
                        seek_text_size.setProgress(16);
                    }
                    t.setTextSize1(seek_text_size.getProgress());
                    t.setTextColor(Color.WHITE);
                    t.setId(count);
                    id = count;
                    flSticker.addView(t);

                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_bottom2.setVisibility(View.VISIBLE);
                    ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    ll_bottom2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    // The sticker is faded in as it is added, while the two tool bars slide up.
                    t.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
                    arrayTextModel.add(new TextModel(count, t, s));
                    CollageEditingActivity.s = arrayTextModel.get(id).getText();
                    tempText = arrayTextModel.get(id).getStickerTextView();


                    count++;
                }

                // A click on the sticker makes it current: its view id selects its model, which
                // sets s and tempText for the tools.
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                        id = v.getId();
                        CollageEditingActivity.s = arrayTextModel.get(v.getId()).getText();
                        tempText = arrayTextModel.get(id).getStickerTextView();
                    }
                });
            }
        } else if (stringForDone.matches("fontdone")) {

            animationBottomBar("", "", "Text");
        } else {
            animationBottomBar("", "", "Text");
        }
    }

    /**
     * Passed to each new StickerTextView; on touch it clears image sticker edit mode, enters text
     * mode, loads s and tempText for the current id, and shows the bars when needed. Any exception
     * is swallowed.
     */
    StickerView2.OnTouchSticker onTouchSticker2 = new StickerView2.OnTouchSticker() {
        @Override
        public void onTouchedSticker() {
            try {
                onTouch.removeBorder();

                flagForTextNew = true;
                ivSave.setImageResource(R.mipmap.ic_done_text);

                s = arrayTextModel.get(id).getText();

                tempText = arrayTextModel.get(id).getStickerTextView();

                // Shows the bars when they were hidden or when a different id is current than last
                // time; for example touching sticker 2 after sticker 0 shows and animates them
                // again and sets idTemp to 2.
                if (textBarsHidden == true || id != idTemp) {
                    textBarsHidden = false;
                    idTemp = id;
                    ll_bottom2.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_bottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    ll_bottom2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));

                }
                // Hides handles on every text sticker after the bars are handled.
                removeBorderText();
            } catch (Exception e) {

            }
        }
    };

    /**
     * Hides the control handles of every text sticker still in the layer.
     */
    private void removeBorderText() {
        for (int i = 0; i < arrayTextModel.size(); i++) {
            View view = flSticker.findViewById(arrayTextModel.get(i).getId());
            // Deleted stickers are not found by their id, and null fails the instanceof test, so
            // their kept entries are skipped.
            if (view instanceof StickerTextView) {
                ((StickerTextView) view).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Single reset used by frame touches, save, done and the sticker picker: ends image sticker
     * edit mode, hides text borders and every text panel, and hides the bars by the same rule as
     * the save button.
     */
    OnTouch onTouch = new OnTouch() {
        @Override
        public void removeBorder() {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            removeBorderText();
            colorPicker.setVisibility(View.GONE);
            hlv_font.setVisibility(View.GONE);
            gv_font2.setVisibility(View.GONE);
            ll_dialog1.setVisibility(View.GONE);
            ll_drwr.setVisibility(View.GONE);

            if (textBarsHidden == false || id == idTemp) {
                textBarsHidden = true;
                ll_bottom.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                ll_bottom2.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Clears any selection first, then launches the sticker picker; the shared selection list is
     * emptied before launch so the result only holds new picks.
     */
    private void selectsticker() {
        try {
            onTouch.removeBorder();


            StickerUtils.SelectedSticker.clear();
            startActivityForResult(new Intent(CollageEditingActivity.this, AddStickerActivity.class), FROM_STICKER);
            removeBorderText();
            colorPicker.setVisibility(View.GONE);
            hlv_font.setVisibility(View.GONE);
            gv_font2.setVisibility(View.GONE);
            ll_dialog1.setVisibility(View.GONE);
            ll_drwr.setVisibility(View.GONE);

            if (textBarsHidden == false || id == idTemp) {
                textBarsHidden = true;
                ll_bottom.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                ll_bottom2.setVisibility(View.GONE);
            }
        }
        catch (Exception e){

        }

    }

    /**
     * Keeps one image sticker in edit mode by turning off the previous one before marking the new
     * one.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        mCurrentView = stickerView;
        stickerView.setInEdit(true);

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * It sets the Collage type as per user selection.
     */
    private void getCollage() {

        // The old views are removed and the new fragment replaces the earlier one, so that layouts
        // do not stack.
        fl_Fragment.removeAllViews();

        // Each key names one template, and the fragment is added under a tag equal to its class
        // name; a key that matches no branch leaves the container empty, and commit applies the
        // change asynchronously.
        if (CollageSelecterActivity.selectedCollage.equals("one_1")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_1_1(), "Collage_1_1").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("one_2")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_1_2(), "Collage_1_2").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("one_3")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_1_3(), "Collage_1_3").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("one_4")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_1_4(), "Collage_1_4").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("one_5")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_1_5(), "Collage_1_5").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("one_6")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_1_6(), "Collage_1_6").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("one_7")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_1_7(), "Collage_1_7").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("one_8")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_1_8(), "Collage_1_8").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("one_9")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_1_9(), "Collage_1_9").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("one_10")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_1_10(), "Collage_1_10").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("two_1")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_2_1(), "Collage_2_1").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("two_2")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_2_2(), "Collage_2_2").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("two_3")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_2_3(), "Collage_2_3").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("two_4")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_2_4(), "Collage_2_4").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("two_5")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_2_5(), "Collage_2_5").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("three_1")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_3_1(), "Collage_3_1").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("three_2")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_3_2(), "Collage_3_2").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("three_3")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_3_3(), "Collage_3_3").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("three_4")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_3_4(), "Collage_3_4").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("three_5")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_3_5(), "Collage_3_5").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("three_6")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_3_6(), "Collage_3_6").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("three_7")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_3_7(), "Collage_3_7").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("four_1")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_4_1(), "Collage_4_1").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("four_2")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_4_2(), "Collage_4_2").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("four_3")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_4_3(), "Collage_4_3").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("four_4")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_4_4(), "Collage_4_4").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("four_5")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_4_5(), "Collage_4_5").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("four_6")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_4_6(), "Collage_4_6").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("five_1")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_5_1(), "Collage_5_1").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("five_2")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_5_2(), "Collage_5_2").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("six_1")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_6_1(), "Collage_6_1").commit();

        } else if (CollageSelecterActivity.selectedCollage.equals("six_2")) {
            getFragmentManager().beginTransaction().replace(R.id.fl_Collage_Fragment, new Collage_6_2(), "Collage_6_2").commit();

        }
    }

    /**
     * Builds the strip for one image. A tap turns its position into a key, for example position 0
     * gives one_1 and position 9 gives one_10, then reloads the template.
     */
    private void setCollageList1() {
        setArraylistForCollage1();
        collageAdapter = new CollageAdapter(CollageEditingActivity.this, collageList);
        grid_Collage1.setAdapter(collageAdapter);
        grid_Collage1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollageSelecterActivity.selectedCollage = "one_" + (position + 1);
                getCollage();
            }
        });
    }

    /**
     * Ten previews in template order; index i must show template one_(i+1) so a tap loads what was
     * shown.
     */
    private void setArraylistForCollage1() {
        collageList.add(R.drawable.pre1_1);
        collageList.add(R.drawable.pre1_2);
        collageList.add(R.drawable.pre1_3);
        collageList.add(R.drawable.pre1_4);
        collageList.add(R.drawable.pre1_5);
        collageList.add(R.drawable.pre1_6);
        collageList.add(R.drawable.pre1_7);
        collageList.add(R.drawable.pre1_8);
        collageList.add(R.drawable.pre1_9);
        collageList.add(R.drawable.pre1_10);
    }

    /**
     * Two-image strip; a tap at position p selects key two_(p+1).
     */
    private void setCollageList2() {
        setArraylistForCollage2();
        collageAdapter = new CollageAdapter(CollageEditingActivity.this, collageList);
        grid_Collage1.setAdapter(collageAdapter);
        grid_Collage1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollageSelecterActivity.selectedCollage = "two_" + (position + 1);
                getCollage();
            }
        });
    }

    /**
     * Five previews for two-image templates, in the order of keys two_1 to two_5.
     */
    private void setArraylistForCollage2() {
        collageList.add(R.drawable.pre2_1);
        collageList.add(R.drawable.pre2_2);
        collageList.add(R.drawable.pre2_3);
        collageList.add(R.drawable.pre2_4);
        collageList.add(R.drawable.pre2_5);
    }

    /**
     * Three-image strip; a tap at position p selects key three_(p+1).
     */
    private void setCollageList3() {
        setArraylistForCollage3();
        collageAdapter = new CollageAdapter(CollageEditingActivity.this, collageList);
        grid_Collage1.setAdapter(collageAdapter);
        grid_Collage1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollageSelecterActivity.selectedCollage = "three_" + (position + 1);
                getCollage();
            }
        });
    }

    /**
     * Seven previews for three-image templates, in the order of keys three_1 to three_7.
     */
    private void setArraylistForCollage3() {
        collageList.add(R.drawable.pre3_1);
        collageList.add(R.drawable.pre3_2);
        collageList.add(R.drawable.pre3_3);
        collageList.add(R.drawable.pre3_4);
        collageList.add(R.drawable.pre3_5);
        collageList.add(R.drawable.pre3_6);
        collageList.add(R.drawable.pre3_7);
    }

    /**
     * Four-image strip; a tap at position p selects key four_(p+1).
     */
    private void setCollageList4() {
        setArraylistForCollage4();
        collageAdapter = new CollageAdapter(CollageEditingActivity.this, collageList);
        grid_Collage1.setAdapter(collageAdapter);
        grid_Collage1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollageSelecterActivity.selectedCollage = "four_" + (position + 1);
                getCollage();
            }
        });
    }

    /**
     * Six previews for four-image templates, in the order of keys four_1 to four_6.
     */
    private void setArraylistForCollage4() {
        collageList.add(R.drawable.pre4_1);
        collageList.add(R.drawable.pre4_2);
        collageList.add(R.drawable.pre4_3);
        collageList.add(R.drawable.pre4_4);
        collageList.add(R.drawable.pre4_5);
        collageList.add(R.drawable.pre4_6);
    }

    /**
     * Five-image strip; a tap at position p selects key five_(p+1).
     */
    private void setCollageList5() {
        setArraylistForCollage5();
        collageAdapter = new CollageAdapter(CollageEditingActivity.this, collageList);
        grid_Collage1.setAdapter(collageAdapter);
        grid_Collage1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollageSelecterActivity.selectedCollage = "five_" + (position + 1);
                getCollage();
            }
        });
    }

    /**
     * Two previews for five-image templates, matching keys five_1 and five_2.
     */
    private void setArraylistForCollage5() {
        collageList.add(R.drawable.pre5_1);
        collageList.add(R.drawable.pre5_2);
    }

    /**
     * Six-image strip; a tap at position p selects key six_(p+1).
     */
    private void setCollageList6() {
        setArraylistForCollage6();
        collageAdapter = new CollageAdapter(CollageEditingActivity.this, collageList);
        grid_Collage1.setAdapter(collageAdapter);
        grid_Collage1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollageSelecterActivity.selectedCollage = "six_" + (position + 1);
                getCollage();
            }
        });
    }

    /**
     * Two previews for six-image templates, matching keys six_1 and six_2.
     */
    private void setArraylistForCollage6() {
        collageList.add(R.drawable.pre6_1);
        collageList.add(R.drawable.pre6_2);
    }


}

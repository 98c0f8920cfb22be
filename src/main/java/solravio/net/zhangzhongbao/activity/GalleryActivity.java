/*
 * Shows one image at full size and lets the user add it to or remove it from the shared
 * SelectedImages.selectedImages list, which is capped at 9 entries. The ImageItem arrives as the
 * "imageItem" serializable extra and must be present before initView runs. The confirm button ends
 * the screen with RESULT_OK.
 */
package solravio.net.zhangzhongbao.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import solravio.net.zhangzhongbao.BaseActivity;
import solravio.net.zhangzhongbao.R;
import solravio.net.zhangzhongbao.photo.BitmapDecoder;
import solravio.net.zhangzhongbao.photo.ImageItem;
import solravio.net.zhangzhongbao.photo.SelectedImages;

import java.io.IOException;

import net.tsz.afinal.FinalBitmap;

public class GalleryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private Button confirmButton;
    private CheckBox selectBox;
    /**
     * Fallback loader; after a decode failure, its configured loading image is shown while
     * display() fetches the image.
     */
    private FinalBitmap bitmapLoader;
    private ImageItem imageItem;

    private void initView() {
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        selectBox = (CheckBox) findViewById(R.id.select_box);
        selectBox.setOnClickListener(this);
        selectBox.setChecked(imageItem.isSelected);
        imageView = (ImageView) findViewById(R.id.image);
        // A sampled decode is tried first; an IOException switches to FinalBitmap loading the same
        // path.
        try {
            imageView.setImageBitmap(BitmapDecoder.decodeSampled(imageItem.getImagePath()));
        } catch (IOException e) {
            e.printStackTrace();
            bitmapLoader.display(imageView, imageItem.getImagePath());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_button:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.select_box:
                // Resets the box to the item's current state, undoing the toggle the click already
                // made, so the early return below leaves it unchanged.
                selectBox.setChecked(imageItem.isSelected);
                if (imageItem.isSelected) {
                    imageItem.isSelected = false;
                    selectBox.setChecked(false);
                    SelectedImages.selectedImages.remove(imageItem);
                } else {
                    // The limit counts the shared list, so items picked on other screens count
                    // too; with 9 already chosen, a tenth is refused and nothing changes.
                    if (SelectedImages.selectedImages.size() == 9) {
                        Snackbar.make(confirmButton, "最多选择9张图片", Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    imageItem.isSelected = true;
                    selectBox.setChecked(true);
                    SelectedImages.selectedImages.add(imageItem);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_big_image);
        bitmapLoader = FinalBitmap.create(this.getApplicationContext());
        bitmapLoader.configLoadingImage(R.drawable.error_image_full);
        imageItem = (ImageItem)getIntent().getExtras().getSerializable("imageItem");
        initView();
    }
}

/*
 * Crops an image file and saves the result as a JPEG at a path the caller chooses. Callers build
 * the launch Intent with createIntent, which stores both paths and a shape code. initViews2 reads
 * them back, loads the raw file into the crop view and picks a rectangular or round crop. The back
 * icon finishes without a result; the save icon runs saveCrop.
 */
package com.dalbetix.b.utils.imageViewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.dalbetix.b.R;
import com.dalbetix.cropimg.calculate.BitmapCalculate;
import com.dalbetix.cropimg.params.CropLayerParams;
import com.dalbetix.cropimg.view.ImageCropView;
import com.mivira.framework.base.BaseActivity;
import com.socks.library.KLog;

import java.io.File;

public class ImageCropActivity extends BaseActivity {
    private ImageCropView cropView;
    public String rawFilePath;
    public String outputFilePath;

    public static Intent createIntent(Context context, String rawFilePath, String dstFilePath,
                                      int cropShape) {
        Intent intent = new Intent(context, ImageCropActivity.class);
        intent.putExtra("raw_file_path", rawFilePath);
        intent.putExtra("output_file_path", dstFilePath);
        // Negative shape codes fall back to 1, which initViews2 treats as round, like any value
        // other than 2.
        if (cropShape < 0) {
            cropShape = 1;
        }
        intent.putExtra("crop_shape", cropShape);
        return intent;
    }

    private void onCancelClick(View view) {
        finish();
    }

    private void onSaveClick(View view) {
        saveCrop();
    }

    private void saveCrop() {
        // Null means the crop view produced no bitmap; the activity stays open and sets no result.
        Bitmap bitmap = cropView.getCropBitmap();
        if (bitmap == null) {
            KLog.d("图片为空，保存失败");
            return;
        }
        File file = new File(outputFilePath);
        // The size and quality arguments are fixed here; the parent directory and the file name
        // are split out of outputFilePath for the save helper.
        boolean isOk = BitmapCalculate.compressAndSave(bitmap, Bitmap.CompressFormat.JPEG, 300, 300, 20480,
                file.getParent(), file.getName());
        if (isOk) {
            Intent intent = new Intent();
            // On success both paths go back to the caller with RESULT_OK.
            intent.putExtra("raw_file_path", rawFilePath);
            intent.putExtra("output_file_path", outputFilePath);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // On failure the activity is not finished, so the user can try saving again; if they
            // leave, the caller sees RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            KLog.d("保存失败");
        }
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        getTitleLayout().setLeftIconResource(R.drawable.title_bar_back_white, this::onCancelClick);
        getTitleLayout().setRightIcon(R.drawable.ic_save, this::onSaveClick);
        setContentView(R.layout.activity_image_crop);
        cropView = (ImageCropView) findViewById(R.id.crop_view);
        rawFilePath = getIntent().getStringExtra("raw_file_path");
        cropView.setRawFile(rawFilePath);
        outputFilePath = getIntent().getStringExtra("output_file_path");
        int cropTypeInt = getIntent().getIntExtra("crop_shape", 1);
        CropLayerParams.ShapeType cropShapeType;
        // Example: createIntent(ctx, a, b, 2) gives a rectangle, while 1, -5 (turned into 1) or a
        // missing extra give a round crop.
        if (cropTypeInt == 2) {
            cropShapeType = CropLayerParams.ShapeType.Rectangle;
        } else {
            cropShapeType = CropLayerParams.ShapeType.Round;
        }
        cropView.setCropShapeType(cropShapeType);
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.black_opacity_40_percent);
    }
}

// Stand-in of the simplecropimage library's CropImage activity (no registry serves it), written from the
// app's callers: it takes "image-path", "save-path" and the optional "aspectX"/"aspectY", crops the picture
// at once (no crop frame to drag): the largest centred part with that aspect ratio, or the whole picture
// without one, saves it as JPEG to the save path and answers RESULT_OK with "save-path"; RESULT_CANCELED
// when the picture can't be read or written.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String imagePath = request.getStringExtra("image-path");
        String savePath = request.getStringExtra("save-path");
        Bitmap picture = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (picture == null || savePath == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bitmap cropped = crop(picture, request.getIntExtra("aspectX", 0), request.getIntExtra("aspectY", 0));
        try (FileOutputStream out = new FileOutputStream(savePath)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("save-path", savePath));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static Bitmap crop(Bitmap picture, int aspectX, int aspectY) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return picture;
        }
        int cropWidth = Math.min(width, height * aspectX / aspectY);
        int cropHeight = Math.min(height, cropWidth * aspectY / aspectX);
        return Bitmap.createBitmap(picture, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}

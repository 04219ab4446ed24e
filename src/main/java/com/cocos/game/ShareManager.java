/*
 * Turns a pixel array sent from the game into a PNG in the app cache and opens the system share
 * chooser with that image and a text message. shareScreenshot parses the JSON, flips the rows and
 * writes the file. It then exposes the file through the app's FileProvider and grants access to
 * each app resolved for the chooser. getScreenShot separately draws a SurfaceView into a new
 * bitmap.
 */
package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.SurfaceView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareManager {
    public static final String TAG = "ShareManager";

    private Context context;
    private SurfaceView rootView;

    public ShareManager(Context context, SurfaceView rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    /**
     * Creates a bitmap the size of the view and draws the view into it. The view must be laid out,
     * because a zero width or height makes createBitmap throw.
     */
    public Bitmap getScreenShot(SurfaceView view, String name) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Expects {text, image, w, h}, where image holds w × h packed ARGB ints with the bottom row
     * first. A parse, bitmap, provider or launch failure is printed, and nothing is shared.
     */
    public void shareScreenshot(String jsonString) {
        try {
            JSONObject map = new JSONObject(jsonString);
            String text = map.getString("text");
            JSONArray image = map.getJSONArray("image");
            int w = map.getInt("w");
            int h = map.getInt("h");

            // Sized from the array length, while the loop reads w × h entries. If the array is
            // shorter, getInt throws and the share stops.
            int[] colorPixel = new int[image.length()];
            int i = 0;

            // Rows arrive bottom-up; flip them into top-down order
            for (int y = h-1; y >= 0; y--) {
                for (int x = 0; x < w; x++) {
                    // Example: with w = 2 and h = 2, the reads go to indices 2, 3, 0, 1, so the
                    // last stored row becomes the bitmap's first row.
                    colorPixel[i] = image.getInt(y * w + x);
                    i++;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(colorPixel, w, h, Bitmap.Config.ARGB_8888);

            // Create new intent
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Uses a fixed directory and file name, so each share overwrites the previous image.
            File mainFile = new File(context.getCacheDir(), "TTS_FOTO");
            if (!mainFile.exists()) mainFile.mkdir();
            File imagePath = new File(mainFile, "shareScreenShot.png");

            try (FileOutputStream fos = new FileOutputStream(imagePath)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // No share of a stale or missing image.
                return;
            }

            // Create the URI for the intent using the provider
            // defined in the manifest
            Uri imageUri = FileProvider.getUriForFile(context,  context.getPackageName() + ".provider", imagePath);

            // The text string that will be shared
            intent.putExtra(Intent.EXTRA_TEXT, text+ " https://link.example/game");
            intent.putExtra(Intent.EXTRA_TITLE, "Khodam Master");
            // The URI that points to an image file
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // Lets the app that receives the intent read the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");

            Intent shareIntent = Intent.createChooser(intent, "Share to..");

            // Each package resolved for the chooser intent is granted read and write access to the
            // image URI before launch.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // The chooser starts from the stored context.
            context.startActivity(shareIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

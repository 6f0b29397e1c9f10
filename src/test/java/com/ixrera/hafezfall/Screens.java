/*
 * Renders a view, or an activity's whole window, into an ARGB bitmap and writes it as a PNG under
 * target/screens, a path relative to the working directory, then returns that file.
 */
package com.ixrera.hafezfall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes what a view shows to target/screens/NAME.png (tests run with native graphics). */
public final class Screens {

    private Screens() {
    }

    public static File save(Activity activity, String name) {
        // Uses the decor view so the picture covers the whole window, not just the content view.
        return save(activity.getWindow().getDecorView(), name);
    }

    public static File save(View view, String name) {
        // A view never laid out has width 0 and would give an empty bitmap, so it is measured at
        // exactly 1080 px wide and at most 1920 px high, then laid out at the origin with that
        // size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // IOException is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
        return file;
    }
}

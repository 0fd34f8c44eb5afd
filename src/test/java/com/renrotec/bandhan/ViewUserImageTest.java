/*
 * Checks ViewUserImageActivity, which shows the picture named by the "avatar" extra. A local copy
 * under modicarefiles/ is used before the link is loaded; with no link the view stays empty, and
 * the close button finishes the screen.
 */
package com.renrotec.bandhan;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.renrotec.bandhan.utils.UtilsInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUserImageTest extends ChatTestSupport {

    /** Opens the full-screen view for the link and waits for a picture to show. */
    private static void showsPicture(String link) throws Exception {
        ViewUserImageActivity screen = Robolectric.buildActivity(ViewUserImageActivity.class,
                new Intent().putExtra("avatar", link)).setup().get();
        ImageView image = screen.findViewById(R.id.image_preview);
        // The picture is loaded asynchronously, and only a decoded image yields a BitmapDrawable,
        // so the wait passes once something has actually been shown.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void linkIsLoadedWithoutALocalCopy() throws Exception {
        showsPicture(UtilsInfo.base_url + "media/u1001.png");
    }

    @Test
    public void localCopyIsUsedBeforeTheLink() throws Exception {
        // The server has no such file: only the copy under modicarefiles/ can show
        File copy = new File(Environment.getExternalStorageDirectory(), "modicarefiles/gone.png");
        copy.getParentFile().mkdirs();
        // A real PNG saved under the linked file name is the only source this picture can come
        // from.
        Files.copy(Paths.get("stubs/server/media/u1004.png"), copy.toPath());
        showsPicture(UtilsInfo.base_url + "media/gone.png");
    }

    @Test
    public void noLinkLeavesTheViewEmpty() throws Exception {
        ViewUserImageActivity screen = Robolectric.buildActivity(ViewUserImageActivity.class, new Intent()).setup().get();
        waitFor(() -> true);
        assertNull(((ImageView) screen.findViewById(R.id.image_preview)).getDrawable());
        // The close button finishes the activity.
        screen.findViewById(R.id.closeimg).performClick();
        assertTrue(screen.isFinishing());
    }
}

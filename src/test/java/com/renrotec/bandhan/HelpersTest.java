/*
 * Checks small helpers without a server: date and first-name formatting on MainActivity, both
 * email validators, JSONObjectIgnoreDuplicates.putOnce, MessageAdapter's file-name and local-copy
 * lookup, AspectRatioImageView measuring, and FloatingView's popup. Where a helper needs no views,
 * the activity is only built and never set up.
 */
package com.renrotec.bandhan;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.renrotec.bandhan.utils.FloatingView;
import com.renrotec.bandhan.utils.JSONObjectIgnoreDuplicates;
import com.renrotec.imageviewer.AspectRatioImageView;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void messageTimesReadAsTodayYesterdayOrADate() {
        // buildActivity without setup creates the instance without running onCreate, which is
        // enough for these formatting helpers.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        Calendar when = Calendar.getInstance();
        assertTrue(main.getFormattedDate(when.getTimeInMillis()).matches("\\d{1,2}:\\d{2} (AM|PM|am|pm)"));
        when.add(Calendar.DATE, -1);
        assertEquals("Yesterday", main.getFormattedDate(when.getTimeInMillis()));
        // The same day of another month is neither today nor yesterday
        when.add(Calendar.DATE, 1);
        when.add(Calendar.MONTH, -1);
        // Going one day forward and then one month back gives the same calendar day in the
        // previous month. The expected text is computed with the same dd/MM/yy pattern rather than
        // written out, so the test passes on any run date.
        assertEquals(DateFormat.format("dd/MM/yy", when).toString(), main.getFormattedDate(when.getTimeInMillis()));
    }

    @Test
    public void firstNameIsThePartBeforeTheSpace() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        assertEquals("Ravi:", main.getFirstName("Ravi Kumar"));
        // A leading space does not produce an empty first name; " Asha" still gives "Asha:".
        assertEquals("Asha:", main.getFirstName(" Asha"));
    }

    @Test
    public void emailsAreChecked() {
        assertTrue(LoginActivity.isEmailValid("ravi.kumar@mail.example.com"));
        // A domain without a dot is refused. The MainActivity check below refuses a space in the
        // local part; each class has its own validator and both are exercised.
        assertFalse(LoginActivity.isEmailValid("ravi@mail"));
        assertTrue(MainActivity.isEmailValid("asha_m@team.example.org"));
        assertFalse(MainActivity.isEmailValid("asha m@team.example.org"));
    }

    @Test
    public void putOnceKeepsAnEqualRepeatAndRefusesAnother() throws Exception {
        JSONObjectIgnoreDuplicates json = new JSONObjectIgnoreDuplicates("{\"id\":\"1001\"}");
        // Putting the same value again under an existing key does not throw; a different value
        // throws JSONException and leaves the stored value unchanged.
        json.putOnce("id", "1001");
        assertEquals("1001", json.getString("id"));
        try {
            json.putOnce("id", "1002");
            fail("a different value for the same key was taken");
        } catch (JSONException expected) {
            assertEquals("1001", json.getString("id"));
        }
    }

    @Test
    public void localCopiesAreFoundByTheLinksFileName() throws Exception {
        // The file name is the text after the last slash of the link, and a null link gives an
        // empty string rather than an exception.
        assertEquals("u1001.png", MessageAdapter.getFileNameFromURL("http://localhost:8386/media/u1001.png"));
        assertEquals("", MessageAdapter.getFileNameFromURL(null));
        assertFalse(MessageAdapter.checkifFileExist("u1001.png"));
        // checkifFileExist looks under modicarefiles/ in external storage, so creating the file
        // there turns the earlier false into true. An empty name stays false even though the
        // directory now exists.
        File copy = new File(Environment.getExternalStorageDirectory(), "modicarefiles/u1001.png");
        copy.getParentFile().mkdirs();
        assertTrue(copy.createNewFile());
        assertTrue(MessageAdapter.checkifFileExist("u1001.png"));
        assertFalse(MessageAdapter.checkifFileExist(""));
    }

    @Test
    public void aspectRatioViewKeepsTheImagesRatio() {
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), null);
        // With no drawable set, the exact specs are kept as given: 100 by 50.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        assertEquals(100, view.getMeasuredWidth());
        assertEquals(50, view.getMeasuredHeight());

        ShapeDrawable image = new ShapeDrawable();
        image.setIntrinsicWidth(300);
        image.setIntrinsicHeight(200);
        view.setImageDrawable(image);
        // At most twice the picture's width
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(600, view.getMeasuredWidth());
        assertEquals(400, view.getMeasuredHeight());
        // An AT_MOST 500 width is below the 600 cap, so the width is 500 and the height is 500 *
        // 200 / 300 = 333.3. The expected 334 shows the height is rounded up.
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        assertEquals(500, view.getMeasuredWidth());
        assertEquals(334, view.getMeasuredHeight());
    }

    @Test
    public void floatingViewShowsItsPopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The popup is held statically, so getPopWindow and dismissWindow act on the same window
        // that onShowPopup opened.
        FloatingView.onShowPopup(activity, new TextView(activity));
        assertTrue(FloatingView.getPopWindow().isShowing());
        FloatingView.dismissWindow();
        assertFalse(FloatingView.getPopWindow().isShowing());
    }
}

/*
 * Drives the collage screens through Robolectric. Pictures and prefs are set up first; then
 * MainActivity, or DataActivity built from an intent with pos, type and color extras, is created.
 * Views are clicked, idle lets queued work finish, and the asserts read the views and the
 * DATA_PREFS entries. A caption is stored under saved_text_<type><slot> and an angle under
 * saved_text_<type>_angle<slot>. Slots count from 1 there, while grid positions and pager pages
 * count from 0, so grid position 2 of love is slot 3.
 */
package com.obvario.andrey.kollaj;

import static com.obvario.andrey.kollaj.TestSupport.idle;
import static com.obvario.andrey.kollaj.TestSupport.image;
import static com.obvario.andrey.kollaj.TestSupport.picture;
import static com.obvario.andrey.kollaj.TestSupport.prefs;
import static com.obvario.andrey.kollaj.TestSupport.startMain;
import static com.obvario.andrey.kollaj.TestSupport.started;
import static com.obvario.andrey.kollaj.TestSupport.storage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.obvario.andrey.kollaj.Activity.DataActivity;
import com.obvario.andrey.kollaj.Activity.EditTextActivity;
import com.obvario.andrey.kollaj.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The collage: board, area screen, caption, picture, rotate, remove and the visual list. */
@RunWith(RobolectricTestRunner.class)
public class CollageJobsTest {

    /**
     * Runs setup and then idle, so the grid has laid out its slot views before callers read them.
     */
    private static ActivityController<DataActivity> area(int pos, String type, int color) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataActivity.class)
                .putExtra("pos", pos).putExtra("type", type).putExtra("color", color);
        ActivityController<DataActivity> controller = Robolectric.buildActivity(DataActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * getChildAt only returns laid-out children, and the position is 0-based: position 0 is slot
     * 1.
     */
    private static View slot(DataActivity data, int position) {
        GridView grid = data.findViewById(R.id.gridView);
        return grid.getChildAt(position);
    }

    /**
     * Fails for an INVISIBLE or GONE view, and for a visible one with no drawable.
     */
    private static boolean shows(ImageView image) {
        return image.getVisibility() == View.VISIBLE && image.getDrawable() != null;
    }

    @Test
    public void boardShowsCollagesAndButtonsAndOpensTheArea() throws Exception {
        // Fame gets a single picture in slot 2, and its frame shows it in imageView0; wealth gets
        // none, so its button stays visible and its frame is gone.
        picture("fame", 2);
        for (int slot = 1; slot <= 5; slot++) {
            picture("love", slot);
        }
        prefs(MainActivity.USER_PREFS).edit().putBoolean("first", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Coming back from another screen builds the board again, in place of the first one.
        controller.pause().resume();
        idle();
        MainActivity main = controller.get();

        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonWealth).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.frameWealth).getVisibility());
        View fame = main.findViewById(R.id.frameGlory);
        assertTrue(shows(fame.findViewById(R.id.imageView0)));
        assertEquals("Glory", ((TextView) fame.findViewById(R.id.fragmentTitle)).getText().toString());
        // Five pictures: the collage takes four of them.
        View love = main.findViewById(R.id.frameLove);
        assertEquals(View.VISIBLE, love.getVisibility());
        // One child proves the second build replaced the first collage instead of adding another.
        assertEquals(1, ((ViewGroup) love).getChildCount());
        // With its collage shown, the love button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.buttonLove).getVisibility());
        for (int id : new int[]{R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4}) {
            assertTrue(shows(love.findViewById(id)));
        }
        // The four-picture layout leaves the single-picture view unused.
        assertEquals(View.INVISIBLE, love.findViewById(R.id.imageView0).getVisibility());

        love.performClick();
        Intent intent = started(main, DataActivity.class);
        // Love is area 2, and the color extra is the resource id, not a resolved color.
        assertEquals(2, intent.getIntExtra("pos", -1));
        assertEquals("love", intent.getStringExtra("type"));
        assertEquals(R.color.colorTabLove, intent.getIntExtra("color", -1));
        // The wealth button opens the area whose type is money.
        main.findViewById(R.id.buttonWealth).performClick();
        assertEquals("money", started(main, DataActivity.class).getStringExtra("type"));
    }

    @Test
    public void areaScreenShowsHeaderDescriptionAndSwitchesAreas() throws Exception {
        picture("travel", 1);
        DataActivity data = area(2, "love", R.color.colorTabLove).get();
        TextView header = data.findViewById(R.id.tvHeader);
        TextView description = data.findViewById(R.id.tvDescription);
        GridView grid = data.findViewById(R.id.gridView);
        assertEquals("Love", header.getText().toString());
        // Each area has five slots.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(View.GONE, description.getVisibility());

        data.findViewById(R.id.btnDescription).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals(data.getString(R.string.str_descript_love), description.getText().toString());
        data.findViewById(R.id.btnDescription).performClick();
        assertEquals(View.GONE, description.getVisibility());

        // Switching areas keeps the same activity and header view, so the same references show
        // Travel afterwards.
        data.findViewById(R.id.btnTravel).performClick();
        idle();
        assertEquals("Travel", header.getText().toString());
        // The header text takes the area's color, resolved from its resource.
        assertEquals(data.getColor(R.color.colorTabTravel), header.getCurrentTextColor());
        assertTrue(shows(slot(data, 0).findViewById(R.id.ivData)));
        // The travel picture is in slot 1, so only grid position 0 shows a picture.
        assertFalse(shows(slot(data, 1).findViewById(R.id.ivData)));
    }

    @Test
    public void captionIsEditedSavedAndShown() throws Exception {
        picture("health", 1);
        // A caption for health slot 1, which the editor must receive as its starting text.
        prefs(DataActivity.DATA_PREFS).edit().putString("saved_text_health1", "Run").commit();
        ActivityController<DataActivity> controller = area(4, "health", R.color.colorTabHealth);
        DataActivity data = controller.get();

        slot(data, 0).findViewById(R.id.tvData).performClick();
        Intent intent = started(data, EditTextActivity.class);
        // The editor gets the 1-based slot number: grid position 0 is sent as pos 1.
        assertEquals(1, intent.getIntExtra("pos", 0));
        assertEquals("health", intent.getStringExtra("type"));
        assertEquals("Run", intent.getStringExtra("description"));

        // The area screen is paused while the editor runs and resumed afterwards, and the saved
        // caption is read back on resume.
        controller.pause();
        EditTextActivity edit = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
        EditText text = edit.findViewById(R.id.editTextDescription);
        text.setText("Run a marathon");
        // The Done action saves the text and finishes the editor.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(edit.isFinishing());
        controller.resume();
        idle();
        assertEquals("Run a marathon", prefs(DataActivity.DATA_PREFS).getString("saved_text_health1", ""));
        assertEquals("Run a marathon", ((TextView) slot(data, 0).findViewById(R.id.tvData)).getText().toString());
    }

    @Test
    public void pickedPictureIsStoredAndShown() throws Exception {
        // With the storage permission granted, a click on the picture slot opens the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DataActivity data = area(0, "money", R.color.colorTabWealth).get();
        // Grid position 1 is slot 2, so the picked photo is stored as kol_money_02.jpg.
        slot(data, 1).findViewById(R.id.tvImageData).performClick();
        Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        assertTrue(new File(storage(), "kol_money_02.jpg").exists());
        assertTrue(shows(slot(data, 1).findViewById(R.id.ivData)));
    }

    @Test
    public void withoutStoragePermissionNothingIsWrittenAndPermissionIsAsked() throws Exception {
        DataActivity data = area(0, "money", R.color.colorTabWealth).get();
        slot(data, 0).findViewById(R.id.tvImageData).performClick();
        // Without the permission, the click asks for it and does not open the picker.
        assertNotEquals(Intent.ACTION_PICK, shadowOf(data).getNextStartedActivityForResult().intent.getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(data).getLastRequestedPermission().requestedPermissions[0]);

        File photo = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        // Request code 0 stands for grid position 0, which would be stored as kol_money_01.jpg;
        // even a delivered result writes nothing without the permission.
        data.startActivityForResult(pick, 0);
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertFalse(new File(storage(), "kol_money_01.jpg").exists());
    }

    @Test
    public void rotateTurnsThePictureAQuarterAtATime() throws Exception {
        // Slot 3 of art is grid position 2.
        picture("art", 3);
        DataActivity data = area(5, "art", R.color.colorTabCreativity).get();
        View slot = slot(data, 2);
        ImageView picture = slot.findViewById(R.id.ivData);
        // Each click adds 90 degrees and wraps from 270 to 0; the prefs entry and the view's
        // rotation both follow.
        for (int angle : new int[]{90, 180, 270, 0}) {
            slot.findViewById(R.id.btnRotateData).performClick();
            assertEquals(angle, prefs(DataActivity.DATA_PREFS).getInt("saved_text_art_angle3", -1));
            assertEquals(angle, picture.getRotation(), 0);
        }
    }

    @Test
    public void removeDeletesThePictureAndResetsTheSlotAndLaterKeepsIt() throws Exception {
        File file = picture("work", 1);
        // A caption and an angle are set so that later removal can be seen to keep them, and
        // removal to reset them.
        prefs(DataActivity.DATA_PREFS).edit().putString("saved_text_work1", "Boss")
                .putInt("saved_text_work_angle1", 90).commit();
        ActivityController<DataActivity> controller = area(7, "work", R.color.colorTabCareer);
        // A rotation while the dialog is open re-creates the screen; the dialog, without its
        // slot, closes.
        slot(controller.get(), 0).findViewById(R.id.btnDeleteData).performClick();
        idle();
        // recreate plays the rotation while the remove dialog is still open.
        controller.recreate();
        idle();
        DataActivity data = controller.get();
        FragmentManager fragments = data.getSupportFragmentManager();
        // The re-created screen has no remove dialog left.
        assertNull(fragments.findFragmentByTag("Remove"));

        slot(data, 0).findViewById(R.id.btnDeleteData).performClick();
        idle();
        ((DialogFragment) fragments.findFragmentByTag("Remove")).getView().findViewById(R.id.buttonRemoveLater).performClick();
        idle();
        assertTrue(file.exists());
        assertEquals("Boss", prefs(DataActivity.DATA_PREFS).getString("saved_text_work1", ""));

        slot(data, 0).findViewById(R.id.btnDeleteData).performClick();
        idle();
        ((DialogFragment) fragments.findFragmentByTag("Remove")).getView().findViewById(R.id.buttonRemoveDialog).performClick();
        idle();
        assertFalse(file.exists());
        assertEquals("", prefs(DataActivity.DATA_PREFS).getString("saved_text_work1", null));
        assertEquals(0, prefs(DataActivity.DATA_PREFS).getInt("saved_text_work_angle1", -1));
        assertEquals(View.GONE, slot(data, 0).findViewById(R.id.ivData).getVisibility());
    }

    /** The page at the position, checked to be shown in the visual list's pager. */
    private static View page(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        // After setCurrentItem, idle lets the adapter attach the fragment for that page.
        pager.setCurrentItem(position);
        idle();
        // The pages live in the child manager of the navigation host's primary fragment, not in
        // the activity's own manager.
        FragmentManager pages = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager();
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>.
        Fragment page = pages.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        assertNotNull(page);
        // Same parent means the page belongs to the pager now on screen, not to one left over from
        // an earlier visit.
        assertSame(pager, page.getView().getParent());
        return page.getView();
    }

    /**
     * Checks that the picture is shown at the given rotation and that the caption is visible with
     * the given text.
     */
    private static void assertShown(View page, int picture, int caption, String text, int angle) {
        assertTrue(shows(page.findViewById(picture)));
        assertEquals(angle, page.findViewById(picture).getRotation(), 0);
        TextView captionView = page.findViewById(caption);
        assertEquals(View.VISIBLE, captionView.getVisibility());
        assertEquals(text, captionView.getText().toString());
    }

    @Test
    public void visualListShowsNineTabsAndEachPagesPictures() throws Exception {
        // These are the types behind pages 0 to 3 of the list.
        String[] types = {"money", "fame", "love", "family"};
        // Page n has n + 1 pictures; family has five, of which the page shows four.
        for (int page = 0; page < 4; page++) {
            // Page 3, family, gets five slots; each earlier page n gets n + 1.
            for (int slot = 1; slot <= (page == 3 ? 5 : page + 1); slot++) {
                picture(types[page], slot);
                // Example: love slot 2 gets the caption love2 and the angle 90.
                prefs(DataActivity.DATA_PREFS).edit().putString("saved_text_" + types[page] + slot, types[page] + slot)
                        .putInt("saved_text_" + types[page] + "_angle" + slot, 90).commit();
            }
        }
        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_visual_list);
        idle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Nine tabs, one per area, with Travel as the last at index 8.
        assertEquals(9, tabs.getTabCount());
        assertEquals("Travel", tabs.getTabAt(8).getText().toString());

        // A page with one picture uses the container0 views.
        assertShown(page(main, 0), R.id.imageViewContainer0, R.id.textViewWishContainer0, "money1", 90);
        int[] pictures = {R.id.imageViewContainer1, R.id.imageViewContainer2, R.id.imageViewContainer3, R.id.imageViewContainer4};
        int[] captions = {R.id.textViewWishContainer1, R.id.textViewWishContainer2, R.id.textViewWishContainer3, R.id.textViewWishContainer4};
        // Pages 1 to 3 fill containers 1 to position + 1; for family, slot 4 is the last one
        // checked, so its fifth picture stays out.
        for (int position = 1; position < 4; position++) {
            View page = page(main, position);
            for (int slot = 0; slot <= position; slot++) {
                assertShown(page, pictures[slot], captions[slot], types[position] + (slot + 1), 90);
            }
        }
        // The love page has three pictures, so its fourth container is gone.
        assertEquals(View.GONE, page(main, 2).findViewById(R.id.imageViewContainer4).getVisibility());

        // Back from the board, the list shows its pages again.
        BottomNavigationView navigation = main.findViewById(R.id.nav_view);
        navigation.setSelectedItemId(R.id.navigation_board);
        idle();
        navigation.setSelectedItemId(R.id.navigation_visual_list);
        idle();
        assertShown(page(main, 0), R.id.imageViewContainer0, R.id.textViewWishContainer0, "money1", 90);
    }

    @Test
    public void aSlotIsStoredAndReadUnderOneNumberEverywhere() throws Exception {
        // A picture picked for the third slot of love, with its caption, is the board's and the
        // page's first picture, with that caption.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DataActivity data = area(2, "love", R.color.colorTabLove).get();
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        // Request code 2 is grid position 2, which is slot 3 of love.
        data.startActivityForResult(pick, 2);
        File photo = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        slot(data, 2).findViewById(R.id.tvData).performClick();
        EditTextActivity edit = Robolectric.buildActivity(EditTextActivity.class, started(data, EditTextActivity.class)).setup().get();
        ((EditText) edit.findViewById(R.id.editTextDescription)).setText("Together");
        // Leaving the editor with back also keeps the new caption, as the final assert shows.
        edit.onBackPressed();
        // One rotation makes the angle 90.
        slot(data, 2).findViewById(R.id.btnRotateData).performClick();

        MainActivity main = startMain();
        // This is love's only picture, so the board shows it in the single-picture view.
        assertTrue(shows(main.findViewById(R.id.frameLove).findViewById(R.id.imageView0)));
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_visual_list);
        idle();
        // Page 2 is love, and its first container holds the slot 3 picture with its caption and
        // angle.
        assertShown(page(main, 2), R.id.imageViewContainer0, R.id.textViewWishContainer0, "Together", 90);
    }
}

/*
 * Drives the home screen and the screens it opens by clicking real views under Robolectric, then
 * checks which activity was launched, with what extras, and what changed in the app's settings or
 * on disk. The started helper pops the next launch intent from the activity's shadow, so
 * consecutive calls read launches in order, and idle drains the main looper so posted UI work such
 * as adapter rebinding runs before views are read. The tests share Myapp.mSettings and the draft
 * folders on emulated storage. Logging in is done by writing the phone key straight into settings,
 * and draft files are made with chosen modification times so ordering can be checked.
 */
package com.velvolix.aisketch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvolix.aisketch.FileProviderRoots;
import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.fragment.DraftActivityVideo;
import com.velvolix.aisketch.R;
import com.velvolix.aisketch.util.RecommendUtil;
import com.velvolix.aisketch.util.UiUtil;
import com.velvolix.aisketch.vip.VIPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next launch;
     * when nothing was launched it returns null and the getComponent call throws, failing the
     * test.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Runs every task queued on the main looper; without it, work posted by a click (such as
     * refreshing a RecyclerView) would not yet be visible when the test reads views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchPagesAndMarkTheOneShown() {
        // setup() runs create, start and resume, so the pager and tabs exist and are laid out.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.home_pager);
        home.findViewById(R.id.tab_setting).performClick();
        // The settings tab maps to pager index 2.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.tab_setting).isSelected());
        // Changing the page through the pager, not the tab, still moves the selection, so tab
        // state follows the current page.
        pager.setCurrentItem(1);
        assertTrue(home.findViewById(R.id.tab_draft).isSelected());
        assertFalse(home.findViewById(R.id.tab_setting).isSelected());
    }

    @Test
    public void modeGridGatesLoginAndVipAndOpensHandDraw() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.image_list);
        // row 1 is a drawing mode, row 0 hand drawing
        grid.performItemClick(grid, 1, 1);
        assertEquals(SmsActivity.class.getName(), started(home));
        // commit() writes synchronously, so the next click already sees the logged-in state.
        Myapp.mSettings.edit().putString("phone_key", "13800000000").commit();
        // Checks the precondition the VIP expectation below relies on, so a failure points at the
        // date rule rather than the grid.
        assertTrue(UiUtil.isMoreTwoDay());
        grid.performItemClick(grid, 1, 1);
        assertEquals(VIPActivity.class.getName(), started(home));
        // While logged in, position 0 opens HandDrawActivity.
        grid.performItemClick(grid, 0, 0);
        assertEquals(HandDrawActivity.class.getName(), started(home));
    }

    /**
     * Writes a 30×40 PNG into the image draft folder on emulated storage and returns the file;
     * mkdirs leaves an existing folder as it is.
     */
    private static File draft(String name, long modified) throws Exception {
        File dir = new File(UiUtil.getSdPath(Myapp.context) + "/aisketch/draft/");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set after the stream is closed, because writing the file would otherwise update its
        // modification time again and undo the chosen value.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void imageDraftsListNewestFirstOpenAndDelete() throws Exception {
        // The two timestamps differ, so a newest-first list must put new.png at position 0.
        draft("old.png", 1000000000000L);
        File newer = draft("new.png", 1600000000000L);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_draft).performClick();
        // The tab click only schedules the page's list binding; idling lets the view holders exist
        // before they are looked up.
        idle();
        RecyclerView grid = home.findViewById(R.id.draft_grid);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("new.png", ((TextView) first.findViewById(R.id.card_item_text)).getText());
        first.findViewById(R.id.card_item_img).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(HandDrawActivity.class.getName(), open.getComponent().getClassName());
        // The hand-draw screen receives the draft's full path in the img_path extra.
        assertEquals(newer.getPath(), open.getStringExtra("img_path"));

        // Turns on delete mode, which shows a delete mark on each card.
        home.findViewById(R.id.draft_delete).performClick();
        idle();
        // The holder is fetched again after the rebind, since the earlier item view may no longer
        // be the one shown at position 0.
        first = grid.findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(R.id.card_item_delete).performClick();
        idle();
        assertFalse(newer.exists());
        // The file is removed from disk and the adapter shrinks to the one remaining draft.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void gatherTabsAndTopRightDeleteMode() throws Exception {
        draft("one.png", 1600000000000L);
        // An empty file is enough for the video list here; only its presence in the video folder
        // is used.
        File clip = new File(UiUtil.getSdPath(Myapp.context) + "/aisketch/video/one.mp4");
        clip.getParentFile().mkdirs();
        clip.createNewFile();
        FileProviderRoots.forget();
        DraftGatherActivity gather = Robolectric.buildActivity(DraftGatherActivity.class).setup().get();
        TextView video = gather.findViewById(R.id.gather_tab_video);
        assertEquals(gather.getString(R.string.video_str), video.getText().toString());
        // Both pages use the id draft_grid, and this lookup from the activity returns the image
        // page's grid.
        RecyclerView images = gather.findViewById(R.id.draft_grid);
        // The top-right button puts the image page into delete mode.
        gather.findViewById(R.id.top_right).performClick();
        idle();
        View delete = images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_item_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        video.performClick();
        idle();
        // The video tab moves the pager to index 1.
        assertEquals(1, ((ViewPager) gather.findViewById(R.id.gather_pager)).getCurrentItem());
        // a video draft plays in the system's player, handed over through the FileProvider
        View videoPage = null;
        // The video page is found by fragment type and searched inside its own view, because an
        // activity-wide lookup of draft_grid would return the image grid instead.
        for (Fragment page : gather.getSupportFragmentManager().getFragments()) {
            if (page instanceof DraftActivityVideo) videoPage = page.getView();
        }
        // If no DraftActivityVideo fragment was found, videoPage is still null and this line
        // throws.
        RecyclerView videos = videoPage.findViewById(R.id.draft_grid);
        View item = videos.findViewHolderForAdapterPosition(0).itemView;
        item.findViewById(R.id.card_item_img).performClick();
        Intent play = shadowOf(gather).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The video is handed over as a content URI, not a file path.
        assertEquals("content", play.getData().getScheme());
        // 微博 (the first row) in the video share popup hands the video to the system chooser
        item.findViewById(R.id.card_share_layout).performClick();
        // The share popup is not attached to the activity, so it is read from the application
        // shadow's latest PopupWindow.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) share.getContentView().findViewById(R.id.share_girdview)).performItemClick(null, 0, 0);
        Intent chooser = shadowOf(gather).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertTrue(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/one.mp4"));
        // the video page's own 删除 shows the delete marks
        videoPage.findViewById(R.id.draft_delete).performClick();
        idle();
        // Fetched again after the delete-mode rebind, for the same reason as in the image page
        // test.
        item = videos.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, item.findViewById(R.id.card_item_delete).getVisibility());
    }

    @Test
    public void settingsLoginStateAgreementVipAndFeedback() {
        // The controller is kept so the activity can later be paused and resumed.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TextView avatar = home.findViewById(R.id.avatar_text);
        assertEquals(home.getString(R.string.youke), avatar.getText().toString());
        Myapp.mSettings.edit().putString("phone_key", "13800000000").commit();
        // The avatar label is re-read when the activity resumes, so a pause and resume cycle is
        // needed after writing the key.
        controller.pause().resume();
        assertEquals(home.getString(R.string.vip_user), avatar.getText().toString());
        home.findViewById(R.id.logout).performClick();
        // Logout stores an empty string rather than removing the key; with a null default, a
        // removed key would read as null.
        assertEquals("", Myapp.mSettings.getString("phone_key", null));
        assertEquals(home.getString(R.string.youke), avatar.getText().toString());

        home.findViewById(R.id.protoco).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        // The agreement page opens in SimpleWebView, with its address passed in the url extra.
        assertEquals(SimpleWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://docs.example/ql/aisketch_user.html", page.getStringExtra("url"));
        home.findViewById(R.id.vip_layout).performClick();
        assertEquals(VIPActivity.class.getName(), started(home));
        home.findViewById(R.id.app_recommend).performClick();
        assertEquals(AppRecommend.class.getName(), started(home));
        // Robolectric only records launch intents and does not start them, so AppRecommend is
        // built separately to test its switch.
        AppRecommend recommend = Robolectric.buildActivity(AppRecommend.class).setup().get();
        recommend.findViewById(R.id.recommend_switch).performClick();
        // The switch turns the recommendation flag off.
        assertFalse(RecommendUtil.isShowRecommend());
        home.findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), started(home));

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.feedback_send).performClick();
        // Sending with an empty box shows the input prompt toast and leaves the screen open.
        assertEquals(feedback.getString(R.string.input_string), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("好用");
        feedback.findViewById(R.id.feedback_send).performClick();
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        // The feedback text is sent through a chooser that wraps a plain-text ACTION_SEND intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("好用", send.getStringExtra(Intent.EXTRA_TEXT));
        // The screen finishes only after a non-empty message is sent.
        assertTrue(feedback.isFinishing());
    }
}

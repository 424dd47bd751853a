/*
 * Robolectric tests of the offer wall the SDK opens, run against the stub server's offers feed
 * through openWall, which runs the init again each time. The helpers find the card container and
 * wait for the cards and the first image, lay the grid out at a fixed size to count columns by
 * distinct left edges, and pass configuration changes to the wall. The tests cover the cards'
 * contents, rotation and recreation, an empty or broken feed, the path from a card to its
 * description and offer page, and the side menu that swaps the right pane.
 */
package com.galtafen.view;

import static com.galtafen.GaltaFenServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.webkit.WebView;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.model.GaltaFenOffer;
import com.galtafen.view.staggeredgridview.StaggeredGridView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferWallTest {

    /**
     * JUnit creates a new instance for each test, so each test starts with an empty list.
     */
    private final Events events = new Events();

    @After
    public void tearDown() {
        // The listener is static state of GaltaFen and would otherwise carry over into the next
        // test.
        GaltaFen.setErrorListener(null);
    }

    /** The wall's cards once the offers and their images have arrived. */
    private static ViewGroup cards(OfferWallActivity wall, int count) {
        StaggeredGridView grid = find(wall.getWindow().getDecorView(), StaggeredGridView.class);
        // The grid's first child holds the cards, one for each offer.
        ViewGroup cards = (ViewGroup) grid.getChildAt(0);
        // Also waits for the first card's image, because images arrive after the offers and
        // callers read them.
        await(() -> cards.getChildCount() == count
                && ((OfferCompactView) cards.getChildAt(0)).getOfferImageView().getDrawable() != null);
        return cards;
    }

    /** Turns the device; the wall handles the change itself, as its manifest entry says. */
    private static void rotate(OfferWallActivity wall, String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        // The new configuration is read back from the application's resources and passed in
        // directly.
        wall.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    private static OfferCompactView card(ViewGroup cards, int position) {
        return (OfferCompactView) cards.getChildAt(position);
    }

    /** Lays the cards out and counts their columns. */
    private static int columns(ViewGroup cards) {
        View grid = (View) cards.getParent();
        // A fixed 600 by 900 layout keeps the count independent of the test device's screen.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 900);
        Set<Integer> lefts = new HashSet<Integer>();
        // Cards in one column share a left edge, so the number of distinct lefts is the column
        // count; six cards in two columns give two lefts.
        for (int i = 0; i < cards.getChildCount(); i++) lefts.add(cards.getChildAt(i).getLeft());
        return lefts.size();
    }

    @Test
    public void theGridShowsTheOffersOfTheServerWithTheirImages() throws Exception {
        StubServer server = start();
        GaltaFen.setErrorListener(events);
        OfferWallActivity wall = openWall(host());
        ViewGroup cards = cards(wall, 6);

        // Every launch parameter reaches the offers request, and the advertiser id is the host's
        // Android ID because no advertising-id service is registered.
        assertEquals("appId=app1&clientId=client1&advertiserId=android-id-1&customParams=custom1&userStat=stat1&level=level1",
                server.requests("/galtafen/offers").get(0).query);
        assertEquals(2, columns(cards));
        OfferCompactView install = card(cards, 0);
        assertEquals("Puzzle Island", install.getOfferTitleTextView().getText().toString());
        assertEquals("250", install.getOfferCreditTextView().getText().toString());
        assertEquals("Free", install.getOfferPriceTextView().getText().toString());
        // The price icon is compared by identity with the bitmap held in GaltaFenAssets.
        assertSame(GaltaFenAssets.googlePlayIcon, ((BitmapDrawable) install.getOfferPriceTermImageView().getDrawable()).getBitmap());
        assertEquals(120, install.getOfferImageView().getDrawable().getIntrinsicWidth());
        assertEquals("Paid", card(cards, 3).getOfferPriceTextView().getText().toString());
        assertSame(GaltaFenAssets.dollarIcon, ((BitmapDrawable) card(cards, 3).getOfferPriceTermImageView().getDrawable()).getBitmap());
        // The listener hears complete once the wall's offers are in.
        assertTrue(events.got.contains("complete"));

        // the cards are bound again as images arrive; each image is fetched once
        await(() -> card(cards, 5).getOfferImageView().getDrawable() != null);
        assertEquals(1, server.requests("/galtafen/images/offer1.png").size());

        // a row that showed a video offer shows the description again when it is reused
        JSONArray feed = new JSONObject(read("offers").replace("{host}", "127.0.0.1:" + server.port())).getJSONArray("offers");
        // The content root holds two panes: child 0 is the menu and child 1 the right pane, whose
        // id holds the offers fragment.
        ViewGroup pane = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
        OffersFragment fragment = (OffersFragment) wall.getSupportFragmentManager().findFragmentById(pane.getChildAt(1).getId());
        // A fresh adapter over two feed offers, item 1 first, so row 0 shows the video offer and
        // row 1 the other offer.
        OfferAdapter adapter = new OfferAdapter(fragment, wall, new GaltaFenOffer[] {
                new GaltaFenOffer(feed.getJSONObject(1), "Token", "Tokens", null), new GaltaFenOffer(feed.getJSONObject(0), "Token", "Tokens", null)});
        // With no view to reuse, the adapter makes a new row, and for the video offer its
        // description is hidden.
        OfferCompactView row = (OfferCompactView) adapter.getView(0, null, cards);
        assertEquals(View.GONE, row.getOfferDescriptionTextView().getVisibility());
        // Passing the row back in reuses it for the other offer.
        adapter.getView(1, row, cards);
        assertEquals(View.VISIBLE, row.getOfferDescriptionTextView().getVisibility());
    }

    @Test
    public void theWallRotatesWithoutOffersAndComesBackWithItsIdsWhenRecreated() throws Exception {
        start();
        // Kept so that finally can restore the feed, because the stub files are shared by later
        // tests in the run.
        String offers = read("offers");
        ActivityController<OfferWallActivity> controller;
        try {
            // With the feed file gone, the offers request fails.
            write("offers", null);
            // A second wall built from the first wall's intent, so it starts with the same extras.
            controller = Robolectric.buildActivity(OfferWallActivity.class, openWall(host()).getIntent()).setup();
            rotate(controller.get(), "+land");
        } finally {
            write("offers", offers);
        }

        // recreated, as after a process restore: the wall comes back and the support page has its ids
        controller.recreate();
        // recreate replaces the activity, so the new one is fetched again from the controller.
        OfferWallActivity wall = controller.get();
        // The feed is back and the device is still in landscape, so six cards fill three columns.
        assertEquals(3, columns(cards(wall, 6)));
        ViewGroup pane = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
        // Menu item 1 is the support page.
        find(pane.getChildAt(0), android.widget.ListView.class).performItemClick(null, 1, 1);
        await(() -> find(pane.getChildAt(1), WebView.class) != null);
        // The support URL carries the app and client ids from the recreated wall's intent.
        assertEquals(url("support.html?appId=app1&clientId=client1"), shadowOf(find(pane.getChildAt(1), WebView.class)).getLastLoadedUrl());

        // the support page's loading dialog goes with the wall
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.recreate();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void landscapeHasThreeColumnsAnEmptyListShowsNoOffersAndAServerErrorIsReported() throws Exception {
        start();
        // These qualifiers stay for the rest of the test, so every wall below starts in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(3, columns(cards(openWall(host()), 6)));

        String offers = read("offers");
        try {
            // An empty array is a valid feed, so the wall shows its empty view instead of
            // reporting an error.
            write("offers", "{\"offers\": []}");
            OfferWallActivity wall = openWall(host());
            StaggeredGridView grid = find(wall.getWindow().getDecorView(), StaggeredGridView.class);
            // The empty view is the grid's sibling at index 1, and the grid is made INVISIBLE, not
            // GONE.
            TextView empty = (TextView) ((ViewGroup) grid.getParent()).getChildAt(1);
            await(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals("No Offers", empty.getText().toString());
            assertEquals(View.INVISIBLE, grid.getVisibility());

            // A missing feed reaches the listener as a server error.
            write("offers", null);
            GaltaFen.setErrorListener(events);
            openWall(host());
            await(() -> !events.got.isEmpty());
            assertEquals(Arrays.asList("API_ERROR_SERVER"), events.got);

            // an offer without its subtitle, or of an unknown type, is an error; rotating shows it again
            write("offers", offers.replace("\"subtitle\": \"Watch to the end\", ", ""));
            // One malformed offer rejects the whole list, so the grid gets no cards.
            wall = openWall(host());
            await(() -> events.got.size() == 2);
            assertEquals(0, ((ViewGroup) find(wall.getWindow().getDecorView(), StaggeredGridView.class).getChildAt(0)).getChildCount());
            write("offers", offers.replace("\"conversionType\": 5", "\"conversionType\": 9"));
            // Another wall over the feed with the unknown type reports the third error.
            ActivityController<OfferWallActivity> controller = Robolectric.buildActivity(OfferWallActivity.class, wall.getIntent()).setup();
            await(() -> events.got.size() == 3);
            rotate(controller.get(), "+port");
            // Four errors in all: the missing feed, the missing subtitle, the unknown type, and
            // that type again after the rotation.
            assertEquals(Arrays.asList("API_ERROR_SERVER", "API_ERROR_SERVER", "API_ERROR_SERVER", "API_ERROR_SERVER"), events.got);
        } finally {
            // Restored even when an assertion fails, because the server's files are shared.
            write("offers", offers);
        }
    }

    @Test
    public void anOfferOpensItsDescriptionThenItsPageAndAVideoOfferItsPageAtOnce() throws Exception {
        StubServer server = start();
        GaltaFen.setErrorListener(events);
        OfferWallActivity wall = openWall(host());
        ViewGroup cards = cards(wall, 6);

        // Card 0 is an install offer, which first opens its description screen for a result.
        card(cards, 0).performClick();
        ShadowActivity.IntentForResult described = shadowOf(wall).getNextStartedActivityForResult();
        OfferDescriptionActivity description = Robolectric.buildActivity(OfferDescriptionActivity.class, described.intent).setup().get();
        View screen = description.getWindow().getDecorView();
        // This offer's rating bar is visible; the low-ranked offer in a later test hides its bar.
        assertEquals(View.VISIBLE, find(screen, RatingBar.class).getVisibility());
        Button install = find(screen, Button.class);
        assertEquals("Install now", install.getText().toString());
        // Install finishes the description with a result that the wall receives below.
        install.performClick();
        assertTrue(description.isFinishing());
        // Robolectric does not route results by itself, so the description's result code and
        // intent are handed to the wall here.
        shadowOf(wall).receiveResult(described.intent, shadowOf(description).getResultCode(), shadowOf(description).getResultIntent());

        // On that result the wall opens the offer page, with the offer's click URL as an extra.
        Intent opened = shadowOf(wall).getNextStartedActivityForResult().intent;
        assertEquals(url("click.html?offer=1"), opened.getStringExtra("clickURL"));
        OfferActivity page = Robolectric.buildActivity(OfferActivity.class, opened).setup().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(url("click.html?offer=1"), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.puzzle"));
        // The link goes out as a view intent and the page closes.
        assertEquals("market://details?id=com.example.puzzle", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());

        // without a store app the page loads the web store itself
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an intent that no activity resolves fail, as on a
        // device with no store app.
        page = Robolectric.buildActivity(OfferActivity.class, opened).setup().get();
        web = find(page.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.puzzle"));
        // The market link becomes the same details path on the Play web store:
        // details?id=com.example.puzzle keeps its query.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.puzzle", shadowOf(web).getLastLoadedUrl());
        // Reset so that later steps can start activities again.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // a video offer: its page at once; closing it reloads the offers
        card(cards, 1).performClick();
        Intent video = shadowOf(wall).getNextStartedActivityForResult().intent;
        // A video offer skips the description and starts the offer page directly.
        assertEquals(OfferActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(url("click.html?offer=2"), video.getStringExtra("clickURL"));
        page = Robolectric.buildActivity(OfferActivity.class, video).setup().get();
        // The page's image button closes it.
        find(page.getWindow().getDecorView(), android.widget.ImageButton.class).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("complete", "dismiss", "dismiss"), events.got);
        // The offers request count before the result, so the wait below sees exactly one reload.
        int loads = server.requests("/galtafen/offers").size();
        shadowOf(wall).receiveResult(video, shadowOf(page).getResultCode(), null);
        await(() -> server.requests("/galtafen/offers").size() == loads + 1);
    }

    @Test
    public void aLowRankedInstallHidesItsRatingAndCancelOpensNothing() throws Exception {
        start();
        OfferWallActivity wall = openWall(host());
        // Card 5 is the last of the six cards.
        card(cards(wall, 6), 5).performClick();
        ShadowActivity.IntentForResult described = shadowOf(wall).getNextStartedActivityForResult();
        // recreated, as after a rotation, it still shows the offer
        OfferDescriptionActivity description = Robolectric.buildActivity(OfferDescriptionActivity.class, described.intent).setup().recreate().get();
        View screen = description.getWindow().getDecorView();
        assertEquals(View.INVISIBLE, find(screen, RatingBar.class).getVisibility());
        // The image button cancels the description.
        find(screen, android.widget.ImageButton.class).performClick();
        shadowOf(wall).receiveResult(described.intent, shadowOf(description).getResultCode(), shadowOf(description).getResultIntent());
        // Goes through every intent the wall started; none of them may be the offer page.
        for (Intent next; (next = shadowOf(wall).getNextStartedActivity()) != null; ) {
            assertNotEquals(OfferActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void theMenuOpensAndEachItemReplacesTheRightPaneAndClosesIt() throws Exception {
        OfferWallActivity wall = openWall(host());
        cards(wall, 6);
        ViewGroup pane = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup menu = (ViewGroup) pane.getChildAt(0);
        ViewGroup right = (ViewGroup) pane.getChildAt(1);

        ((ViewGroup) wall.getSupportFragmentManager().findFragmentById(right.getId()).getView().findViewById(1)).getChildAt(0).performClick();
        int opened = leftOf(right);
        assertTrue(opened > 0);
        // The pane slides by exactly the menu's width.
        assertEquals(menu.getWidth(), opened);

        // Indexed by menu item: item 0 brings back the offers and has no WebView, and the other
        // items load these pages.
        String[] pages = {null, "support.html?appId=app1&clientId=client1", "terms.html", "privacy.html"};
        // Item 0 comes last, so the offers grid is back for the check after the loop.
        for (int item : new int[] {1, 2, 3, 0}) {
            find(menu, android.widget.ListView.class).performItemClick(null, item, item);
            // Waits until a WebView is present exactly for the items that have a page.
            await(() -> (find(right, WebView.class) == null) == (pages[item] == null));
            if (pages[item] != null) assertEquals(url(pages[item]), shadowOf(find(right, WebView.class)).getLastLoadedUrl());
            // Each choice also closes the menu, which puts the right pane back at 0.
            assertEquals(0, leftOf(right));
        }
        assertNotNull(find(right, StaggeredGridView.class));
    }

    private static int leftOf(View panel) {
        View pane = (View) panel.getParent();
        // A fixed 800 by 600 layout makes the left edge show whether the pane is open or closed
        // right now.
        pane.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pane.layout(0, 0, 800, 600);
        return panel.getLeft();
    }
}

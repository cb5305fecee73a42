package com.evvolia.jp.s1945ii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class PlayServicesTest extends GameHost {
    int shown(String action) {
        // Each call consumes one started screen, so a second call sees the next one or null.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, screen.intent.getAction());
        return screen.requestCode;
    }

    static String games() {
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Games")) {
            logged.append(item.msg).append('\n');
        }
        return logged.toString();
    }

    @Test
    public void playGamesSignsInShowsBoardsPostsScoresAndSignsOut() {
        start();
        methods.signGooglePlay(1);
        idle();
        assertEquals(1, methods.isConnectGooglePlay());
        assertEquals(1, methods.getResultSignGooglePlay());
        methods.openLeaderBoard(0);
        methods.openAchievement();
        methods.postHighScore(1, 5000);
        methods.unlockAchievement(2);
        idle();
        // Indexes 1 and 2 reach the Games log as leaderboard_1 and achievement_2. The achievements
        // screen is expected before the leaderboards one.
        assertEquals(1003, shown("games.SHOW_ACHIEVEMENTS"));
        assertEquals(1002, shown("games.SHOW_LEADERBOARDS"));
        assertEquals("score leaderboard_1 5000\nunlock achievement_2 1\n", games());

        methods.signGooglePlay(0);
        idle();
        assertFalse(activity.googleApiClient.isConnected());
        assertEquals(0, methods.isConnectGooglePlay());
        assertEquals(1, methods.getResultSignGooglePlay());
    }

    @Test
    public void signedOutBoardsWaitForSignInAndScoresAreDropped() {
        start();
        methods.postHighScore(0, 100);
        methods.unlockAchievement(0);
        methods.openLeaderBoard(0);
        idle();
        // While signed out, the score and the unlock never reach the log. The leaderboard request
        // is still shown after idle, and pendingAction returns to -1.
        assertEquals("", games());
        assertEquals(1002, shown("games.SHOW_LEADERBOARDS"));
        assertEquals(-1, activity.pendingAction);
    }

    @Test
    public void failedSignInIsResolvedOnlyWhenItCanBe() {
        start();
        activity.onConnectionFailed(new ConnectionResult(new Intent("resolve")));
        assertEquals(1001, shown("resolve"));
        assertEquals(-1, methods.isConnectGooglePlay());
        // While the first resolution screen is still open, a second failure starts nothing.
        activity.onConnectionFailed(new ConnectionResult(new Intent("resolve")));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals(1, methods.getResultSignGooglePlay());
        assertFalse(activity.googleApiClient.isConnected());
        // Once the cancel has answered the first resolution, a failure can be resolved again, and
        // RESULT_OK connects.
        activity.onConnectionFailed(new ConnectionResult(new Intent("resolve")));
        assertEquals(1001, shown("resolve"));
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, null);
        assertTrue(activity.googleApiClient.isConnected());
        assertEquals(1, methods.isConnectGooglePlay());

        methods.signGooglePlay(0);
        idle();
        activity.onConnectionFailed(new ConnectionResult(null));
        assertEquals(-1, methods.isConnectGooglePlay());
        // Cycling the activity through pause, stop and start does not reconnect after a sign-out;
        // only signGooglePlay(1) does.
        controller.pause().stop().start();
        assertFalse(activity.googleApiClient.isConnected());
        methods.signGooglePlay(1);
        idle();
        assertTrue(activity.googleApiClient.isConnected());
    }

    @Test
    public void interstitialShowsWhenLoadedAndTellsTheGameItEnded() {
        start();
        assertEquals(1, methods.getStitialFlag());
        methods.dispFullAd();
        assertEquals(1, methods.getAdFullAdEnd());
        idle();
        assertEquals(0, methods.getAdFullAdEnd());
        assertEquals(2, methods.getStitialFlag());
        assertTrue(MainActivity.interstitialAd.isLoaded());

        // With an interstitial that has not loaded, the end flag stays 1 and the stitial flag ends
        // at 0.
        MainActivity.interstitialAd = new InterstitialAd(activity);
        methods.dispFullAd();
        idle();
        assertEquals(1, methods.getAdFullAdEnd());
        assertEquals(0, methods.getStitialFlag());
    }

    @Test
    public void rewardedVideoRewardsAndReloadsOnMoveFlagTwoOrThree() {
        start();
        assertEquals(1, methods.getMoveFlag());
        methods.dispFullMove();
        assertEquals(1, methods.getMoveFullAdEnd());
        idle();
        assertEquals(1, methods.getRewardGetFlag());
        assertEquals(0, methods.getMoveFullAdEnd());
        // Watching rewards the player and closes at once, leaving move flag 3. setLoadMove answers
        // that flag by loading a new video and clearing the flag to 0.
        assertEquals(3, methods.getMoveFlag());
        methods.setLoadMove();
        idle();
        assertTrue(MainActivity.rewardedVideoAd.isLoaded());
        assertEquals(0, methods.getMoveFlag());

        MainActivity.rewardedVideoAd.show();
        methods.setMoveFlag(2);
        methods.setLoadMove();
        idle();
        assertTrue(MainActivity.rewardedVideoAd.isLoaded());
        assertEquals(0, methods.getMoveFlag());
        // Flag 2 also triggers a reload, but flag 1 is left as it is.
        methods.setMoveFlag(1);
        methods.setLoadMove();
        idle();
        assertEquals(1, methods.getMoveFlag());
    }
}

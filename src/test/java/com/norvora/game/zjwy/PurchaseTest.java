/*
 * Robolectric tests of in-app purchase delivery. A purchase reported as paid becomes an order for
 * the game server, held in the charge preferences under key d until the server has it, and the
 * loading dialog shows the outcome. Since no paid purchase comes from billing here, tests call
 * onPurchasesUpdated themselves with one built by paid. The tests cover paying from the JavaScript
 * bridge, resending a held order on start, keeping an order that fails, and GooglePayAgent's own
 * path, which reports to the page with alert.
 */
package com.norvora.game.zjwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.norvora.googleplay.GoogleBillHelper;
import com.norvora.googleplay.GoogleBillingManager;
import com.norvora.googleplay.utils.GooglePayAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private GameServer gameServer;
    private final SharedPreferences charge = RuntimeEnvironment.getApplication()
            .getSharedPreferences("charge", Context.MODE_PRIVATE);

    @Before
    public void startGameServer() throws Exception {
        gameServer = new GameServer(9123);
        MainActivity2.gameMainServerIp = "127.0.0.1";
    }

    @After
    public void stopGameServer() {
        if (gameServer != null) {
            gameServer.stop();
        }
    }

    private MainActivity2 gameScreen() {
        return Robolectric.buildActivity(MainActivity2.class).setup().get();
    }

    /** A purchase that only a test makes paid: the billing stand-in never reports one. */
    private static List<Purchase> paid(String token) throws Exception {
        // paid("token-7") gives one purchase with token token-7, state PURCHASED and the single
        // product id gold, parsed by Purchase from this JSON.
        JSONObject json = new JSONObject().put("purchaseToken", token).put("purchaseState", Purchase.PurchaseState.PURCHASED)
                .put("productIds", new JSONArray().put("gold"));
        return List.of(new Purchase(json.toString(), "signature"));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static String loadingText() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.loadDes);
        // Null when the latest dialog has no loadDes view, such as an alert, so Wait.until keeps
        // polling instead of failing.
        return text == null ? null : text.getText().toString();
    }

    /** Waits for the loading dialog to show the result. */
    private static void assertLoadingResult(String text, int image) throws InterruptedException {
        // Waits for the text first, since delivery ends off the main thread; only then are the
        // showing state and the image's resource id checked.
        Wait.until(() -> text.equals(loadingText()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(image, shadowOf(((ImageView) dialog.findViewById(R.id.loadImg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void payDeliversPaidPurchaseToGameServer() throws Exception {
        MainActivity2 activity = gameScreen();
        JsInterface bridge = (JsInterface) shadowOf((WebView) activity.findViewById(R.id.wv_webview)).getJavascriptInterface("jsWebView");
        bridge.pay("uid-7", "area-2", "gold");
        shadowOf(Looper.getMainLooper()).idle();
        // The billing flow started by pay ends cancelled once the looper runs, so nothing is
        // delivered and no order is stored.
        assertTrue(gameServer.delivered.isEmpty());
        assertNull(charge.getString("d", null));

        // Goes through the manager, which hands the update to the billing listener set last.
        GoogleBillingManager.getInstance().onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), paid("token-7"));

        // Both are awaited together: success means the server holds the order under its token and
        // d has been cleared again.
        Wait.until(() -> charge.getString("d", null) == null && gameServer.delivered.containsKey("token-7"));
        assertLoadingResult("購買成功", R.mipmap.load_success);
        JSONObject order = gameServer.delivered.get("token-7");
        // The delivered order carries the uid and area passed to pay, the product, the token and
        // the app's package name.
        assertEquals("uid-7", order.getString("uuid"));
        assertEquals("area-2", order.getString("areaId"));
        assertEquals("gold", order.getString("productId"));
        assertEquals("token-7", order.getString("purchaseToken"));
        assertEquals("com.norvora.game.zjwy", order.getString("pkg"));
    }

    @Test
    public void pendingOrderIsResentOnStart() throws Exception {
        GoogleBillHelper helper = GoogleBillHelper.getInstance(gameScreen());
        helper.setUid("uid-8");
        // genD builds the order text with the helper's uid; storing it in d before the next screen
        // starts leaves an undelivered order.
        String order = helper.genD(paid("token-8").get(0));
        charge.edit().putString("d", order).commit();

        gameScreen();
        // On start the screen finds d set and asks with this alert; the positive button resends
        // the order.
        assertEquals("您有訂單未完成！", MainActivity2Test.alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Wait.until(() -> charge.getString("d", null) == null);
        // The order is sent with the uid saved in it, and d is removed once the server has it.
        assertEquals("uid-8", gameServer.delivered.get("token-8").getString("uuid"));
    }

    @Test
    public void failedDeliveryKeepsTheOrder() throws Exception {
        charge.edit().putString("d", "not an order").commit();
        gameScreen();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A d value that is not an order fails delivery: the failure image shows, and d keeps the
        // text for a later attempt.
        assertLoadingResult("購買失败", R.mipmap.load_fail);
        assertEquals("not an order", charge.getString("d", null));

        gameServer.stop();
        gameServer = null;
        MainActivity2 activity = gameScreen();
        // With no server answering, starting the screen shows the no-response alert.
        assertEquals("遠程伺服器無響應，請稍後再試", MainActivity2Test.alertMessage());

        GoogleBillHelper.getInstance(activity).giveGoodsByMina("not an order");
        assertLoadingResult("購買失败", R.mipmap.load_fail);
        // giveGoodsByMina called directly with no server also fails and leaves d unchanged.
        assertEquals("not an order", charge.getString("d", null));
    }

    @Test
    public void googlePayAgentSendsPurchasesAndReportsInPage() throws Exception {
        MainActivity2 activity = gameScreen();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wv_webview));
        GooglePayAgent agent = GooglePayAgent.getInstance();
        agent.setUid("uid-9");
        agent.setAreaId("area-9");
        agent.initialize(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The agent is a shared instance given uid and area before initialize; idling runs the
        // billing setup callback that sets isBillingSetupFinished.
        assertTrue(agent.isBillingSetupFinished);

        agent.pay("gold");
        shadowOf(Looper.getMainLooper()).idle();
        agent.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), paid("token-9"));
        // Success is reported by loading javascript:alert with the success text into the page.
        Wait.until(() -> web.getLastLoadedUrl().equals("javascript:alert(\"購買成功\");"));
        assertEquals("area-9", gameServer.delivered.get("token-9").getString("areaId"));
        assertEquals("uid-9", gameServer.delivered.get("token-9").getString("uuid"));

        gameServer.stop();
        gameServer = null;
        agent.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), paid("token-10"));
        // With the server stopped, the next paid purchase ends in the failure alert; startsWith
        // allows whatever follows the alert call.
        Wait.until(() -> web.getLastLoadedUrl().startsWith("javascript:alert('購買失敗')"));
        // Ends the agent's billing connection, since the shared instance outlives this test.
        agent.disConnect();
    }
}
